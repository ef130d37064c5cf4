/*
 * Fills a linen powder pouch with five frost powder and five echo powder, in that order, puts the
 * pouch in inventory slot 20 and then holds the powder key so that the radial wheel opens.
 * Pointing straight down picks the second slot. The frame must show both powder stacks and the
 * echo powder's name. Releasing the key must leave counts 5 and 4 in the pouch and one powder
 * projectile within 8 blocks of the player.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.alchemy.powder.PowderProjectile;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** Holding the powder key opens the wheel; the slot pointed at is sent to the server, which throws that pinch. */
class PouchRadialTest {

    /**
     * Builds a stack of 5 powders whose POWDER component names the kind by its melvabex id.
     */
    private static ItemStack powder(String kind) {
        ItemStack stack = new ItemStack(ModItems.POWDER.get(), 5);
        stack.set(ModComponents.POWDER.get(), MelvaBex.id(kind));
        return stack;
    }

    @Test
    void wheelSendsTheChosenSlotAndTheServerThrowsIt() {
        StandinLoader.load(Dist.CLIENT);
        var server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        ItemStack pouch = new ItemStack(ModItems.LINEN_POWDER_POUCH.get()); // two slots: up and down
        for (String kind : List.of("frost_powder", "echo_powder")) ((PouchItem) pouch.getItem()).insert(pouch, powder(kind));
        // Slot 20 is in the main inventory, not the hotbar, so the throw works without the pouch
        // being held.
        player.getInventory().setItem(20, pouch);
        ClientBootstrap.tick();

        PouchRadial.POWDER_KEY.setDown(true);
        ClientBootstrap.tick();
        PouchRadial.pointAt(0, 30); // straight down: slot 1
        var frame = ClientBootstrap.renderFrame();
        assertEquals(2, frame.items.stream().filter(s -> s.is(ModItems.POWDER.get())).count(), "the wheel shows both kinds");
        assertTrue(frame.texts.contains(powder("echo_powder").getHoverName().getString()), "the pointed kind is named: " + frame.texts);
        // The choice is acted on when the key is released; the following tick carries it to the
        // server.
        PouchRadial.POWDER_KEY.setDown(false);
        ClientBootstrap.tick();

        List<ItemStack> left = PouchItem.contents(player.getInventory().getItem(20));
        // Each stack started at 5: the frost slot keeps 5 and the echo slot loses one pinch,
        // leaving 4.
        assertEquals(List.of(5, 4), left.stream().map(ItemStack::getCount).toList(), "one echo pinch taken");
        assertEquals(1, server.overworld().getEntitiesOfClass(PowderProjectile.class, player.getBoundingBox().inflate(8)).size());
    }
}
