/*
 * On each random tick, finds the nearest player within 16 blocks of the block's centre and maps
 * that player's balance through BalanceManager.mood to a clamped MOOD. If the resulting state
 * differs, it is written. The current state then goes to GroundGrowth. With no player in range,
 * the flower keeps its last mood.
 */
package com.melvabex.plant.block;

import com.melvabex.balance.BalanceManager;
import com.melvabex.garden.GroundGrowth;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Balancebloom, a flower whose pose shows the balance of the nearest player: {@link #MOOD} 0 is
 * full balance, 4 the worst.
 */
public class IndicatorPlantBlock extends BushBlock implements BalanceIndicator {

    public static final MapCodec<IndicatorPlantBlock> CODEC = simpleCodec(IndicatorPlantBlock::new);

    /**
     * The range ends at MOODS - 1, the same bound stateForMood clamps to.
     */
    public static final IntegerProperty MOOD = IntegerProperty.create("mood", 0, MOODS - 1);

    /** How far a player may stand from the flower for it to show that player's balance. */
    private static final double SENSE_RANGE = 16.0;

    private static final VoxelShape SHAPE = box(3.0, 0.0, 3.0, 13.0, 13.0, 13.0);

    public IndicatorPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(MOOD, 0));
    }

    @Override
    protected MapCodec<IndicatorPlantBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MOOD);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState stateForMood(int mood) {
        // Clamping keeps out-of-range moods from throwing in setValue. If MOODS were 5, a mood of
        // 7 would give 4 and -1 would give 0.
        return defaultBlockState().setValue(MOOD, Mth.clamp(mood, 0, MOODS - 1));
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Distance is measured from the block's centre, hence the 0.5 offsets.
        Player player = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SENSE_RANGE, false);
        if (player != null) {
            BlockState mood = stateForMood(BalanceManager.mood(BalanceManager.get(player)));
            // Block states are shared canonical instances, so an identity check tells whether
            // anything changed.
            if (mood != state) {
                level.setBlock(pos, mood, Block.UPDATE_ALL);
                // Reassigning the state lets GroundGrowth see the new mood instead of the old
                // state.
                state = mood;
            }
        }
        GroundGrowth.tick(state, level, pos, random);
    }
}
