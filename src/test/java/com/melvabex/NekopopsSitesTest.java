/*
 * Checks that creepers move away from a placed nikopops block and stop doing so once it is
 * removed. Every test shares one overworld, started once in start, and spawns creepers through
 * creeper at the surface height measured there. Each test places the flower with setBlock, spawns
 * a creeper and advances the server a fixed number of ticks before reading the creeper's position.
 * The first test also removes the flower and asks NekopopsSites.nearest whether the site is still
 * indexed before spawning a second creeper.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.plant.NekopopsSites;
import com.melvabex.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** A placed nikopops is indexed (NekopopsSites) and creepers joining the level flee from it. */
class NekopopsSitesTest {
    /**
     * Shared by both tests, so blocks and creepers from one test are still in the level when the
     * other runs.
     */
    private static ServerLevel level;
    /**
     * Measured once at column (0, 0) and also used for the flower at x 64, so both flowers sit at
     * that height.
     */
    private static int y;

    @BeforeAll
    static void start() {
        StandinLoader.load(Dist.CLIENT);
        level = StandinServer.start().overworld();
        y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
    }

    private static Creeper creeper(double x, double z) {
        Creeper creeper = EntityType.CREEPER.create(level);
        // Yaw and pitch are 0, and the creeper stands at the measured surface height.
        creeper.moveTo(x, y, z, 0, 0);
        level.addFreshEntity(creeper);
        return creeper;
    }

    @Test
    void creeperRunsFromTheFlowerUntilItIsBroken() {
        BlockPos flower = new BlockPos(0, y, 0);
        level.setBlock(flower, ModBlocks.NIKOPOPS.get().defaultBlockState(), 3);
        // The flower's bottom centre is (0.5, y, 0.5), so this creeper starts 3 blocks east of it
        // and must end more than 6 away.
        Creeper near = creeper(3.5, 0.5);
        StandinServer.tick(60);
        assertTrue(near.position().distanceTo(Vec3.atBottomCenterOf(flower)) > 6, "fled to " + near.position());

        level.setBlock(flower, Blocks.AIR.defaultBlockState(), 3);
        // After the flower is set to air, an 8-block search around its spot must find nothing.
        assertNull(NekopopsSites.nearest(level, Vec3.atBottomCenterOf(flower), 8));
        // Spawned 2 blocks from the removed flower; its x must stay at 2.5 within 1e-6 over 40
        // ticks.
        Creeper after = creeper(2.5, 0.5);
        StandinServer.tick(40);
        assertEquals(2.5, after.getX(), 1e-6, "nothing left to flee from");
    }

    @Test
    void creeperBeyondTheRadiusStays() {
        BlockPos flower = new BlockPos(64, y, 0);
        level.setBlock(flower, ModBlocks.NIKOPOPS.get().defaultBlockState(), 3);
        // The creeper stands at x 74.5, 10 blocks east of the flower's centre at 64.5.
        Creeper far = creeper(64.5 + 10, 0.5); // the radius is 7
        StandinServer.tick(40);
        assertEquals(74.5, far.getX(), 1e-6);
    }
}
