package com.melvabex.pot;

import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.plant.Symbiosis;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Everything the pot can say about itself, in the order {@link #evaluate} asks the questions:
 *
 * <ol>
 *     <li>What is in it? → {@link #EMPTY}</li>
 *     <li>Does the plant want this soil? → {@link #NO_SUBSTRATE}, {@link #INCOMPATIBLE}</li>
 *     <li>Is it done? → {@link #MATURE}</li>
 *     <li>Will it grow at all? → {@link #LONELY}</li>
 *     <li>How well? → {@link #TOLERATED}, {@link #GROWING}</li>
 * </ol>
 */
public enum PotStatus {
    /** No plant: the pot is just a pot. */
    EMPTY,
    /** A plant, but nothing under it to grow in. */
    NO_SUBSTRATE,
    /** Substrate the plant will not touch: it wilts. */
    INCOMPATIBLE,
    /** Required to thrive with a companion block beside the pot, and there isn't one. */
    LONELY,
    /** Substrate it merely survives in: grows at a reduced rate. */
    TOLERATED,
    /** Happy in its soil: growing at full speed. */
    GROWING,
    /** Fully grown: harvest a cutting, or keep it for the station effect. */
    MATURE;

    /** Pure: the single place that encodes the order of the questions above. */
    public static PotStatus evaluate(RegistryAccess access, ItemStack plantStack, ItemStack substrate,
                                     int growth, boolean companionPresent) {
        Optional<Holder.Reference<PlantDefinition>> plant = Plants.byItem(access, plantStack);
        // An empty stack or an item with no plant definition reads as EMPTY, even with substrate
        // present.
        if (plant.isEmpty()) return EMPTY;
        if (substrate.isEmpty()) return NO_SUBSTRATE;

        boolean preferred = plant.get().value().prefers(substrate);
        if (!preferred && !plant.get().value().tolerates(substrate)) return INCOMPATIBLE;

        // This check comes after the soil check, so incompatible soil still wilts a grown plant.
        // It comes before the companion and soil-quality checks, so a grown plant stays MATURE
        // without its companion.
        if (growth >= PotBlockEntity.MAX_GROWTH) return MATURE; // growth survives a soil change

        // A plant that requires its companion does not grow without one.
        boolean needsCompany = plant.get().value().symbiosis()
                .map(Symbiosis::required).orElse(false);
        if (needsCompany && !companionPresent) return LONELY;

        // When a substrate is both preferred and tolerated, preferred wins.
        return preferred ? GROWING : TOLERATED;
    }

    /** Only living statuses advance the growth counter. */
    public boolean canGrow() {
        // MATURE is excluded, which caps growth at MAX_GROWTH.
        return this == GROWING || this == TOLERATED;
    }

    public boolean isWilted() {
        return this == NO_SUBSTRATE || this == INCOMPATIBLE || this == LONELY;
    }

    public String translationKey() {
        // For example, NO_SUBSTRATE becomes "pot.melvabex.status.no_substrate".
        return "pot.melvabex.status." + name().toLowerCase(Locale.ROOT);
    }
}
