package com.melvabex.worldgen.labyrinth;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The labyrinth's stone tablets: a {@link WaystoneBlock} that faces the placer.
 * The reading interaction of the waystone is kept unchanged, so each tablet derives
 * its line from its block position.
 */
public class TabletBlock extends WaystoneBlock {

    /**
     * A separate codec is needed, since the inherited CODEC would rebuild a plain WaystoneBlock.
     */
    public static final MapCodec<TabletBlock> TABLET_CODEC = simpleCodec(TabletBlock::new);
    /**
     * This reuses the standard horizontal FACING property, because this class descends from Block
     * through WaystoneBlock, not from HorizontalDirectionalBlock.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public TabletBlock(BlockBehaviour.Properties props) {
        super(props);
        // WaystoneBlock registers no state properties of its own, so FACING is the only one to
        // default here.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends WaystoneBlock> codec() {
        return TABLET_CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the placer. Facing has no effect on the waystone line, which comes only from the
        // position.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
