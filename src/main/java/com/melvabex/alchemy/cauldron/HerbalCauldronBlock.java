/*
 * Makes a cauldron block whose brewing state lives in HerbalCauldronBlockEntity. useItemOn sends
 * water buckets, empty buckets, glass bottles and brew ingredients to the entity's fill, empty,
 * bottle and add. useWithoutItem stirs and reports the brew, and onRemove spills whatever the
 * entity holds. heated checks the block directly below for a lit campfire, fire or lava, and its
 * answer is passed to stir and describe. Every change is made on the server, while the client only
 * answers with a result.
 */
package com.melvabex.alchemy.cauldron;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The herbal cauldron, awakened from a water cauldron by {@link CauldronRitual}. A water bucket
 * fills it, ingredients go in by hand, an empty hand stirs, a glass bottle draws the brew and a
 * bucket empties it. The work itself lives in {@link HerbalCauldronBlockEntity}.
 */
public class HerbalCauldronBlock extends BaseEntityBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, since the block has no other field
     * to store.
     */
    public static final MapCodec<HerbalCauldronBlock> CODEC = simpleCodec(HerbalCauldronBlock::new);

    public HerbalCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Heated: a lit campfire, fire or lava right below the cauldron. */
    public static boolean heated(BlockGetter level, BlockPos pos) {
        // Only the single block directly below counts; heat beside the cauldron or two blocks down
        // does not.
        BlockState below = level.getBlockState(pos.below());
        return CampfireBlock.isLitCampfire(below) || below.is(BlockTags.FIRE) || below.is(Blocks.LAVA);
    }

    @Override
    protected MapCodec<HerbalCauldronBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HerbalCauldronBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // An item that is none of the three handled items and fails the registry-backed ingredient
        // check passes to the default interaction, so it ends in the stir of useWithoutItem.
        if (!(level.getBlockEntity(pos) instanceof HerbalCauldronBlockEntity cauldron)
                || !stack.is(Items.WATER_BUCKET) && !stack.is(Items.BUCKET) && !stack.is(Items.GLASS_BOTTLE)
                && !Brew.isIngredient(level.registryAccess(), stack)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client answers SUCCESS without touching the entity, so the arm swings at once while
        // the server does the work.
        if (level.isClientSide) {
            return ItemInteractionResult.SUCCESS;
        }
        if (stack.is(Items.WATER_BUCKET)) {
            cauldron.fill(player);
            // createFilledResult uses up the held water bucket and gives back an empty one in its
            // place.
            player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.BUCKET)));
        } else if (stack.is(Items.BUCKET)) {
            // An empty cauldron gives nothing, so the bucket is kept, but the click is still
            // consumed rather than passed on to a stir.
            if (cauldron.water() == 0) return ItemInteractionResult.CONSUME;
            cauldron.empty();
            player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.WATER_BUCKET)));
        } else if (stack.is(Items.GLASS_BOTTLE)) {
            // bottle returns an empty stack when nothing can be drawn, and then the glass bottle
            // stays in the hand unchanged.
            ItemStack draft = cauldron.bottle(player);
            if (!draft.isEmpty()) {
                player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, draft));
            }
        } else if (cauldron.add(player, stack)) {
            stack.consume(1, player);
        }
        return ItemInteractionResult.CONSUME;
    }

    /** An empty hand stirs, then the cauldron tells how the brew stands. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof HerbalCauldronBlockEntity cauldron) {
            // Heat is read once and given to both stir and describe so that the two agree, and
            // stir's result decides whether the status line appears.
            boolean heated = heated(level, pos);
            if (cauldron.stir(player, heated)) {
                player.displayClientMessage(cauldron.describe(heated), true);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Contents spill only when the block really changes, not when this block merely takes a
        // new state. The entity is read here, before super.onRemove removes it.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof HerbalCauldronBlockEntity cauldron) {
            cauldron.drops().forEach(stack -> Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, stack));
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
