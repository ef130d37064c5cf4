/*
 * Defines a hanging fruit block that survives only with ancient leaves directly above it and turns
 * to air when the block above becomes anything else. Its outline is a fixed box hanging from the
 * top of the block space.
 */
package com.melvabex.worldgen.block;

import com.melvabex.registry.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A glowing plum hanging under the leaves of an ancient tree; it falls when they are gone. */
public class AncientFruitBlock extends Block {

    public static final MapCodec<AncientFruitBlock> CODEC = simpleCodec(AncientFruitBlock::new);

    /**
     * The box is 8 by 8 pixels across and centred, and it runs from 6 to 16 up, so it touches the
     * block's top face where it hangs.
     */
    private static final VoxelShape SHAPE = box(4.0, 6.0, 4.0, 12.0, 16.0, 12.0);

    public AncientFruitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<AncientFruitBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Only the block straight above counts; leaves beside or below don't hold the fruit.
        return level.getBlockState(pos.above()).is(ModBlocks.ANCIENT_LEAVES.get());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        // Only an update from above is checked, since that is the one neighbour canSurvive reads;
        // updates from every other direction fall through to the default handling.
        return direction == Direction.UP && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }
}
