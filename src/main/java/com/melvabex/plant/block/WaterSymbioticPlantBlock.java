package com.melvabex.plant.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * River fan: a symbiotic plant that grows under water. Its block always holds a water source, so
 * it counts as water where it stands, and it roots in a river bed as well as in soil.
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

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // A river bed of stone, sand or gravel holds it as well as the usual soil.
        return super.mayPlaceOn(state, level, pos) || state.isFaceSturdy(level, pos, Direction.UP);
    }
}
