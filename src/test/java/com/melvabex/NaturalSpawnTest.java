/*
 * Sets the overworld's default biome to forest on a fresh server, adds a player, runs 200 ticks
 * and then looks for gnomes around the origin. On the default ground at least one must appear, and
 * the first must be the MOSS variant. With stone, dirt and water as the flat layers, none may
 * appear.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.creature.gnome.GnomeEntity;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** Gnomes come by themselves to a player in a forest (add_spawns, the mod's spawn placement), never onto water. */
class NaturalSpawnTest {
    private ServerLevel level;

    @BeforeEach
    void aPlayerInAForest() {
        StandinLoader.load(Dist.CLIENT);
        level = StandinServer.start().overworld();
        level.setDefaultBiome(level.registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(Biomes.FOREST));
    }

    private List<GnomeEntity> gnomesAfterAWhile() {
        StandinServer.addPlayer("Alex");
        // The player joins only here, after each test has shaped the world, so spawning sees that
        // setup.
        StandinServer.tick(200);
        // A box 320 by 200 by 320 blocks, centred on the origin.
        return level.getEntitiesOfClass(GnomeEntity.class, new AABB(-160, -100, -160, 160, 100, 160));
    }

    @Test
    void aForestGnomeSpawns() {
        List<GnomeEntity> gnomes = gnomesAfterAWhile();
        assertFalse(gnomes.isEmpty());
        assertEquals(GnomeEntity.Variant.MOSS, gnomes.get(0).getVariant(), "the forest's variant");
    }

    @Test
    void noGnomeSpawnsOnWater() {
        // Stone, dirt, then water; this is set before gnomesAfterAWhile adds the player.
        level.setFlatLayers(List.of(Blocks.STONE.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.WATER.defaultBlockState()));
        assertTrue(gnomesAfterAWhile().isEmpty());
    }
}
