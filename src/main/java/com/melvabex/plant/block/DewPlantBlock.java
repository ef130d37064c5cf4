/*
 * A plant with one boolean state that follows a dawn test. refreshForObservation compares the
 * state with TimeCondition.DAWN and writes the block only when they differ. randomTick runs that
 * refresh and hands the resulting state to GroundGrowth. Potted copies take the flag from the
 * effect flag instead of the time, and the client drips water only while the flag is set.
 */
package com.melvabex.plant.block;

import com.melvabex.config.BonConfig;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.plant.TimeCondition;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Dewleaf, a forest herb that gathers dew at dawn. {@link #DEWY} follows the dawn window of the
 * config and is refreshed on random ticks and whenever the plant is observed.
 */
public class DewPlantBlock extends BushBlock implements ObservablePlant, PottedAppearance {

    public static final MapCodec<DewPlantBlock> CODEC = simpleCodec(DewPlantBlock::new);

    public static final BooleanProperty DEWY = BooleanProperty.create("dewy");

    /**
     * The shape is 12 wide and 12 tall out of 16, centred on the block.
     */
    private static final VoxelShape SHAPE = box(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);

    public DewPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new plant starts dry; the next refresh corrects it if dawn is already under way.
        registerDefaultState(stateDefinition.any().setValue(DEWY, false));
    }

    @Override
    protected MapCodec<DewPlantBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DEWY);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState refreshForObservation(BlockState state, ServerLevel level, BlockPos pos) {
        boolean dewy = TimeCondition.DAWN.test(level);
        // An unchanged flag returns early, so a refresh costs no block write and no neighbour
        // updates.
        if (state.getValue(DEWY) == dewy) return state;
        BlockState updated = state.setValue(DEWY, dewy);
        level.setBlock(pos, updated, Block.UPDATE_ALL);
        return updated;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // GroundGrowth gets the refreshed state, not the stale one passed in.
        GroundGrowth.tick(refreshForObservation(state, level, pos), level, pos, random);
    }

    @Override
    public BlockState pottedState(boolean effectActive, boolean companionPresent) {
        // The flag follows effectActive only, so a potted plant shows dew whenever its effect
        // runs, whatever the time.
        return defaultBlockState().setValue(DEWY, effectActive);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A rarity of N gives a 1 in N chance per animate tick. nextInt needs a positive bound, so
        // the config value must be at least 1.
        if (state.getValue(DEWY) && random.nextInt(BonConfig.CLIENT.ambientParticleRarity.getAsInt()) == 0) {
            // x and z fall in 0.3 to 0.7, so drops come from the middle of the block.
            level.addParticle(ParticleTypes.DRIPPING_WATER, pos.getX() + 0.3 + random.nextDouble() * 0.4,
                    pos.getY() + 0.5, pos.getZ() + 0.3 + random.nextDouble() * 0.4, 0.0, 0.0, 0.0);
        }
    }
}
