package com.melvabex.plant.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * River fan: a symbiotic plant that grows under water. Its block always holds a water source, so
 * it counts as water where it stands.
 */
public class WaterSymbioticPlantBlock extends SymbioticPlantBlock {

    public static final MapCodec<WaterSymbioticPlantBlock> WATER_CODEC = simpleCodec(WaterSymbioticPlantBlock::new);

    public WaterSymbioticPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<WaterSymbioticPlantBlock> codec() {
        return WATER_CODEC;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Fluids.WATER.getSource(false);
    }
}
