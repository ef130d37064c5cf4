/*
 * Checks that a powder pouch worn on the belt through Accessories opens the powder wheel on the
 * client. The test fills a pouch with five frost powder and equips it through AccessoriesCompat.
 * After a tick, it holds POWDER_KEY down for one tick and one rendered frame, then looks for the
 * powder among the items drawn in that frame.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.compat.accessories.AccessoriesCompat;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** With Accessories, a powder pouch worn on the belt opens the wheel on the client. */
class BeltPouchRadialTest {

    @Test
    void beltWornPouchOpensTheWheel() {
        // The second argument loads the mod with Accessories.
        StandinLoader.load(Dist.CLIENT, true);
        var server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        ItemStack powder = new ItemStack(ModItems.POWDER.get(), 5);
        powder.set(ModComponents.POWDER.get(), MelvaBex.id("frost_powder"));
        ItemStack pouch = new ItemStack(ModItems.LINEN_POWDER_POUCH.get());
        ((PouchItem) pouch.getItem()).insert(pouch, powder);
        // Equipping must succeed, or the rest of the test proves nothing.
        assertTrue(AccessoriesCompat.equip(player, pouch));
        // One tick passes before the key is pressed.
        ClientBootstrap.tick();

        PouchRadial.POWDER_KEY.setDown(true);
        ClientBootstrap.tick();
        // The frame is rendered while the key is still held down.
        var frame = ClientBootstrap.renderFrame();
        PouchRadial.POWDER_KEY.setDown(false);
        // On failure, the message includes the frame's drawn text.
        assertTrue(frame.items.stream().anyMatch(s -> s.is(ModItems.POWDER.get())), "the wheel shows the pouch's powder: " + frame.text());
    }
}
