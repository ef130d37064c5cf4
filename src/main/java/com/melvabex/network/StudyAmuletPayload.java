/*
 * The client asks the server to study the amulet in one slot of its open menu. Only the slot index
 * crosses the wire. handle, called by ModNetwork with the sending player, looks up the stack in
 * that player's current menu and hands it to AmuletResearch.study.
 */
package com.melvabex.network;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletItem;
import com.melvabex.research.AmuletResearch;
import com.melvabex.research.ResearchLensItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * C→S：请求研究当前菜单某槽位里的护符。只发槽位索引——服务端按该槽取当前物品再校验，
 * 并要求光标上拿着研究透镜。
 */
public record StudyAmuletPayload(int slot) implements CustomPacketPayload {
    public static final Type<StudyAmuletPayload> TYPE = new Type<>(MelvaBex.id("study_amulet"));
    public static final StreamCodec<ByteBuf, StudyAmuletPayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(StudyAmuletPayload::new, StudyAmuletPayload::slot);

    @Override
    public Type<StudyAmuletPayload> type() {
        return TYPE;
    }

    public void handle(ServerPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        // The bounds check covers negative and too-large indices before slots.get could throw. A
        // research lens must also be on the cursor. Any failed check returns silently.
        if (slot < 0 || slot >= menu.slots.size() || !(menu.getCarried().getItem() instanceof ResearchLensItem)) return;
        ItemStack item = menu.slots.get(slot).getItem();
        // Empty slots and non-amulet stacks are ignored. The stack passed on is the one held by
        // the slot itself.
        if (item.getItem() instanceof AmuletItem) AmuletResearch.study(player, item);
    }
}
