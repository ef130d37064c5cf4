/*
 * Lets players right-click soil, or a registered plant standing on soil, with a substrate item to
 * store an enrichment for that soil block in the chunk's SoilData attachment. enrich checks the
 * plant above, tops charges up toward a configured cap, and rewards the player. tick checks the
 * enrichment, plant and substrate, rolls a configured chance, and places a copy of the plant on a
 * free nearby soil spot, spending one charge. Enrichment is dropped when that soil block is
 * broken, or when the block under a ticking plant is no longer soil. Most tuning values come from
 * BonConfig.COMMON.
 */
package com.melvabex.garden;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.balance.BalanceManager;
import com.melvabex.balance.PlantedData;
import com.melvabex.config.BonConfig;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModSounds;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The ground garden. Soil (dirt family or farmland) treated with a plant
 * substrate becomes enriched, and every plant growing on it runs on that
 * substrate: a preferred substrate gets the normal spread chance, a tolerated
 * one a reduced chance. Each enriched block keeps a charge count and spends
 * one per spread; when charges run out the enrichment is gone. Spreading
 * replicates only plants that are themselves ground-grown.
 */
@EventBusSubscriber(modid = "melvabex")
public final class GroundGrowth {

    private static final String PREFIX = "garden.melvabex.";
    /**
     * Random positions findSpot tries per successful roll before giving up.
     */
    private static final int PLACEMENT_ATTEMPTS = 6;

    private GroundGrowth() {
    }

    /** Surfaces that can hold enrichment: the dirt family and farmland. */
    public static boolean isSoil(BlockState state) {
        return state.is(BlockTags.DIRT) || state.is(Blocks.FARMLAND);
    }

    /**
     * The clicked soil itself, or the soil under a known plant; null when
     * neither applies.
     */
    @Nullable
    public static BlockPos targetSoil(Level level, BlockPos clicked) {
        BlockState state = level.getBlockState(clicked);
        if (isSoil(state)) {
            return clicked;
        } else if (Plants.byBlock(level.registryAccess(), state.getBlock()).isPresent()
                && isSoil(level.getBlockState(clicked.below()))) {
            // Only when the clicked block is a registered plant and the block beneath it is soil.
            // Otherwise null, and the click is left alone.
            return clicked.below();
        }
        return null;
    }

    @Nullable
    public static SoilData.Enrichment enrichment(ServerLevel level, BlockPos soilPos) {
        LevelChunk chunk = level.getChunkAt(soilPos);
        // Checking hasData first keeps read-only lookups from attaching a new SoilData to chunks
        // that have none.
        return chunk.hasData(ModData.SOIL) ? chunk.getData(ModData.SOIL).get(soilPos) : null;
    }

