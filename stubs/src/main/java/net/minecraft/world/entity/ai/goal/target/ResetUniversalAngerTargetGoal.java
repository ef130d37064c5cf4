// Stand-in for Minecraft's ResetUniversalAngerTargetGoal (the real one is not served here): forgets anger at a dead player.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class ResetUniversalAngerTargetGoal<T extends Mob & NeutralMob> extends Goal {
    private final T mob;
    private final boolean alertOthers;

    public ResetUniversalAngerTargetGoal(T mob, boolean alertOthers) { this.mob = mob; this.alertOthers = alertOthers; }

    @Override
    public boolean canUse() {
        return mob.level().getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_UNIVERSAL_ANGER)
                && mob.getLastHurtByMob() != null && mob.getLastHurtByMob().isDeadOrDying();
    }

    @Override
    public void start() { mob.forgetCurrentTargetAndRefreshUniversalAnger(); }
}
