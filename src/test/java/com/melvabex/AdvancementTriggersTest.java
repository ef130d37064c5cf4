/*
 * Runs one scenario on a fresh server. An item entity holding a botanical pot spawns on the player
 * so it gets picked up, then a leaf sentinel is killed by a player attack, and each step must
 * grant its advancement.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** The advancements the host's triggers grant: picking up a botanical pot, killing a leaf sentinel. */
class AdvancementTriggersTest {
    @Test
    void pickingUpAPotAndKillingASentinelEarnTheirAdvancements() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        ServerPlayer player = StandinServer.addPlayer("Alex");
        ServerLevel level = player.serverLevel();

        // The item spawns at the player's own position, so pickup needs no movement.
        level.addFreshEntity(new ItemEntity(level, player.getX(), player.getY(), player.getZ(),
                new ItemStack(ModItems.BOTANICAL_POT.get())));
        // Five ticks give the pickup time to happen and its trigger time to fire.
        for (int tick = 0; tick < 5; tick++) StandinServer.tick();
        assertTrue(BonAdvancements.has(player, "pot"), "picking up a botanical pot earns pot");

        ForestDefenderEntity sentinel = ModEntities.LEAF_SENTINEL.get().create(level);
        sentinel.moveTo(player.getX() + 2, player.getY(), player.getZ(), 0, 0);
        level.addFreshEntity(sentinel);
        // 1000 damage under a player attack source; the next assertion expects this to count as
        // the player's kill at once, with no ticks in between.
        sentinel.hurt(level.damageSources().playerAttack(player), 1000);
        assertTrue(BonAdvancements.has(player, "defender_slain"), "killing a leaf sentinel earns defender_slain");
    }
}
