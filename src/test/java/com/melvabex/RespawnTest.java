/*
 * Checks that research and balance outlive a death and a save-and-reload of the world, on both the
 * server and the client. The game directory points at a JUnit temporary folder, and the world is
 * opened through a real client. The test discovers the dewleaf and sets the balance to 40, then
 * kills the player. It wipes the client's copies before respawning, so any values seen afterwards
 * must have been sent again. It then sets a new balance, leaves the world, opens it again with the
 * same LevelSettings, and checks that everything came back from the saved data.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.balance.BalanceManager;
import com.melvabex.client.ClientBalanceData;
import com.melvabex.client.ClientResearchData;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModBlocks;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** Research and balance survive death (copyOnDeath, PlayerRespawnEvent) and leaving the world (the player's saved data). */
class RespawnTest {

    @Test
    void researchAndBalanceSurviveDeathAndReachTheClientAgain(@TempDir Path gameDir) {
        // Set before the loader starts, so the saved world goes into the temporary folder.
        System.setProperty("standin.gameDir", gameDir.toString());
        StandinLoader.load(Dist.CLIENT);
        Minecraft mc = ClientBootstrap.client();
        // Survival on normal difficulty, not hardcore, with commands allowed; the same settings
        // object is reused at reopen.
        LevelSettings world = new LevelSettings("world", GameType.SURVIVAL, false, Difficulty.NORMAL, true, new GameRules(),
                WorldDataConfiguration.DEFAULT);
        MinecraftServer server = ClientBootstrap.openWorld(mc, world);
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        var dewleaf = Plants.byBlock(server.registryAccess(), ModBlocks.DEWLEAF.get()).orElseThrow();
        ResourceLocation id = Plants.id(dewleaf);
        ResearchManager.discover(player, dewleaf, player.blockPosition());
        BalanceManager.set(player, 40);

        // 1000 damage is far above the player's health, so the player dies.
        player.hurt(player.damageSources().generic(), 1000);
        // 20 ticks let the death go through before the respawn is asked for.
        ClientBootstrap.tick(20);
        assertTrue(player.isDeadOrDying());
        // The client copies are cleared, and 100 differs from the server's 40, so stale client
        // values cannot pass the checks below.
        ClientResearchData.clear();
        ClientBalanceData.set(100);
        mc.player.respawn();
        ServerPlayer respawned = server.getPlayerList().getPlayers().getFirst();
        // Respawning replaces the ServerPlayer object, so the data must have moved to the new one.
        assertNotSame(player, respawned);
        assertTrue(respawned.isAlive());
        assertEquals(ResearchStatus.DISCOVERED, ResearchManager.progress(respawned).get(id).status());
        assertEquals(40, BalanceManager.get(respawned));
        assertEquals(ResearchStatus.DISCOVERED, ClientResearchData.status(id), "research is resent on respawn");
        assertEquals(40, ClientBalanceData.get(), "balance is resent on respawn");
        BalanceManager.set(respawned, 30);
        // A change made on the respawned player still reaches the client.
        assertEquals(30, ClientBalanceData.get(), "the client follows the new player");

        ClientBootstrap.leaveWorld(mc);
        // Leaving the world empties the client's research.
        assertEquals(ResearchStatus.UNKNOWN, ClientResearchData.status(id));
        // Reopening with the same settings loads the player's saved data from the temporary
        // folder.
        server = ClientBootstrap.openWorld(mc, world);
        assertEquals(30, BalanceManager.get(server.getPlayerList().getPlayers().getFirst()));
        assertEquals(30, ClientBalanceData.get());
        assertEquals(ResearchStatus.DISCOVERED, ClientResearchData.status(id));
    }
}
