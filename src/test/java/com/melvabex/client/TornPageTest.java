/*
 * Gives the player a torn page numbered 3 and checks that its hover name contains page 3's
 * translated title. It then uses the page from the main hand and checks that the opened screen's
 * rendered text shows that title. A torn page with no page component must open page 0's title
 * instead.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** Using a torn page opens its page screen; a page without a number opens page 0. */
class TornPageTest {

    /**
     * Clears the current screen first, so the notNull check proves that this use opened a screen
     * and that no screen was left over from an earlier call.
     */
    private static String open(ServerPlayer player, ItemStack page) {
        Minecraft.getInstance().setScreen(null);
        player.setItemInHand(InteractionHand.MAIN_HAND, page);
        ClientBootstrap.syncPlayer(Minecraft.getInstance());
        ClientBootstrap.useItem(InteractionHand.MAIN_HAND);
        assertNotNull(Minecraft.getInstance().screen, "the page screen opens");
        return ClientBootstrap.renderFrame().text();
    }

    @Test
    void tornPageOpensItsPage() {
        StandinLoader.load(Dist.CLIENT);
        ServerPlayer player = ClientBootstrap.openWorld().getPlayerList().getPlayers().getFirst();
        ItemStack page = new ItemStack(ModItems.TORN_PAGE.get());
        page.set(ModComponents.PAGE.get(), 3);
        String title = I18n.get("labyrinth.melvabex.page.3.title");
        assertTrue(page.getHoverName().getString().contains(title), "the item is named after its page");
        assertTrue(open(player, page).contains(title));
        assertTrue(open(player, new ItemStack(ModItems.TORN_PAGE.get())).contains(I18n.get("labyrinth.melvabex.page.0.title")));
    }
}
