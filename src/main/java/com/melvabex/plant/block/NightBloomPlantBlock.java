/*
 * A plant with one boolean state that follows a night test. Placement sets OPEN from the test at
 * once, and refreshForObservation writes the block only when the flag and the test disagree.
 * randomTick runs that refresh before handing the current state to GroundGrowth. Potted copies
 * open with their effect instead of with the night, and the client emits a rising particle only
 * while open.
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
import net.minecraft.world.item.context.BlockPlaceContext;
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
 * A flower that opens by night. {@link #OPEN} follows the night window of the config; it is
 * refreshed on random ticks and whenever the plant is observed. ModBlocks gives the open flower
 * its light.
 */
public class NightBloomPlantBlock extends BushBlock implements ObservablePlant, PottedAppearance {

    public static final MapCodec<NightBloomPlantBlock> CODEC = simpleCodec(NightBloomPlantBlock::new);

    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    /**
     * The shape is 10 wide and 14 tall out of 16, centred.
     */
    private static final VoxelShape SHAPE = box(3.0, 0.0, 3.0, 13.0, 14.0, 13.0);

    public NightBloomPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(OPEN, false));
    }

    @Override
    protected MapCodec<NightBloomPlantBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OPEN);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A flower placed at night starts open instead of waiting for a random tick or an
        // observation to open it.
        return defaultBlockState().setValue(OPEN, TimeCondition.NIGHT.test(context.getLevel()));
    }

    @Override
    public BlockState refreshForObservation(BlockState state, ServerLevel level, BlockPos pos) {
        boolean open = TimeCondition.NIGHT.test(level);
        // An unchanged flag returns early, so no block write or update is sent.
        if (state.getValue(OPEN) == open) return state;
        BlockState updated = state.setValue(OPEN, open);
        level.setBlock(pos, updated, Block.UPDATE_ALL);
        return updated;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // GroundGrowth gets the refreshed state, so growth never works from a flag that is out of
        // date.
        GroundGrowth.tick(refreshForObservation(state, level, pos), level, pos, random);
    }

    @Override
    public BlockState pottedState(boolean effectActive, boolean companionPresent) {
        // Potted, the flower shows itself open while its effect is active.
        return defaultBlockState().setValue(OPEN, effectActive);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A rarity of N gives a 1 in N chance per animate tick. The config value must be at least
        // 1, since nextInt needs a positive bound.
        if (state.getValue(OPEN) && random.nextInt(BonConfig.CLIENT.ambientParticleRarity.getAsInt()) == 0) {
            // The particle starts at the flower's centre, 0.8 up, and drifts slowly upward.
            level.addParticle(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
                    0.0, 0.01, 0.0);
        }
    }
}
