// Stand-in for Minecraft's DefaultRandomPos (the real one is not served here): random ground spots, no path checks.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int radius, int vertical) {
        return pick(mob, radius, vertical, null);
    }

    @Nullable
    public static Vec3 getPosTowards(PathfinderMob mob, int radius, int vertical, Vec3 towards, double maxAngle) {
        return pick(mob, radius, vertical, towards.subtract(mob.getX(), mob.getY(), mob.getZ()));
    }

    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int radius, int vertical, Vec3 away) {
        return pick(mob, radius, vertical, mob.position().subtract(away));
    }

    @Nullable
    private static Vec3 pick(PathfinderMob mob, int radius, int vertical, @Nullable Vec3 direction) {
        RandomSource random = mob.getRandom();
        Vec3 best = null;
        float bestValue = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 10; i++) {
            int dx = random.nextInt(2 * radius + 1) - radius;
            int dy = random.nextInt(2 * vertical + 1) - vertical;
            int dz = random.nextInt(2 * radius + 1) - radius;
            if (direction != null && dx * direction.x + dz * direction.z < 0.0) continue;
            BlockPos pos = BlockPos.containing(mob.getX() + dx, mob.getY() + dy, mob.getZ() + dz);
            for (int up = 0; up < 2 * vertical && mob.level().getBlockState(pos).blocksMotion(); up++) pos = pos.above();
            for (int down = 0; down < 2 * vertical && !mob.level().getBlockState(pos.below()).blocksMotion()
                    && pos.getY() > mob.level().getMinBuildHeight(); down++) pos = pos.below();
            if (mob.hasRestriction() && !mob.isWithinRestriction(pos)) continue;
            float value = mob.getWalkTargetValue(pos);
            if (value > bestValue) { bestValue = value; best = Vec3.atBottomCenterOf(pos); }
        }
        return best;
    }
}
