// Stand-in for Minecraft's SpawnPlacementTypes (the real one is not served here).
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).blocksMotion() && !level.getBlockState(pos).blocksMotion()
                    && !level.getBlockState(pos.above()).blocksMotion();
    SpawnPlacementType IN_WATER = (level, pos, type) -> !level.getFluidState(pos).isEmpty();
}
