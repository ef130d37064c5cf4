package com.melvabex.worldgen.labyrinth;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.balance.BalanceManager;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A legendary weapon waiting in the labyrinth, taken by hand.
 * <ul>
 *   <li>{@link Kind#SWORD} — the Breath Blade, stuck in a block of stone.
 *       Only those with enough balance can pull it; the weak hand slips, hits the stone,
 *       and comes away empty.</li>
 *   <li>{@link Kind#AXE} — the Forsworn Axe, buried in a stump. To claim it an
 *       herbalist must pay the price: the configured cost is taken from their balance.</li>
 * </ul>
 * Each relic can be taken once; the pedestal stays empty after.
 */
public class RelicBlock extends HorizontalDirectionalBlock {

    /**
     * Kind is a constructor argument, not a block-state property, so the codec cannot carry it and
     * always builds a SWORD relic.
     */
    public static final MapCodec<RelicBlock> CODEC = simpleCodec(p -> new RelicBlock(Kind.SWORD, p));

    /** {@code true} until the relic is taken. */
    public static final BooleanProperty HELD = BooleanProperty.create("held");

    public enum Kind { SWORD, AXE }

    /**
     * Fixed per block instance: sword and axe relics must be registered as separate blocks.
     */
    private final Kind kind;

    private static final VoxelShape STONE = box(1, 0, 1, 15, 9, 15);
    private static final VoxelShape STUMP = box(1, 0, 1, 15, 11, 15);

    public RelicBlock(Kind kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        // New and generated relics start with HELD true, so each can be taken exactly once.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HELD, true));
    }

    @Override
    protected MapCodec<? extends RelicBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HELD);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front turns toward the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The shape follows the kind only: the stone is 9 pixels tall and the stump 11.
        return kind == Kind.SWORD ? STONE : STUMP;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // All checks, balance changes and rewards run on the server with a ServerPlayer. Other
        // calls only return sidedSuccess, so the hand still swings.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Once HELD is false, every later use only shows the "taken" line for this kind.
        if (!state.getValue(HELD)) {
            player.displayClientMessage(Component.translatable(
                    "labyrinth.melvabex.relic.taken." + key()), true);
            return InteractionResult.SUCCESS;
        }
        BonConfig.Common c = BonConfig.COMMON;

        // The sword answers only a strong arm; the weak hand slips from the stone.
        if (kind == Kind.SWORD && BalanceManager.get(player) < c.swordStoneBalance.getAsInt()) {
            // A refusal changes nothing. HELD stays true and no item is given. The check is
            // strict, so with a threshold of 50, a balance of 50 pulls the sword and 49 does not.
            level.playSound(null, pos, SoundEvents.STONE_HIT, SoundSource.BLOCKS, 1f, 0.6f);
            serverLevel.sendParticles(ModParticles.LEAF_BIT.get(),
                    pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 6, 0.2, 0.3, 0.2, 0.02);
            player.displayClientMessage(Component.translatable(
                    "labyrinth.melvabex.relic.refused.sword", c.swordStoneBalance.getAsInt()), true);
            return InteractionResult.SUCCESS;
        }

        // Claim it.
        ItemStack weapon = new ItemStack(kind == Kind.SWORD
                ? ModItems.BREATH_BLADE.get() : ModItems.FORSWORN_AXE.get());
        // With a full inventory the weapon is dropped at the player rather than lost.
        if (!player.getInventory().add(weapon)) {
            player.drop(weapon, false);
        }
        // HELD is cleared only after the weapon is handed over. UPDATE_ALL sends the empty
        // pedestal to clients and neighbours.
        level.setBlock(pos, state.setValue(HELD, false), Block.UPDATE_ALL);

        if (kind == Kind.AXE) {
            // The herbalist pays the price of the forsworn weapon: the configured cost, floored at zero.
            int balance = BalanceManager.get(player);
            // The axe has no balance requirement, and the cost is taken after the weapon is given.
            // With a cost of 50, a balance of 80 becomes 30 and a balance of 30 becomes 0.
            BalanceManager.set(serverPlayer, Math.max(0, balance - c.axeStumpCost.getAsInt()));
            level.playSound(null, pos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1f, 0.5f);
            serverLevel.sendParticles(ModParticles.LEAF_BIT.get(),
                    pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 30, 0.6, 0.6, 0.6, 0.08);
        } else {
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.2f, 0.8f);
            serverLevel.sendParticles(ModParticles.RESEARCH_SPARK.get(),
                    pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 30, 0.3, 0.6, 0.3, 0.05);
        }
        player.displayClientMessage(Component.translatable(
                "labyrinth.melvabex.relic.drawn." + key()), true);
        // Each kind grants its own advancement on the claim, never on a refusal.
        BonAdvancements.grant(serverPlayer, kind == Kind.SWORD ? "sword_in_stone" : "axe_in_stump");
        return InteractionResult.SUCCESS;
    }

    /**
     * Suffix shared by the "taken" and "drawn" translation keys.
     */
    private String key() {
        return kind == Kind.SWORD ? "sword" : "axe";
    }
}
