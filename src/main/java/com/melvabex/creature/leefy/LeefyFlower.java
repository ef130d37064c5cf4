/*
 * Defines the flower variants a leefy can carry, each with a flag for whether it glows, and maps
 * between variants, lowercase string keys and integer indices. choose builds a weighted table from
 * the biome and picks one entry with a single random roll over the summed weights. The
 * cold-temperature check runs first, then specific biomes or tags, then a default mix. Lookups
 * that match nothing fall back to BLUEBELL.
 */
package com.melvabex.creature.leefy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public enum LeefyFlower {
    /** Also the fallback when nothing else matches. */
    BLUEBELL(false),
    POPPY(false),
    DANDELION(false),
    ALLIUM(false),
    OXEYE_DAISY(false),
    CORNFLOWER(false),
    MOONTHREAD(true),
    BALANCEBLOOM(false),
    NIKOPOPS(false),
    ARCTICASTI(true);


    private final boolean glows;

    LeefyFlower(boolean glows) {
        this.glows = glows;
    }

    public boolean glows() {
        return glows;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static LeefyFlower of(int ordinal) {
        LeefyFlower[] all = values();
        // floorMod wraps any int into range, so negative or oversized indices never throw: with
        // ten constants, of(-1) gives ARCTICASTI and of(10) gives BLUEBELL. Reordering the
        // constants changes which flower each index maps to.
        return all[Math.floorMod(ordinal, all.length)];
    }

    public static LeefyFlower byKey(String key) {
        for (LeefyFlower flower : values()) {
            if (flower.key().equals(key)) return flower;
        }
        // Unknown keys, and null (equals(null) is false), fall back to BLUEBELL.
        return BLUEBELL;
    }

    private record Weighted(LeefyFlower flower, int weight) {
    }

    public static LeefyFlower choose(Holder<Biome> biome, RandomSource random) {
        List<Weighted> options = new ArrayList<>();
        // The branch order sets precedence, so a cold biome that is also a taiga gets the arctic
        // table.
        if (biome.value().getBaseTemperature() < 0.15F) {
            add(options, ARCTICASTI, 6, BLUEBELL, 2, MOONTHREAD, 1);
        } else if (is(biome, Biomes.CHERRY_GROVE)) {
            add(options, BALANCEBLOOM, 4, ALLIUM, 2, OXEYE_DAISY, 2);
        } else if (is(biome, Biomes.MEADOW) || is(biome, Biomes.FLOWER_FOREST)) {
            add(options, ALLIUM, 3, OXEYE_DAISY, 3, CORNFLOWER, 3, BALANCEBLOOM, 2, POPPY, 2, DANDELION, 2);
        } else if (biome.is(BiomeTags.IS_TAIGA) || is(biome, Biomes.DARK_FOREST)) {
            add(options, MOONTHREAD, 4, BLUEBELL, 4, ALLIUM, 1);
        } else if (is(biome, Biomes.PLAINS) || is(biome, Biomes.SUNFLOWER_PLAINS) || biome.is(BiomeTags.IS_SAVANNA)) {
            add(options, DANDELION, 3, POPPY, 3, NIKOPOPS, 3, OXEYE_DAISY, 2);
        } else {
            add(options, BLUEBELL, 5, POPPY, 2, DANDELION, 2, OXEYE_DAISY, 1, MOONTHREAD, 1, NIKOPOPS, 1);
        }

        int total = options.stream().mapToInt(Weighted::weight).sum();
        // nextInt needs a positive total, which every branch supplies. For the cold table, total
        // 9: rolls 0–5 give ARCTICASTI, 6–7 give BLUEBELL, and 8 gives MOONTHREAD.
        int roll = random.nextInt(total);
        for (Weighted option : options) {
            roll -= option.weight();
            if (roll < 0) {
                return option.flower();
            }
        }
        // The roll is always below the total, so the loop returns first; this line only satisfies
        // the compiler.
        return BLUEBELL;
    }

    private static boolean is(Holder<Biome> biome, ResourceKey<Biome> key) {
        return biome.is(key);
    }

    /** Adds alternating flower / weight pairs to the table. */
    private static void add(List<Weighted> options, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs must alternate flower then Integer. A wrong type throws ClassCastException,
            // and an odd count throws ArrayIndexOutOfBoundsException.
            options.add(new Weighted((LeefyFlower) pairs[i], (Integer) pairs[i + 1]));
        }
    }
}
