/*
 * Discovers dewleaf and echomoss for the server player through ResearchManager and checks that the
 * client-side research data reports echomoss as DISCOVERED. It then opens the journal by using a
 * botanical journal from the main hand. A rendered frame must list both plant names plus the
 * unknown placeholder for locked plants. After the search field is clicked and the first four
 * characters of echomoss's name are typed, only echomoss may remain among the drawn texts.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.MelvaBex;
import com.melvabex.client.journal.JournalScreen;
import com.melvabex.client.journal.JournalSearchField;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModItems;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** The journal, opened through the botanical journal's use, lists the synced research and its search narrows it. */
class JournalScreenTest {

    @Test
    void journalListsResearchAndSearchNarrowsIt() {
        StandinLoader.load(Dist.CLIENT);
        var server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        var plants = Plants.registry(server.registryAccess()).orElseThrow();
        for (String plant : List.of("dewleaf", "echomoss"))
            ResearchManager.discover(player, plants.getHolderOrThrow(ResourceKey.create(Plants.REGISTRY_KEY, MelvaBex.id(plant))),
                    player.blockPosition());
        // No tick runs between the discover calls and this check, so the test expects the discover
        // calls alone to update the client copy.
        assertEquals(ResearchStatus.DISCOVERED, ClientResearchData.status(MelvaBex.id("echomoss")), "research synced to the client");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOTANICAL_JOURNAL.get()));
        // The journal is placed in the server player's hand, so syncPlayer runs before useItem to
        // make the client-side use act on the journal.
        ClientBootstrap.syncPlayer(Minecraft.getInstance());
        ClientBootstrap.useItem(InteractionHand.MAIN_HAND);
        JournalScreen journal = assertInstanceOf(JournalScreen.class, Minecraft.getInstance().screen);
        ClientBootstrap.tick(8); // the held journal opens before it can be read
        String dewleaf = ModBlocks.DEWLEAF.get().getName().getString(), echomoss = ModBlocks.ECHOMOSS.get().getName().getString();
        String unknown = I18n.get("journal.melvabex.unknown.name");
        List<String> drawn = ClientBootstrap.renderFrame().texts;
        assertTrue(drawn.contains(dewleaf) && drawn.contains(echomoss), "both discoveries listed: " + drawn);
        assertTrue(drawn.contains(unknown), "locked plants show the placeholder");

        var search = (JournalSearchField) journal.children().stream().filter(JournalSearchField.class::isInstance).findFirst().orElseThrow();
        // Clicking one unit inside the field's top-left corner with button 0 (left) gives the
        // search field focus so that the typed characters reach it.
        journal.mouseClicked(search.getX() + 1, search.getY() + 1, 0);
        // Assumes the name has at least four characters, otherwise substring throws; a name such
        // as "Echomoss" would type "Echo".
        for (char c : echomoss.substring(0, 4).toCharArray()) journal.charTyped(c, 0);
        drawn = ClientBootstrap.renderFrame().texts;
        assertTrue(drawn.contains(echomoss), "the match stays: " + drawn);
        // Passes only if the four-character prefix does not also occur in dewleaf's name, and only
        // if locked rows are hidden while a search is active.
        assertFalse(drawn.contains(dewleaf) || drawn.contains(unknown), "the others and locked rows drop out: " + drawn);
    }
}
