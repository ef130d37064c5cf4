/*
 * Drives the balance command as a player would type it, against a world opened once for the class.
 * The first test sets the typing player's balance, then a second player's by name, and checks that
 * the first balance is left alone. The second test checks the range limits and the permission
 * check, after which the balance must still be the value set before.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.balance.BalanceManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinCommands;
import standin.StandinLoader;
import standin.StandinServer;

/** `/melvabex balance set <value> [player]`, typed by the player (BalanceManager.registerCommands). */
class BalanceCommandTest {
    private static ServerPlayer player;

    @BeforeAll
    static void openWorld() {
        StandinLoader.load(Dist.CLIENT);
        // The first player in the opened world is the command source for every test.
        player = ClientBootstrap.openWorld().getPlayerList().getPlayers().getFirst();
    }

    @Test
    void setChangesTheBalanceOfTheSourceOrTheNamedPlayer() {
        assertEquals("Set Dev's balance to 40", StandinServer.runCommand(player, "/melvabex balance set 40"));
        assertEquals(40, BalanceManager.get(player));

        ServerPlayer other = StandinServer.addPlayer("Alex");
        assertEquals("Set Alex's balance to 10", StandinServer.runCommand(player, "/melvabex balance set 10 Alex"));
        assertEquals(10, BalanceManager.get(other));
        // The named-player form must not touch the source's own balance.
        assertEquals(40, BalanceManager.get(player));
    }

    @Test
    void outOfRangeOrWithoutPermissionIsRefused() {
        // Set directly first, so the final check doesn't depend on test order.
        BalanceManager.set(player, 70);
        assertTrue(StandinServer.runCommand(player, "melvabex balance set 101").startsWith("Integer must not be more than 100, found 101"));
        assertTrue(StandinServer.runCommand(player, "melvabex balance set -1").startsWith("Integer must not be less than 0, found -1"));
        // At permission level 0 the command is hidden, so the parser reports it as unknown rather
        // than refusing it.
        String refused = StandinCommands.run(StandinServer.commands(), player, 0, "melvabex balance set 10");
        assertTrue(refused.startsWith("Unknown or incomplete command"), refused);
        assertEquals(70, BalanceManager.get(player));
    }
}
