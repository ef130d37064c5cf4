/*
 * Checks that research discovered on the server shows up in the client's copy.
 * ClientBootstrap.openWorld runs a world with a client attached in the same process, so
 * ClientResearchData can be read right after a server call. There is no tick between
 * ResearchManager.discover and the client checks, so the update must already be there when
 * discover returns.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.client.ClientResearchData;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModBlocks;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** A discovery on the server reaches the client through SyncResearchPayload and ModNetwork's handler. */
class ResearchSyncTest {

    @Test
    void discoveryReachesTheClient() {
        StandinLoader.load(Dist.CLIENT);
        MinecraftServer server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        // The dewleaf's plant holder from the Plants data; the test stops here if there is none.
        var dewleaf = Plants.byBlock(server.registryAccess(), ModBlocks.DEWLEAF.get()).orElseThrow();
        ResourceLocation id = Plants.id(dewleaf);
        // A precondition: before discovery the client knows nothing of this plant.
        assertEquals(ResearchStatus.UNKNOWN, ClientResearchData.status(id));

        // discover must return true for a plant the player has not seen.
        assertTrue(ResearchManager.discover(player, dewleaf, player.blockPosition()));
        assertEquals(ResearchStatus.DISCOVERED, ClientResearchData.status(id));
        // Compares the server's whole progress entry for the plant with the client's copy, not
        // just the status.
        assertEquals(ResearchManager.progress(player).get(id), ClientResearchData.get(id), "the biome comes along too");
    }
}
