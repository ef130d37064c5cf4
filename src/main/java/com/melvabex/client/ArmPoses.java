/*
 * Adds one arm pose to HumanoidModel.ArmPose through NeoForge's enum extension, with
 * JournalHeld::raiseArm as its transformer; journalRead() returns the constant the proxy resolves.
 */
package com.melvabex.client;

import net.minecraft.client.model.HumanoidModel;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * 通过枚举扩展注册的 {@linkplain HumanoidModel.ArmPose ArmPose}：读日志时的手臂姿势。
 */
public final class ArmPoses {

    private ArmPoses() {}

    /** 读日志的姿势，手臂由 {@link JournalHeld} 举起。 */
    public static final EnumProxy<HumanoidModel.ArmPose> JOURNAL_READ =
            new EnumProxy<>(HumanoidModel.ArmPose.class, false,
                    (IArmPoseTransformer) JournalHeld::raiseArm);

    public static HumanoidModel.ArmPose journalRead() { return JOURNAL_READ.getValue(); }
}
