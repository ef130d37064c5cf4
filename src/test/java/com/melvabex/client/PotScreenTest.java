/*
 * Places a botanical pot next to the player and right-clicks it three times with the main hand
 * holding, in turn, forest substrate, a dewleaf and nothing. After one client tick, the last click
 * must have opened a PotScreen. Its menu must have 38 slots and must hold the dewleaf as plant and
 * the substrate, and a rendered frame must draw the dewleaf item and the GROWING status text.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.client.screen.PotScreen;
import com.melvabex.pot.PotStatus;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** A pot filled and opened by right clicks shows its slots and its status line. */
class PotScreenTest {

    @Test
    void potScreenShowsSlotsAndStatus() {
        StandinLoader.load(Dist.CLIENT);
        var server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        var level = server.overworld();
        BlockPos pos = player.blockPosition().offset(1, 0, 1);
        level.setBlock(pos, ModBlocks.BOTANICAL_POT.get().defaultBlockState(), 3);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // The empty stack comes last so that the click that opens the screen happens after the
        // substrate and plant have been used on the pot.
        for (ItemStack stack : new ItemStack[] {new ItemStack(ModItems.FOREST_SUBSTRATE.get()), new ItemStack(ModItems.DEWLEAF.get()), ItemStack.EMPTY}) {
            // The same stack is put in the hand and passed to useItemOn, so the hand and the use
            // agree on which item is being used.
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
        }
        ClientBootstrap.tick();

        PotScreen screen = assertInstanceOf(PotScreen.class, Minecraft.getInstance().screen, "the empty hand opens the pot");
        var menu = screen.getMenu();
        // 36 = 27 main-inventory slots + 9 hotbar slots, added to the pot's own 2 slots.
        assertEquals(2 + 36, menu.slots.size(), "plant, substrate and the player's inventory");
        assertTrue(menu.getPlant().is(ModItems.DEWLEAF.get()) && menu.getSubstrate().is(ModItems.FOREST_SUBSTRATE.get()));
        GuiGraphics frame = ClientBootstrap.renderFrame();
        assertTrue(frame.items.stream().anyMatch(s -> s.is(ModItems.DEWLEAF.get())), "the plant is drawn");
        assertTrue(frame.texts.contains(I18n.get(PotStatus.GROWING.translationKey())), "status line: " + frame.texts);
    }
}
