/*
 * Checks the amulet study in a real client InventoryScreen. The lens goes in inventory slot 9 and
 * an amulet with moonthread and riverfan in slot 10. For each of the two slots, the test finds its
 * menu slot, works out the slot's centre on screen and moves the GLFW cursor there. It clicks only
 * on the lens, so the cursor ends up holding the lens over the amulet. After the configured study
 * time plus two ticks, it reads the study result from the server's research progress.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletFrame;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModItems;
import com.melvabex.research.AmuletResearch;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** In the inventory screen, the lens picked up onto the cursor and held over an amulet studies its plants. */
class AmuletLensStudyTest {

    @Test
    void lensOnTheCursorOverAnAmuletStudiesIt() {
        StandinLoader.load(Dist.CLIENT);
        var server = ClientBootstrap.openWorld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        // Indices 9 and 10 come after the hotbar's 0 to 8, so both are in the main grid.
        player.getInventory().setItem(9, new ItemStack(ModItems.RESEARCH_LENS.get()));
        player.getInventory().setItem(10, ModItems.amulet(ModItems.AMULET.get(), AmuletFrame.VIAL, "moonthread", "riverfan"));
        // One tick lets the client receive the new items before the screen opens.
        ClientBootstrap.tick();
        Minecraft mc = Minecraft.getInstance();
        InventoryScreen screen = new InventoryScreen(mc.player);
        mc.setScreen(screen);

        double scale = mc.getWindow().getGuiScale();
        for (int index : new int[] {9, 10}) {
            // The menu also holds crafting and armour slots, so the search is limited to the
            // player's inventory container.
            Slot slot = screen.getMenu().slots.stream().filter(s -> s.container == mc.player.getInventory() && s.getContainerSlot() == index)
                    .findFirst().orElseThrow();
            // Adding 8 gives the centre of a 16-pixel slot in GUI coordinates.
            double x = screen.getGuiLeft() + slot.x + 8, y = screen.getGuiTop() + slot.y + 8;
            // GLFW takes window pixels, so GUI coordinates are multiplied by the scale; at scale
            // 2, x 100 becomes 200.
            GLFW.glfwSetCursorPos(mc.getWindow().getWindow(), x * scale, y * scale);
            // Button 0 is the left button; clicking slot 9 picks the lens up onto the cursor.
            if (index == 9) screen.mouseClicked(x, y, 0);
        }
        // The two extra ticks give some margin past the configured study time.
        ClientBootstrap.tick(BonConfig.COMMON.amuletStudyTicks.getAsInt() + 2);

        // Only moonthread's research status is checked.
        assertEquals(ResearchStatus.FULLY_RESEARCHED, ResearchManager.progress(player).status(AmuletResearch.id(MelvaBex.id("moonthread"))));
    }
}
