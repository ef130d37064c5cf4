/*
 * A block whose state holds only a light level and a glaze colour. The plant, substrate and growth
 * live in PotBlockEntity. Item use dyes the glaze, shears a cutting from a mature plant, or drops
 * one substrate or plant into its empty slot, and any other use opens the pot's menu on the
 * server. Random ticks forward to the entity's growth step. Scheduled ticks run its effect step
 * and reschedule at the configured interval while that step returns true. Replacing the block with
 * a different one drops the entity's contents.
 */
package com.melvabex.pot;

import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModSounds;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The botanical pot: holds a plant on its substrate in a {@link PotBlockEntity}, grows it on random
 * ticks and runs the mature plant's effect on a scheduled tick. {@link #LIGHT} is the light the
 * effect gives; {@link #COLOR} is the glaze, dyed with any dye and kept by the dropped item.
 */
public class PotBlock extends BaseEntityBlock {

    /**
     * The levitating flag is encoded next to the block properties, so both pot variants round-trip
     * through one codec.
     */
    public static final MapCodec<PotBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.BOOL.fieldOf("levitating").forGetter(PotBlock::isLevitating),
            propertiesCodec()
    ).apply(i, PotBlock::new));

    /**
     * This spans the full 0 to 15 light range.
     */
    public static final IntegerProperty LIGHT = IntegerProperty.create("light", 0, 15);
    public static final EnumProperty<PotColor> COLOR = EnumProperty.create("color", PotColor.class);

    private static final VoxelShape SHAPE = box(3.0, 0.0, 3.0, 13.0, 9.0, 13.0);

    /**
     * Levitating and plain pots are separate block instances that differ only in this flag.
     */
    private final boolean levitating;

    public PotBlock(boolean levitating, BlockBehaviour.Properties properties) {
        super(properties);
        this.levitating = levitating;
        registerDefaultState(stateDefinition.any().setValue(LIGHT, 0).setValue(COLOR, PotColor.NATURAL));
    }

    /** A levitating pot floats and bobs above its base; it behaves like any other pot. */
    public boolean isLevitating() {
        return levitating;
    }

    @Override
    protected MapCodec<PotBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIGHT, COLOR);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PotBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // With no pot entity here, the fallback default interaction leads to useWithoutItem.
        if (!(level.getBlockEntity(pos) instanceof PotBlockEntity pot)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (stack.getItem() instanceof DyeItem dye) {
            PotColor color = PotColor.of(dye.getDyeColor());
            // Dyeing to the colour the pot already has spends no dye and does not fall through to
            // opening the menu.
            if (state.getValue(COLOR) == color) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
            // Only the server changes the world. The client returns the sided success so the hand
            // swings at once.
            if (!level.isClientSide) {
                level.setBlock(pos, state.setValue(COLOR, color), Block.UPDATE_ALL);
                stack.consume(1, player);
                level.playSound(null, pos, SoundEvents.DYE_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Shears on a pot that is not mature fall through to the slot checks and then to the menu.
        if (stack.is(Items.SHEARS) && pot.status() == PotStatus.MATURE) {
            if (!level.isClientSide) {
                ItemStack cutting = pot.harvestCutting();
                // If the inventory is full, the cutting is dropped at the player instead of being
                // lost.
                if (!player.addItem(cutting)) player.drop(cutting, false);
                level.playSound(null, pos, SoundEvents.GROWING_PLANT_CROP, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // A substrate or a plant goes straight into its empty slot; anything else opens the pot.
        for (int slot : new int[] {PotBlockEntity.SLOT_SUBSTRATE, PotBlockEntity.SLOT_PLANT}) {
            if (pot.getItem(slot).isEmpty() && PotMenu.accepts(level.registryAccess(), pot, slot, stack)) {
                if (!level.isClientSide) {
                    // A one-item copy is stored before the held stack shrinks, so the pot's item
                    // is not tied to the player's stack.
                    pot.setItem(slot, stack.copyWithCount(1));
                    stack.consume(1, player);
                    level.playSound(null, pos, SoundEvents.ROOTED_DIRT_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
                }
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        // This falls through to useWithoutItem, which opens the menu.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The menu opens only on the server; the client still reports success so the swing plays.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PotBlockEntity pot) {
            player.openMenu(pot, pos);
            level.playSound(null, pos, ModSounds.POT_OPEN.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockEntity(pos) instanceof PotBlockEntity pot) {
            pot.growthTick(level, random);
        }
    }

    /** The effect cycle: runs while the mature plant has an effect, every configured interval. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The hasScheduledTick guard stops a second chain from stacking on one that is already
        // queued. When effectTick returns false, the cycle stops until something schedules it
        // again.
        if (level.getBlockEntity(pos) instanceof PotBlockEntity pot && pot.effectTick(level)
                && !level.getBlockTicks().hasScheduledTick(pos, this)) {
            level.scheduleTick(pos, this, BonConfig.COMMON.potEffectIntervalTicks.getAsInt());
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // State changes such as dyeing or light keep the same block, so the contents stay. Only a
        // real replacement drops them.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof PotBlockEntity pot) {
            Containers.dropContents(level, pos, pot);
        }
        // The contents are dropped before super runs, while the block entity can still be read
        // here.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
