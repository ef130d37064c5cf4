/*
 * Runs on every entity tick but acts only for server-side item entities holding one of the three
 * offerings, and only on the configured tick interval. It then checks that the block the item sits
 * in is a water cauldron at level 3 that HerbalCauldronBlock.heated accepts. It also checks that
 * living item entities inside that block cover all offerings. If so, it takes one of each, hands
 * the position to awaken, and grants the advancement to the thrower and to nearby players.
 */
package com.melvabex.alchemy.cauldron;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * The cauldron ritual: drop one dewleaf, one echomoss and one copper ingot together into a full,
 * heated water cauldron and it wakes, turning into a filled herbal cauldron.
 *
 * <p>"Heated" is the herbal cauldron's own test ({@link HerbalCauldronBlock#heated}), so the
 * ritual respects whatever the cauldron sits over. One of each offering is consumed.
 */
@EventBusSubscriber(modid = "melvabex")
public final class CauldronRitual {
    private CauldronRitual() {
    }

    /**
     * Built anew on each call; the list order is also the order in which offerings are consumed.
     */
    private static List<Item> offerings() {
        return List.of(ModItems.DEWLEAF.get(), ModItems.ECHOMOSS.get(), Items.COPPER_INGOT);
    }

    @SubscribeEvent
    public static void onItemTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof ItemEntity item) || !(item.level() instanceof ServerLevel level)) {
            return;
        }
        // With an interval of 20, an item checks at tickCount 0, 20, 40 and so on, so any one
        // offering reaching its interval triggers the whole check.
        if (item.tickCount % BonConfig.COMMON.cauldronRitualCheckTicks.getAsInt() != 0
                || !offerings().contains(item.getItem().getItem())) {
            return;
        }
        BlockPos pos = item.blockPosition();
        BlockState state = level.getBlockState(pos);
        // Level 3 is the highest LayeredCauldronBlock level, so anything below 3 counts as not
        // full.
        if (!state.is(Blocks.WATER_CAULDRON) || state.getValue(LayeredCauldronBlock.LEVEL) < 3
                || !HerbalCauldronBlock.heated(level, pos)) {
            return;
        }
        // AABB(pos) is exactly the one block cube. The isAlive filter drops entities already
        // discarded this tick.
        List<ItemEntity> inside = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos),
                other -> other.isAlive());
        // Each offering needs one matching stack; the size of that stack does not matter.
        if (!offerings().stream().allMatch(offering -> inside.stream()
                .anyMatch(other -> other.getItem().is(offering)))) {
            return;
        }
        // All three in the cauldron: one of each is given up to the water.
        for (Item offering : offerings()) {
            // Only the first matching entity gives up an item, and it is discarded when its stack
            // reaches zero so no empty item entity is left behind.
            inside.stream().filter(other -> other.getItem().is(offering)).findFirst()
                    .ifPresent(other -> {
                        other.getItem().shrink(1);
                        if (other.getItem().isEmpty()) {
                            other.discard();
                        }
                    });
        }
        awaken(level, pos);
        // getOwner is the entity's recorded owner, so the thrower is credited even when out of
        // range of the search below.
        if (item.getOwner() instanceof ServerPlayer owner) {
            BonAdvancements.grant(owner, "herbal_cauldron");
        }
        // The box is the cauldron cube inflated by 8 in every direction, so it spans 17 blocks on
        // each axis.
        level.getEntitiesOfClass(ServerPlayer.class, new AABB(pos).inflate(8))
                .forEach(serverPlayer -> BonAdvancements.grant(serverPlayer, "herbal_cauldron"));
    }

    /** Turns the cauldron at {@code pos} into a full herbal cauldron, with particles and sounds. */
    public static void awaken(ServerLevel level, BlockPos pos) {
        // The block is placed first so that the herbal cauldron's block entity exists before
        // awakenFull sets water to 3 and clears the bowl.
        level.setBlock(pos, ModBlocks.HERBAL_CAULDRON.get().defaultBlockState(), Block.UPDATE_ALL);
        if (level.getBlockEntity(pos) instanceof HerbalCauldronBlockEntity cauldron) {
            cauldron.awakenFull();
        }
        level.sendParticles(ModParticles.LEAF_BIT.get(), pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
                24, 0.4, 0.3, 0.4, 0.04);
        level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                12, 0.3, 0.1, 0.3, 0.02);
        level.sendParticles(ModParticles.RESEARCH_SPARK.get(), pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                16, 0.3, 0.2, 0.3, 0.04);
        // A null player sends the sound to every nearby listener.
        level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 1.0F, 0.6F);
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.8F, 0.9F);
    }
}
