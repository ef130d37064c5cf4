/*
 * Bones that can be looted once. The first use on the server rolls the labyrinth/remains loot
 * table and hands the stacks to the player, then sets SEARCHED so that later uses only show an
 * "empty" message. The block state holds FACING, taken from the placer, and SEARCHED. The client
 * never rolls loot; it only returns sidedSuccess.
 */
package com.melvabex.worldgen.labyrinth;

import com.melvabex.MelvaBex;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pile of an earlier expedition's bones, looted once on first use with
 * {@code labyrinth/remains}. The loot goes straight to the player's inventory,
 * or is dropped when it does not fit.
 */
public class RemainsBlock extends HorizontalDirectionalBlock {

    /**
     * All per-block data lives in the block state, so the codec needs only the block properties.
     */
    public static final MapCodec<RemainsBlock> CODEC = simpleCodec(RemainsBlock::new);

    /** {@code true} once the remains have given up their kit. */
    public static final BooleanProperty SEARCHED = BooleanProperty.create("searched");

    /**
     * The table is looked up through the server's reloadable registries on each use, so a datapack
     * reload changes the loot the next time an unsearched pile is opened.
     */
    public static final ResourceKey<LootTable> LOOT =
            ResourceKey.create(Registries.LOOT_TABLE, MelvaBex.id("labyrinth/remains"));

    /** Kept low — a body lying on the turf. */
    private static final VoxelShape SHAPE = box(1, 0, 1, 15, 4, 15);

    public RemainsBlock(BlockBehaviour.Properties props) {
        super(props);
        // New blocks start unsearched and facing north, unless placement or generation sets
        // another state.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SEARCHED, false));
    }

    @Override
    protected MapCodec<? extends RemainsBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SEARCHED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Uses the opposite of the placer's horizontal direction, so the pile's front faces the
        // player who placed it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // This check runs on both sides before any loot code, so a searched pile never rolls the
        // table again.
        if (state.getValue(SEARCHED)) {
            // The message is sent only from the server, so it is shown once rather than once per
            // side.
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable(
                        "labyrinth.melvabex.remains.empty"), true);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Loot is rolled and the state is changed only on the server; the client falls through to
        // the final return.
        if (level instanceof ServerLevel serverLevel) {
            LootTable table = serverLevel.getServer().reloadableRegistries().getLootTable(LOOT);
            // The chest parameter set needs ORIGIN, here the block's centre. The player is passed
            // as THIS_ENTITY, and the player's luck feeds any luck-weighted entries.
            LootParams params = new LootParams.Builder(serverLevel)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.THIS_ENTITY, player)
                    .withLuck(player.getLuck())
                    .create(LootContextParamSets.CHEST);
            // An empty roll still marks the pile searched.
            for (ItemStack stack : table.getRandomItems(params)) {
                // A stack that does not fit goes to the player through drop, so no loot is lost.
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
            // SEARCHED is set after the loot is handed out; UPDATE_ALL notifies neighbours and
            // sends the new state to clients.
            level.setBlock(pos, state.setValue(SEARCHED, true), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.SKELETON_STEP, SoundSource.BLOCKS, 0.8f, 0.7f);
            player.displayClientMessage(Component.translatable(
                    "labyrinth.melvabex.remains.found"), true);
        }
        // sidedSuccess returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
