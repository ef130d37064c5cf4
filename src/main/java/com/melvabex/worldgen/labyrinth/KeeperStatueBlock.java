/*
 * Defines a two-block-high statue whose halves are told apart by the HALF property and which faces
 * a horizontal direction. Placement checks for room above and returns the lower half facing the
 * placer, then setPlacedBy adds the upper half. After that, each half watches the cell where its
 * partner should be and turns to air when the partner is gone, so breaking either half removes the
 * other.
 */
package com.melvabex.worldgen.labyrinth;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A keeper's statue guarding the labyrinth: two blocks high, facing the way it watches. A half
 * without its other half crumbles.
 */
public class KeeperStatueBlock extends HorizontalDirectionalBlock {

    public static final MapCodec<KeeperStatueBlock> CODEC = simpleCodec(KeeperStatueBlock::new);

    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /**
     * The shape is two pixels in from each side and full height, and both halves use it, so the
     * pair reads as one column 12 pixels wide and 32 high.
     */
    private static final VoxelShape SHAPE = box(2.0, 0.0, 2.0, 14.0, 16.0, 14.0);

    public KeeperStatueBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LOWER is the default, so the state returned by placement is the bottom half.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected MapCodec<KeeperStatueBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Needs room above; it faces the one who sets it up. */
    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // In a BlockPlaceContext the clicked position is where the lower half will go, so above is
        // the upper half's cell.
        BlockPos above = context.getClickedPos().above();
        // Returning null cancels placement when the upper cell would be at or past the build limit
        // or holds something this placement can't replace. Otherwise the statue faces opposite the
        // placer's horizontal look; for example, a player looking north gets a statue facing
        // south, toward them.
        return above.getY() < context.getLevel().getMaxBuildHeight()
                && context.getLevel().getBlockState(above).canBeReplaced(context)
                ? defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()) : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Writes the upper half with UPDATE_ALL; the lower half then gets an UP update whose
        // neighbour is the matching upper half, so it stays.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        boolean lower = state.getValue(HALF) == DoubleBlockHalf.LOWER;
        // Each half checks only its partner's side: the lower half looks up and the upper half
        // looks down. The partner must be this block with the other HALF value, so a same-half
        // statue or any other block counts as missing.
        if (direction == (lower ? Direction.UP : Direction.DOWN)
                && !(neighbor.is(this) && neighbor.getValue(HALF) != state.getValue(HALF))) {
            // For example, breaking the upper half gives the lower half an UP update with air as
            // the neighbour, so the lower half becomes air too.
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }
}
