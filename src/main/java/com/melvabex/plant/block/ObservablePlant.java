package com.melvabex.plant.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Plants that bring their visual state up to date when observed. */
public interface ObservablePlant {
    /**
     * Returns the current state, which an implementation may also have written to the level; use
     * the returned value afterwards.
     */
    BlockState refreshForObservation(BlockState state, ServerLevel level, BlockPos pos);
}
