/*
 * Drinks a murky brew through the server's useItem and checks that drinking takes 32 ticks and
 * then leaves nausea and a glass bottle in hand.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.StandinLoader;
import standin.StandinServer;

/** Drinking the murky brew (TonicItem) to the end. */
class MurkyBrewTest {

    @Test
    void drinkingGivesNauseaAndLeavesABottle() {
        StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        ServerPlayer player = StandinServer.addPlayer("Alex");
        ItemStack brew = new ItemStack(ModItems.MURKY_BREW.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, brew);
        player.gameMode.useItem(player, player.serverLevel(), brew, InteractionHand.MAIN_HAND);
        // After 31 ticks the brew is still held, so drinking hasn't finished early.
        StandinServer.tick(31);
        assertTrue(player.getMainHandItem().is(ModItems.MURKY_BREW.get()), "still drinking");
        // The 32nd tick finishes the drink; CONFUSION is the nausea effect.
        StandinServer.tick();
        assertTrue(player.hasEffect(MobEffects.CONFUSION));
        assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
    }
}
