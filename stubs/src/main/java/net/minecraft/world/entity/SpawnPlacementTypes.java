// Stand-in for Minecraft's SpawnPlacementTypes (the real one is not served here).
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    /** Ground below that lets the type spawn on it, room for it and no fluid at its feet or head. */
    SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).isValidSpawn(level, pos.below(), type) && !level.getBlockState(pos).blocksMotion()
                    && !level.getBlockState(pos.above()).blocksMotion() && level.getFluidState(pos).isEmpty()
                    && level.getFluidState(pos.above()).isEmpty();
    SpawnPlacementType IN_WATER = (level, pos, type) -> !level.getFluidState(pos).isEmpty();
}
