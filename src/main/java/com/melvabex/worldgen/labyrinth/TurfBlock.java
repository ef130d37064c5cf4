package com.melvabex.worldgen.labyrinth;

import com.melvabex.plant.block.BiomeTinted;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Living turf — a plain block tinted by the biome.
 */
public class TurfBlock extends Block implements BiomeTinted {
    /**
     * Plain Block behaviour; implementing BiomeTinted is its only difference.
     */
    public TurfBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
