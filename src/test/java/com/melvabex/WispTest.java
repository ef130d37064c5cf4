/*
 * Checks where a wisp leads the player: home for a trusted balance, somewhere else for a lower
 * one. The level and player are set up once and shared by all tests. wisp spawns a wisp one block
 * above the player with a given home. follow moves the player onto the wisp's x and z every tick,
 * for up to 600 ticks, until the wisp is removed. Trust is set through BalanceManager, either at
 * WispEntity.TRUSTED or one below it.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.balance.BalanceManager;
import com.melvabex.creature.wisp.WispEntity;
import com.melvabex.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** A wisp leads a trusted player home and an untrusted one to a decoy, then goes out. */
class WispTest {
    /**
     * Shared across tests, so each test sets the balance itself before spawning a wisp.
     */
    private static ServerPlayer player;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        player = StandinServer.addPlayer("Alex");
        level = player.serverLevel();
    }

    private static WispEntity wisp(BlockPos home) {
        WispEntity wisp = ModEntities.WISP.get().create(level);
        // The wisp starts one block above the player's feet.
        wisp.moveTo(player.getX(), player.getY() + 1, player.getZ(), 0, 0);
        wisp.setHome(home);
        level.addFreshEntity(wisp);
        return wisp;
    }

    /** The player follows the wisp until it goes out; returns how far from home it went out. */
    private static double follow(WispEntity wisp, BlockPos home) {
        for (int tick = 0; tick < 600 && !wisp.isRemoved(); tick++) {
            // The player keeps its own y; only x and z follow the wisp.
            player.teleportTo(wisp.getX(), player.getY(), wisp.getZ());
            StandinServer.tick();
        }
        // Fails if the wisp is still there after 600 ticks.
        assertTrue(wisp.isRemoved(), "the wisp goes out once it has arrived");
        // The distance is measured from the wisp's last position to the bottom centre of home.
        return wisp.position().distanceTo(Vec3.atBottomCenterOf(home));
    }

    @Test
    void trustedPlayerIsLedHome() {
        BalanceManager.set(player, WispEntity.TRUSTED);
        // Home is 12 blocks east, and the wisp must go out within 3 blocks of it.
        BlockPos home = player.blockPosition().east(12);
        assertTrue(follow(wisp(home), home) < 3);
    }

    @Test
    void untrustedPlayerIsLedToADecoy() {
        // One below the threshold is the highest balance that still counts as untrusted.
        BalanceManager.set(player, WispEntity.TRUSTED - 1);
        BlockPos home = player.blockPosition().south(12);
        // Home is 12 blocks south, and the wisp must go out more than 20 blocks from it.
        assertTrue(follow(wisp(home), home) > 20);
    }

    @Test
    void aHitPutsItOutWithoutHarm() {
        WispEntity wisp = wisp(player.blockPosition());
        // hurt returns false, the wisp is removed, and its health stays at 4, so the hit ends it
        // without doing damage.
        assertFalse(wisp.hurt(level.damageSources().generic(), 1));
        assertTrue(wisp.isRemoved());
        assertEquals(4, wisp.getHealth());
    }
}
