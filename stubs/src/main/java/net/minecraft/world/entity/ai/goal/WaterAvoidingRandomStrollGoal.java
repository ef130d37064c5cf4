// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (the real one is not served here).
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { super(mob, speed); }

    @Nullable @Override
    protected Vec3 getPosition() {
        // Minecraft's goal searches for land positions instead; this stub just discards a picked
        // spot that holds fluid.
        Vec3 pos = super.getPosition();
        return pos != null && mob.level().getFluidState(BlockPos.containing(pos)).isEmpty() ? pos : null;
    }
}
