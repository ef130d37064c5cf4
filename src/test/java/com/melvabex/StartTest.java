/*
 * Checks start-up the way a player would see it. The test loads the mod for the client dist and
 * checks that both the common and the client mod classes were built and that the dewleaf block has
 * its registry id. It then opens one world with its single player and runs two typed commands,
 * judging each by the text StandinServer.runCommand returns.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.client.MelvaBexClient;
import com.melvabex.registry.ModBlocks;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;
import standin.StandinServer;

/** The start as the example runs it: the client dist, one world, one player, a typed command. */
class StartTest {

    @Test
    void modStartsOnTheClientAndAnswersACommand() {
        StandinLoader.Handle mod = StandinLoader.load(Dist.CLIENT);
        assertTrue(mod.modInstances().stream().anyMatch(MelvaBex.class::isInstance), "MelvaBex is constructed");
        assertTrue(mod.modInstances().stream().anyMatch(MelvaBexClient.class::isInstance), "and MelvaBexClient on the client");
        // The block's registry id is in the melvabex namespace.
        assertEquals("melvabex:dewleaf", ModBlocks.DEWLEAF.getId().toString());

        MinecraftServer server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        // Only checks that the reply contains 100, the balance a new player is given.
        assertTrue(StandinServer.runCommand(player, "melvabex balance get").contains("100"));
        // Only the start of the dispatcher's error text is compared.
        assertTrue(StandinServer.runCommand(player, "melvabex nothing").startsWith("Incorrect argument"),
                "an unknown command gets the dispatcher's error");
    }
}
