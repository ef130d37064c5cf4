/*
 * Checks the ancient tree feature and the blooming_labyrinth structure by running them from their
 * registry entries on one shared overworld. count scans every block in a box, bounds included, and
 * tallies the states that pass a test. placeTree looks up the ancient_tree configured feature and
 * places it with a RandomSource seeded with 7, so the tree is the same on every run. The labyrinth
 * test first turns the world flat and searches for a fitting seed. It then builds the
 * StructureStart at chunk (20, 20) and places it one chunk at a time across its bounding box
 * before counting blocks.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.registry.ModBlocks;
import com.melvabex.worldgen.labyrinth.LabyrinthLayout;
import com.melvabex.worldgen.labyrinth.LabyrinthStructures;
import com.melvabex.worldgen.labyrinth.RelicBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.LongStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** The ancient tree feature and the blooming_labyrinth structure, run from their data entries. */
class WorldgenTest {
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        StandinLoader.load(Dist.CLIENT);
        level = StandinServer.start().overworld();
    }

    /**
     * Visits every position in the box, bounds included, so the cost grows with its volume.
     */
    private static int count(BoundingBox box, Predicate<BlockState> test) {
        int n = 0;
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            if (test.test(level.getBlockState(pos))) n++;
        }
        return n;
    }

    private static boolean placeTree(BlockPos origin) {
        ConfiguredFeature<?, ?> tree = level.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE)
                .getOrThrow(ResourceKey.create(Registries.CONFIGURED_FEATURE, MelvaBex.id("ancient_tree")));
        // The fixed seed 7 makes the tree's shape repeat on every run.
        return tree.place(level, level.getChunkSource().getGenerator(), RandomSource.create(7), origin);
    }

    @Test
    void ancientTreeGrowsOnDirtOnly() {
        // Origin at x 8, z 8, on the topmost non-air block height of that column.
        BlockPos origin = new BlockPos(8, level.getHeight(Heightmap.Types.WORLD_SURFACE, 8, 8), 8);
        assertTrue(placeTree(origin));
        // A box from -8 to 24 on x and z, and from 6 below to 32 above the origin, is searched for
        // the tree's blocks.
        BoundingBox around = new BoundingBox(-8, origin.getY() - 6, -8, 24, origin.getY() + 32, 24);
        assertTrue(count(around, s -> s.is(ModBlocks.ANCIENT_LOG.get())) > 20);
        assertTrue(count(around, s -> s.is(ModBlocks.ANCIENT_LEAVES.get())) > 20);
        assertTrue(count(around, s -> s.is(ModBlocks.ANCIENT_FRUIT.get())) > 0);

        // Same height, at (200, 200), with stone put under it; the feature must return false and
        // leave the spot as air.
        BlockPos onStone = new BlockPos(200, origin.getY(), 200);
        level.setBlock(onStone.below(), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(placeTree(onStone));
        assertTrue(level.getBlockState(onStone).isAir());
    }

    @Test
    void labyrinthLaysOutAndBuildsItsPiece() {
        // Ground at y 63, the sea level, so the site is dry and level.
        List<BlockState> layers = new ArrayList<>(Collections.nCopies(127, Blocks.STONE.defaultBlockState()));
        layers.add(Blocks.GRASS_BLOCK.defaultBlockState());
        level.setFlatLayers(layers);
        // A seed whose heart holds a relic (sword or axe).
        long seed = LongStream.range(0, 1000).filter(s -> new LabyrinthLayout(RandomSource.create(s).nextLong()).heart().ordinal()
                % 3 != 0).findFirst().orElseThrow();
        Structure labyrinth = level.registryAccess().registryOrThrow(Registries.STRUCTURE).getOrThrow(LabyrinthStructures.KEY);
        ChunkPos chunk = new ChunkPos(20, 20);
        // One seed feeds the RandomState, the random source and the world seed, and the biome
        // check accepts every biome.
        StructureStart start = labyrinth.generate(new Structure.GenerationContext(level.registryAccess(),
                level.getChunkSource().getGenerator(), new RandomState(seed), RandomSource.create(seed), seed, chunk, level, b -> true));
        assertTrue(start.isValid());

        BoundingBox all = start.getBoundingBox();
        // Shifting by 4 turns block coordinates into chunk coordinates; for example x 310 to 330
        // gives chunks 19 and 20.
        for (int cx = all.minX() >> 4; cx <= all.maxX() >> 4; cx++) {
            for (int cz = all.minZ() >> 4; cz <= all.maxZ() >> 4; cz++) {
                // Each call is clipped to one chunk's columns, x from cx shifted left by 4 up to
                // that plus 15, over the full build height.
                start.placeInChunk(level, level.structureManager(), level.getChunkSource().getGenerator(), RandomSource.create(seed),
                        new BoundingBox(cx << 4, level.getMinBuildHeight(), cz << 4, (cx << 4) + 15, level.getMaxBuildHeight() - 1, (cz << 4) + 15),
                        new ChunkPos(cx, cz));
            }
        }
        assertTrue(count(all, s -> s.is(ModBlocks.LABYRINTH_HEDGE.get()) || s.is(ModBlocks.BREATHING_HEDGE.get())) > 100, "hedges");
        // Exactly one relic block is expected, the one at the heart.
        assertTrue(count(all, s -> s.getBlock() instanceof RelicBlock) == 1, "the heart's relic");
        assertTrue(count(all, s -> s.is(Blocks.CHEST)) > 1, "chests");
        assertTrue(count(all, s -> s.is(ModBlocks.KEEPER_TABLET.get())) > 0, "tablets");
        assertTrue(count(all, s -> s.is(ModBlocks.WAYSTONE.get())) > 0, "waystones");
        // Exactly two statue blocks are expected.
        assertTrue(count(all, s -> s.is(ModBlocks.KEEPER_STATUE.get())) == 2, "a two-block keeper statue");
        assertTrue(count(all, s -> s.is(ModBlocks.REMAINS.get())) > 0, "remains");
    }
}
