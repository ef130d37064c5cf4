/*
 * Checks amulet wearing with the Accessories integration loaded. An amulet equipped through
 * AccessoriesCompat raises max health by the configured vitality amount, one held in the off hand
 * changes nothing, and the belt slot count is read from data. One server is started for the whole
 * class, so each test adds its own player.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.alchemy.amulet.AmuletFrame;
import com.melvabex.compat.accessories.AccessoriesCompat;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** With Accessories loaded, amulets count where Accessories wears them (AmuletWearing, AmuletEffects). */
class AccessoriesAmuletTest {

    @BeforeAll
    static void startWithAccessories() {
        // Loads the mod for the client dist with the extra flag set, before the server starts.
        StandinLoader.load(Dist.CLIENT, true);
        StandinServer.start();
    }

    private static ItemStack heartwoodAmulet() {
        return ModItems.amulet(ModItems.AMULET.get(), AmuletFrame.LEAF, "heartwood", "moonthread");
    }

    @Test
    void equippedHeartwoodAmuletAddsHealth() {
        ServerPlayer player = StandinServer.addPlayer("Alex");
        float base = player.getMaxHealth();
        assertTrue(AccessoriesCompat.equip(player, heartwoodAmulet()));
        StandinServer.tick(20);
        // Twenty ticks pass first so the wearing check has run. The expected rise is read from
        // config; for example, a base of 20 plus a configured 4 must give 24, within 1e-6.
        assertEquals(base + BonConfig.COMMON.amuletVitalityHealth.getAsDouble(), player.getMaxHealth(), 1e-6);
    }

    @Test
    void anAmuletInTheOffHandDoesNotCount() {
        ServerPlayer player = StandinServer.addPlayer("Steve");
        float base = player.getMaxHealth();
        player.setItemInHand(InteractionHand.OFF_HAND, heartwoodAmulet());
        StandinServer.tick(20);
        // Exact equality: holding the amulet in the off hand must not add even a fraction.
        assertEquals(base, player.getMaxHealth());
    }

    @Test
    void beltSlotCountComesFromData() {
        // The count is read from the overworld, so it comes from the world's loaded data.
        assertEquals(2, AccessoriesCompat.beltSlots(StandinServer.overworld()));
    }
}
