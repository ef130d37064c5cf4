package com.melvabex.plant.block;

import net.minecraft.world.level.block.state.BlockState;

/** Contract for plants whose potted variant mirrors in-ground states. */
public interface PottedAppearance {
    /**
     * Builds the potted look from the two flags alone; an implementation may ignore either one.
     */
    BlockState pottedState(boolean effectActive, boolean companionPresent);
}
