/*
 * Places a botanical pot beside the server player, puts a research lens in inventory slot 9, and
 * right-clicks the pot with an empty hand so that the client opens a PotScreen. It then moves the
 * GLFW cursor to the centre of the menu slot that holds the lens, renders a frame and looks for
 * the lens's translated hint among the frame's tooltips.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.client.screen.PotScreen;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModItems;

import net.minecraft.client.Minecraft;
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
import org.lwjgl.glfw.GLFW;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** Hovering a mod item in a screen shows its tooltip with the item's own hover text. */
class ItemTooltipTest {

    @Test
    void lensTooltipInThePotScreenShowsItsHint() {
        StandinLoader.load(Dist.CLIENT);
        var server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        BlockPos pos = player.blockPosition().offset(1, 0, 1);
        server.overworld().setBlock(pos, ModBlocks.BOTANICAL_POT.get().defaultBlockState(), 3);
        // Slot 9 is the first main-inventory slot past the hotbar (0 to 8), so the lens appears in
        // the player rows of the pot menu and not in the player's hand.
        player.getInventory().setItem(9, new ItemStack(ModItems.RESEARCH_LENS.get()));
        player.gameMode.useItemOn(player, server.overworld(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // One client tick after the server-side use is needed so that mc.screen holds the pot
        // screen by the time of the assertion below.
        ClientBootstrap.tick();

        Minecraft mc = Minecraft.getInstance();
        PotScreen screen = assertInstanceOf(PotScreen.class, mc.screen);
        var slot = screen.getMenu().slots.stream().filter(s -> s.getItem().is(ModItems.RESEARCH_LENS.get())).findFirst().orElseThrow();
        double scale = mc.getWindow().getGuiScale();
        // Slot coordinates are in GUI units relative to guiLeft/guiTop, and +8 reaches the centre
        // of a 16-unit slot; multiplying by the GUI scale gives window pixels. For example,
        // guiLeft 100 and slot.x 8 at scale 3 give (100 + 8 + 8) * 3 = 348.
        GLFW.glfwSetCursorPos(mc.getWindow().getWindow(), (screen.getGuiLeft() + slot.x + 8) * scale, (screen.getGuiTop() + slot.y + 8) * scale);
        var frame = ClientBootstrap.renderFrame();
        assertTrue(frame.tooltips.contains(I18n.get("item.melvabex.research_lens.tooltip")), "tooltip: " + frame.tooltips);
    }
}
