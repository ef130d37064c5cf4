/*
 * Checks that right-clicking a powder pouch onto a slot takes the slot's powder only when the slot
 * allows pickup. One pouch is used for two passes: first an open slot, then a slot whose mayPickup
 * returns false. Each pass holds five frost powder and calls overrideStackedOnOther with
 * SECONDARY, which is the right-click action. Because the pouch is reused, the second pass also
 * shows that nothing more went in.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** A pouch right-clicked onto a slot takes the slot's powder only as the slot allows. */
class PouchGestureTest {

    @Test
    void aPouchFillsFromAnOpenSlotButNotFromALockedOne() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        ServerPlayer player = StandinServer.addPlayer("Alex");
        ItemStack pouch = new ItemStack(ModItems.LINEN_POWDER_POUCH.get());
        // The order matters: the open pass fills the pouch with 5, so the locked pass can check
        // that the pouch stays at 5.
        for (boolean locked : new boolean[] {false, true}) {
            ItemStack powder = new ItemStack(ModItems.POWDER.get(), 5);
            powder.set(ModComponents.POWDER.get(), MelvaBex.id("frost_powder"));
            // The anonymous slot wraps a one-item SimpleContainer at index 0; only its mayPickup
            // is changed, and it follows the loop's locked flag.
            Slot slot = new Slot(new SimpleContainer(powder), 0, 0, 0) {
                @Override
                public boolean mayPickup(Player player) {
                    return !locked;
                }
            };
            // The call must return true in both passes, so the gesture is handled even when the
            // locked slot refuses it.
            assertTrue(pouch.overrideStackedOnOther(slot, ClickAction.SECONDARY, player));
            assertEquals(locked ? 5 : 0, slot.getItem().getCount(), locked ? "a locked slot keeps its powder" : "the powder is taken");
            // Only the first entry of the pouch's contents is read; it holds 5 after both passes.
            assertEquals(5, PouchItem.contents(pouch).getFirst().getCount(), "the pouch holds only what it took");
        }
    }
}
