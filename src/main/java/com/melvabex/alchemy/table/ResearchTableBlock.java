/*
 * Makes a two-block table. Placement first checks the spot to the right, setPlacedBy then fills it
 * with the RIGHT half, and updateShape turns a half to air once the block toward its partner is no
 * longer the other half. Only the LEFT half gets a ResearchTableBlockEntity. Item use and
 * empty-hand use from either half reach that entity through mainPos, while removal spills its
 * items only when the LEFT half itself goes. The scheduled tick finishes an assembly only when it
 * fires on the LEFT half.
 */
package com.melvabex.alchemy.table;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The research table: two blocks side by side, the LEFT half holding the
 * {@link ResearchTableBlockEntity}, the RIGHT half lying to its right as seen from the front
 * ({@link #toRight}). Items are laid on it by hand and taken back with an empty hand; the staff
 * starts the work, which a scheduled tick finishes.
 */
public class ResearchTableBlock extends BaseEntityBlock {

    public static final MapCodec<ResearchTableBlock> CODEC = simpleCodec(ResearchTableBlock::new);

    /**
     * FACING points back toward the player who placed the table, and both halves share it; PART
     * tells the two halves apart.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    public enum Part implements StringRepresentable {
        /**
         * These serialized names are the values written into the block state and matched by the
         * blockstate files.
         */
        LEFT("left"),
        RIGHT("right");

        private final String name;

        Part(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public ResearchTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, Part.LEFT));
    }

    /** From the left half toward the right half of a table facing {@code facing}. */
    public static Direction toRight(Direction facing) {
        // For example, a player looking north places a table facing south, and counter-clockwise
        // of south is east, which is the player's right.
        return facing.getCounterClockWise();
    }

    /** The left half, where the table's block entity lives. */
    public static BlockPos mainPos(BlockState state, BlockPos pos) {
        // A RIGHT half steps opposite to toRight to reach its left half; a LEFT half is already
        // the main position.
        return state.getValue(PART) == Part.LEFT ? pos : pos.relative(toRight(state.getValue(FACING)).getOpposite());
    }

    private static Direction toPartner(BlockState state) {
        // This gives the direction from this half to the other one: toRight for the LEFT half, and
        // its opposite for the RIGHT half.
        Direction right = toRight(state.getValue(FACING));
        return state.getValue(PART) == Part.LEFT ? right : right.getOpposite();
    }

    @Override
    protected MapCodec<ResearchTableBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The table is turned to face the player, and returning null cancels placement when the
        // spot for the right half can't be replaced.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos right = context.getClickedPos().relative(toRight(facing));
        return context.getLevel().getBlockState(right).canBeReplaced(context)
                ? defaultBlockState().setValue(FACING, facing) : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Sets the RIGHT half with the same FACING, and UPDATE_ALL notifies the neighbours and
        // sends the change to clients.
        level.setBlock(pos.relative(toRight(state.getValue(FACING))), state.setValue(PART, Part.RIGHT), Block.UPDATE_ALL);
    }

    /** A half whose partner is gone goes too. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        // Only an update from the partner's side counts, and the half stays while that neighbour
        // is this block with the other PART; FACING is not compared.
        if (direction == toPartner(state)
                && !(neighbor.is(this) && neighbor.getValue(PART) != state.getValue(PART))) {
            // Turning to air breaks this half in turn, so breaking either half of a table removes
            // both.
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The RIGHT half has no block entity, which is why every call on it goes through mainPos.
        return state.getValue(PART) == Part.LEFT ? new ResearchTableBlockEntity(pos, state) : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION; // an empty hand takes back
        }
        // A refused item returns SKIP_DEFAULT_BLOCK_INTERACTION, so useWithoutItem doesn't run and
        // the click neither lays an item nor takes one back.
        if (!ResearchTableBlockEntity.accepts(level, stack)) {
            // Anything else, the staff among them, goes on to the item's own use.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // lay acts on the LEFT half's entity whichever half was clicked, while the client only
        // reports success.
        if (!level.isClientSide && level.getBlockEntity(mainPos(state, pos)) instanceof ResearchTableBlockEntity table) {
            table.lay(player, stack);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // An empty hand takes back from the LEFT half's entity, wherever on the table the click
        // landed.
        if (!level.isClientSide && level.getBlockEntity(mainPos(state, pos)) instanceof ResearchTableBlockEntity table) {
            table.takeBack(player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The assembly's end, scheduled when it began. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only the LEFT half holds the entity, so a tick that lands on the RIGHT half does
        // nothing.
        if (level.getBlockEntity(pos) instanceof ResearchTableBlockEntity table) {
            table.finishAssembly(level);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Items drop only on a real block change, and only from the LEFT half, since the RIGHT
        // half has no entity; they appear at the top centre of that block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ResearchTableBlockEntity table) {
            table.items().forEach(stack -> Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0,
                    pos.getZ() + 0.5, stack));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