    /** Apply a plant substrate to the right-clicked soil. */
    public static InteractionResult enrich(ServerPlayer player, ServerLevel level, BlockPos soilPos, ItemStack stack) {
        // plants that don't grow on the ground can't have their soil enriched
        Optional<Holder.Reference<PlantDefinition>> plant =
                Plants.byBlock(level.registryAccess(), level.getBlockState(soilPos.above()).getBlock());
        // Bare soil, with no registered plant above, skips both checks, so any substrate item may
        // be applied.
        if (plant.isPresent() && !plant.get().value().groundGrowth()) {
            player.displayClientMessage(
                    Component.translatable(PREFIX + "too_rare", plant.get().value().block().getName()), true);
            return InteractionResult.FAIL;
        }
        // the substrate must be one the plant above prefers or tolerates
        if (plant.isPresent() && !plant.get().value().prefers(stack) && !plant.get().value().tolerates(stack)) {
            player.displayClientMessage(Component.translatable(PREFIX + "unsuitable", stack.getHoverName(),
                    plant.get().value().block().getName()), true);
            return InteractionResult.FAIL;
        }

        LevelChunk chunk = level.getChunkAt(soilPos);
        SoilData data = chunk.getData(ModData.SOIL);
        SoilData.Enrichment current = data.get(soilPos);
        // Charges carry over only for the same substrate item; a different one replaces the old
        // enrichment, starting from zero. With a cap of 10 and 4 per substrate, 8 existing charges
        // become min(10, 12) = 10, and the next use is refused as full.
        int existing = current != null && current.substrate() == stack.getItem() ? current.charges() : 0;
        int maximum = BonConfig.COMMON.groundMaxCharges.getAsInt();
        if (existing >= maximum) {
            player.displayClientMessage(Component.translatable(PREFIX + "full"), true);
            return InteractionResult.FAIL;
        }
        int charges = Math.min(maximum, existing + BonConfig.COMMON.groundChargesPerSubstrate.getAsInt());
        data.set(soilPos, stack.getItem(), charges);
        // Marks the chunk dirty so the changed attachment is written on save.
        chunk.setUnsaved(true);

        player.displayClientMessage(Component.translatable(PREFIX + "enriched", stack.getHoverName(), charges), true);
        BonAdvancements.grant(player, "enrich");
        BalanceManager.restore(player, BonConfig.COMMON.restorePerAction.getAsInt());

        // Creative players keep the item.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        level.sendParticles(ParticleTypes.COMPOSTER, soilPos.getX() + 0.5D, soilPos.getY() + 1.05D,
                soilPos.getZ() + 0.5D, 8, 0.3D, 0.05D, 0.3D, 0.0D);
        level.playSound(null, soilPos, ModSounds.SOIL_ENRICH.get(), SoundSource.BLOCKS, 0.7F,
                0.9F + level.random.nextFloat() * 0.2F);
        return InteractionResult.SUCCESS;
    }

    /** Spreads a ground-grown plant standing on enriched soil. */
    public static void tick(BlockState plantState, ServerLevel level, BlockPos pos, RandomSource random) {
        // The soil below lies in the same chunk because only Y differs, so one chunk lookup serves
        // both.
        LevelChunk chunk = level.getChunkAt(pos);
        // Returning early avoids attaching empty data to chunks that were never enriched.
        if (!chunk.hasData(ModData.SOIL)) {
            return;
        }
        BlockPos soilPos = pos.below();
        SoilData data = chunk.getData(ModData.SOIL);
        SoilData.Enrichment enrichment = data.get(soilPos);
        if (enrichment == null) {
            return;
        }
        BlockState soil = level.getBlockState(soilPos);
        if (!isSoil(soil)) {
            // the block below is no longer soil: enrichment lost
            data.remove(soilPos);
            chunk.setUnsaved(true);
            return;
        }

        Optional<Holder.Reference<PlantDefinition>> plant =
                Plants.byBlock(level.registryAccess(), plantState.getBlock());
        if (plant.isEmpty() || !plant.get().value().groundGrowth()) {
            return;
        }
        ItemStack substrate = new ItemStack(enrichment.substrate());
        // For example, a base of 0.1 × growthSpeed 1.5 = 0.15. A tolerated-only substrate with
        // factor 0.5 gives 0.075, and farmland with bonus 2 then gives 0.15.
        double chance = BonConfig.COMMON.groundGrowthChance.getAsDouble() * plant.get().value().growthSpeed();
        // Preferred wins: a substrate both preferred and tolerated keeps the full chance.
        if (plant.get().value().tolerates(substrate) && !plant.get().value().prefers(substrate)) {
            chance *= BonConfig.COMMON.potToleratedGrowthFactor.getAsDouble();
        } else if (!plant.get().value().prefers(substrate)) {
            // substrate neither preferred nor tolerated by this plant
            return;
        }
        if (soil.is(Blocks.FARMLAND)) {
            chance *= BonConfig.COMMON.groundFarmlandBonus.getAsDouble();
        }

        if (random.nextDouble() >= chance) {
            return;
        }
        // The neighbour scan runs only after a successful roll, since it checks a (2r+1)×3×(2r+1)
        // box.
        if (isCrowded(level, pos, plantState.getBlock())) {
            return;
        }
        // Placing the default state means copies do not inherit the parent's current property
        // values.
        BlockPos spot = findSpot(level, pos, plantState.getBlock().defaultBlockState(), random);
        if (spot == null) {
            return;
        }
        level.setBlock(spot, plantState.getBlock().defaultBlockState(), Block.UPDATE_ALL);
        PlantedData.mark(level, spot);
        // the spread spends a charge; running out clears the enrichment
        data.set(soilPos, enrichment.substrate(), enrichment.charges() - 1);
        chunk.setUnsaved(true);
        level.sendParticles(ParticleTypes.COMPOSTER, spot.getX() + 0.5D, spot.getY() + 0.3D,
                spot.getZ() + 0.5D, 6, 0.25D, 0.2D, 0.25D, 0.0D);
    }

    /** Same plant too close: the ground forest stops sprawling. */
    private static boolean isCrowded(ServerLevel level, BlockPos pos, Block plant) {
        int radius = BonConfig.COMMON.groundSpreadRadius.getAsInt();
        int limit = BonConfig.COMMON.groundMaxNeighbors.getAsInt();
        int found = 0;
        // The box includes pos itself, so the parent counts. With a limit of 4, the fifth matching
        // block makes it crowded.
        for (BlockPos other : BlockPos.betweenClosed(pos.offset(-radius, -1, -radius), pos.offset(radius, 1, radius))) {
            if (level.getBlockState(other).is(plant) && ++found > limit) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static BlockPos findSpot(ServerLevel level, BlockPos pos, BlockState plant, RandomSource random) {
        int radius = BonConfig.COMMON.groundSpreadRadius.getAsInt();
        for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
            // Offsets fall in [-radius, radius] horizontally and [-1, 1] vertically; radius 2
            // gives nextInt(5) - 2.
            BlockPos spot = pos.offset(random.nextInt(radius * 2 + 1) - radius, random.nextInt(3) - 1,
                    random.nextInt(radius * 2 + 1) - radius);
            // A plant whose default state holds fluid needs a water source block; any other plant
            // needs an empty block.
            boolean free = plant.getFluidState().isEmpty()
                    ? level.isEmptyBlock(spot)
                    : level.getBlockState(spot).is(Blocks.WATER) && level.getFluidState(spot).isSource();
            if (free && isSoil(level.getBlockState(spot.below())) && plant.canSurvive(level, spot)) {
                return spot;
            }
        }
        // Null after all attempts fail, and tick then keeps the charge.
        return null;
    }

    // --- events -----------------------------------------------------------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        // Items outside the SUBSTRATES tag pass through untouched.
        if (!stack.is(ModData.SUBSTRATES)) {
            return;
        }
        BlockPos soilPos = targetSoil(event.getLevel(), event.getPos());
        if (soilPos == null) {
            return;
        }
        // The client has no ServerLevel, so it cancels with SUCCESS without touching data; the
        // server runs enrich, which may return FAIL.
        InteractionResult result = InteractionResult.SUCCESS;
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof ServerPlayer player) {
            result = enrich(player, level, soilPos, stack);
        }
        // Cancelling stops the click from also using the held item or the block normally.
        event.setCanceled(true);
        event.setCancellationResult(result);
    }

    /** Breaking the enriched soil itself puts the enrichment away. */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            LevelChunk chunk = level.getChunkAt(event.getPos());
            // remove reports true only if an entry existed, so the chunk is marked dirty only when
            // something changed. Breaking a plant leaves its soil's entry, because the key is the
            // broken position.
            if (chunk.hasData(ModData.SOIL) && chunk.getData(ModData.SOIL).remove(event.getPos())) {
                chunk.setUnsaved(true);
            }
        }
    }
}
