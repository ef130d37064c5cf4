package com.melvabex.plant.block;

import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that shows a balance mood in its block state.
 */
public interface BalanceIndicator {

    /** Number of moods; valid moods are 0..MOODS-1. */
    int MOODS = 5;

    /** The state that shows the given mood. */
    BlockState stateForMood(int mood);
}
