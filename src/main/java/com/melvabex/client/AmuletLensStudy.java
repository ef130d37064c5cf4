/*
 * While a container screen other than the creative inventory is open and the cursor carries a
 * research lens over an amulet slot, the tick handler counts ticks on that slot. Once the
 * configured study time is reached, it sends the server one request with the slot's index in the
 * menu. The render handler draws the ring, an enlarged amulet, a dotted progress circle and a
 * label around the cursor. Only the tick handler writes the shared target, ticks and sent fields.
 */
package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.alchemy.amulet.AmuletItem;
import com.melvabex.config.BonConfig;
import com.melvabex.network.StudyAmuletPayload;
import com.melvabex.research.ResearchLensItem;
import com.mojang.blaze3d.systems.RenderSystem;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 手持研究镜悬停在护符上时，护符周围出现一圈随时间填满的环；
 * 环满后请服务端研究这枚护符。
 */
@EventBusSubscriber(modid = "melvabex", value = Dist.CLIENT)
public final class AmuletLensStudy {

    private static final ResourceLocation RING =
            MelvaBex.id("textures/gui/lens_ring.png");
    private static final int RING_SIZE = 40;

    private AmuletLensStudy() {}

    private static @Nullable Slot target;
    private static int ticks;
    private static boolean sent;

    /** 镜子压在格子上、下面是护符（创造模式物品栏除外）。 */
    private static @Nullable Slot target(Minecraft minecraft) {
        if (!(minecraft.screen instanceof AbstractContainerScreen<?> screen)
                || screen instanceof CreativeModeInventoryScreen) return null;
        if (!(screen.getMenu().getCarried().getItem() instanceof ResearchLensItem)) return null;
        Slot slot = screen.getSlotUnderMouse();
        return slot != null && slot.getItem().getItem() instanceof AmuletItem ? slot : null;
    }

    /**
     * True only when the stack has amulet contents and every herb in them is fully researched; an
     * empty herb list counts as known, because allMatch on an empty stream is true.
     */
    private static boolean known(ItemStack stack) {
        AmuletContents contents = AmuletItem.contents(stack);
        return contents != null && contents.plants().stream().allMatch(ClientAmulets::known);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        Slot next = target(minecraft);
        // A new or lost target only resets the state, so counting starts on the tick after the
        // lens settles on a slot.
        if (next == null || next != target) {
            target = next;
            ticks = 0;
            sent = false;
            return;
        }
        if (known(next.getItem())) return;
        ticks++;

        // With a study time of 40, the request goes out on the 40th counted tick, when ticks
        // reaches 40.
        if (sent || ticks < BonConfig.COMMON.amuletStudyTicks.getAsInt()) return;
        // 每次悬停只发一次请求。
        if (minecraft.screen instanceof AbstractContainerScreen<?> screen) {
            sent = true;
            PacketDistributor.sendToServer(
                    new StudyAmuletPayload(screen.getMenu().slots.indexOf(next)));
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        Slot slot = target(minecraft);
        // Drawing waits until the tick handler has stored this slot, so ticks belongs to it; on
        // the first frame of a new hover nothing is drawn.
        if (slot == null || slot != target) return;

        GuiGraphics graphics = event.getGuiGraphics();
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();
        boolean done = known(slot.getItem());
        int durationTicks = BonConfig.COMMON.amuletStudyTicks.getAsInt();
        // Partial ticks smooth the fill between ticks: with 40 study ticks, 10 counted and a
        // partial tick of 0.5, progress is 10.5 / 40 = 0.2625.
        float progress = done ? 1.0F : Math.min(1.0F, (ticks + event.getPartialTick()) / durationTicks);

        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, 400);
        RenderSystem.enableBlend();

        // ring centred on the cursor, the item drawn over it at 1.5x
        int half = RING_SIZE / 2;
        graphics.blit(RING, mouseX - half, mouseY - half, 0, 0, RING_SIZE, RING_SIZE,
                RING_SIZE, RING_SIZE);
        graphics.pose().pushPose();
        // The item is 16 pixels wide, 24 after the 1.5 scale, so shifting by 12 centres it on the
        // cursor.
        graphics.pose().translate(mouseX - 12, mouseY - 12, 0);
        graphics.pose().scale(1.5F, 1.5F, 1.0F);
        graphics.renderItem(slot.getItem(), 0, 0);
        graphics.pose().popPose();

        int segments = 16;
        for (int i = 0; i < segments; i++) {
            double angle = -Math.PI / 2 + i * (Math.PI * 2) / segments;
            int px = (int) (mouseX + Math.cos(angle) * (half + 3));
            int py = (int) (mouseY + Math.sin(angle) * (half + 3));
            // Each dot is a 2 by 2 square on a circle of radius 23; dot i is lit while i <
            // progress × 16, so progress 0.2625 (4.2) lights dots 0 to 4.
            graphics.fill(px - 1, py - 1, px + 1, py + 1,
                    i < progress * segments ? 0xFFF6_C24A : 0x90F2_E6C2);
        }

        Component label = Component.translatable(done
                ? "lens.melvabex.amulet_known" : "lens.melvabex.amulet_study");
        graphics.drawCenteredString(minecraft.font, label, mouseX, mouseY - half + RING_SIZE + 6,
                done ? 0x00F6_C24A : 0x00F2_E6C2);

        RenderSystem.disableBlend();
        graphics.pose().popPose();
    }
}
