/*
 * Runs the client side of the pouch radial menu through static state shared by key polling, a GUI
 * layer, a camera hook and an off-hand render hook. Each client tick either opens the wheel for
 * the first pouch kind whose key is down, or refreshes the pouch contents and, once that key is
 * up, calls release to send a UsePouchPayload of kind ordinal and slot. The GUI layer recomputes
 * `selected` from the cursor's offset to an anchor on every frame, so release acts on whatever the
 * last drawn frame chose. Separately, `drinking` records a bottle and duration that drive both a
 * progress ring under the crosshair and a raised bottle in the off hand.
 */
package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.pouch.PouchItem;
import com.melvabex.alchemy.pouch.Pouches;
import com.melvabex.network.UsePouchPayload;
import com.melvabex.registry.ModComponents;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The pouch radial menu. Holding one of two keys (V for potions, B for
 * powders) opens a wheel of the pouch's contents; moving the mouse away from
 * the centre selects a slot, and releasing the key uses it. A quick tap with
 * nothing selected repeats the previous pick.
 *
 * <p>While a drink is in progress, the off-hand render is replaced by the
 * bottle being raised, and a progress ring is drawn under the crosshair.
 */
@EventBusSubscriber(modid = "melvabex", value = Dist.CLIENT)
public final class PouchRadial {

    /**
     * Registered by ModBus.registerKeys and polled with isDown each tick rather than through click
     * counts, so holding matters, not pressing.
     */
    public static final KeyMapping POTION_KEY = new KeyMapping(
            "key.melvabex.potion_pouch", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, InputConstants.KEY_V, "key.categories.melvabex");
    public static final KeyMapping POWDER_KEY = new KeyMapping(
            "key.melvabex.powder_pouch", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, InputConstants.KEY_B, "key.categories.melvabex");

    private static final ResourceLocation RING =
            MelvaBex.id("textures/gui/pouch_radial.png");
    /** Ring texture size in pixels. */
    private static final int RING_SIZE = 96;
    /** Radius of the icon ring in GUI pixels. */
    private static final float ICON_RADIUS = 32;
    /** Inside this radius the cursor selects nothing. */
    private static final float DEAD_ZONE = 9;
    /** A release within this many ticks with nothing selected repeats the last pick. */
    private static final int TAP_TICKS = 6;

    /**
     * Every kind other than POTION maps to POWDER_KEY.
     */
    private static KeyMapping key(PouchItem.Kind kind) {
        return kind == PouchItem.Kind.POTION ? POTION_KEY : POWDER_KEY;
    }

    private PouchRadial() {}

    @EventBusSubscriber(modid = "melvabex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(POTION_KEY);
            event.register(POWDER_KEY);
        }

        @SubscribeEvent
        public static void registerLayers(RegisterGuiLayersEvent event) {
            // The layer also draws the drink ring, so it runs every frame even while the wheel is
            // closed.
            event.registerAbove(VanillaGuiLayers.CROSSHAIR,
                    MelvaBex.id("pouch_radial"), PouchRadial::render);
        }
    }

    /**
     * Non-null exactly while a wheel is open; tick, onTurn and render all branch on it.
     */
    @Nullable
    private static PouchItem.Kind open;
    /**
     * Slot indices sent to the server index into this list; capacity is how many places the wheel
     * draws, filled or not.
     */
    private static List<ItemStack> items = List.of();
    private static int capacity;
    /**
     * Anchor in raw window pixels, the same units as mouseHandler positions; render divides
     * offsets by the GUI scale.
     */
    private static double startX, startY;
    private static int openTicks;
    /**
     * Written only by render, once per frame, and read by release; -1 means no slot.
     */
    private static int selected = -1;
    /**
     * Per kind, the id of the last used stack; a null id can be stored, which the tap check treats
     * as no previous pick.
     */
    private static final Map<PouchItem.Kind, ResourceLocation> LAST =
            new EnumMap<>(PouchItem.Kind.class);
    /**
     * Ticks left before another warning may show.
     */
    private static int warnCooldown;

    /** The brew or powder id of a stack. */
    @Nullable
    private static ResourceLocation idOf(ItemStack stack) {
        // A brew id wins over a powder id; null when the stack has neither.
        ResourceLocation brew = stack.get(ModComponents.BREW.get());
        return brew != null ? brew : stack.get(ModComponents.POWDER.get());
    }

    /** Moves the wheel's anchor so the cursor sits at the given offset from its centre. */
    public static void pointAt(double dx, double dy) {
        // Offsets are GUI pixels, the anchor is in window pixels: at scale 2, dx 10 puts the
        // anchor 20 window pixels left of the cursor, and render gets back dx 10.
        Minecraft mc = Minecraft.getInstance();
        double scale = mc.getWindow().getGuiScale();
        startX = mc.mouseHandler.xpos() - dx * scale;
        startY = mc.mouseHandler.ypos() - dy * scale;
    }

    /**
     * An empty bottle means no drink is shown; drinkStart is the level's game time when it began.
     */
    private static ItemStack drinkBottle = ItemStack.EMPTY;
    private static int drinkTicks;
    private static long drinkStart;

    /** Drink progress from 0 to 1 by game time, or -1 when no drink is shown. */
    private static float drinkProgress(float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (drinkBottle.isEmpty() || mc.level == null) return -1;
        // Math.max guards a zero duration. With drinkTicks 32 and 16 ticks elapsed, p is 0.5; the
        // display holds at 1 until p reaches 1.2, about 38 ticks, then clears itself.
        float p = (mc.level.getGameTime() - drinkStart + partial) / Math.max(1, drinkTicks);
        if (p >= 1.2f) {
            drinkBottle = ItemStack.EMPTY;
            return -1;
        }
        return Math.min(1, p);
    }

    /** Starts showing a drink of the given bottle lasting the given ticks; zero or less clears it. */
    public static void drinking(ItemStack bottle, int ticks) {
        Minecraft mc = Minecraft.getInstance();
        // With no level, drinkStart is 0, but drinkProgress shows nothing until a level exists.
        drinkBottle = ticks > 0 ? bottle : ItemStack.EMPTY;
        drinkTicks = ticks;
        drinkStart = mc.level == null ? 0 : mc.level.getGameTime();
    }

    // ----- interaction ------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Counted down before the early return, so warnings expire even while a screen is open.
        if (warnCooldown > 0) warnCooldown--;
        // A screen or missing player closes the wheel without calling release, so nothing is sent.
        if (player == null || mc.screen != null) {
            open = null;
            return;
        }
        if (open == null) {
            // Only the first kind, in enum order, whose key is down is tried on a tick.
            for (PouchItem.Kind kind : PouchItem.Kind.values()) {
                if (key(kind).isDown()) {
                    tryOpen(mc, player, kind);
                    break;
                }
            }
        } else {
            // Drives both the tap window and the open animation.
            openTicks++;
            // If the pouch is no longer found, items and capacity keep their previous values.
            ItemStack pouch = Pouches.find(player, open);
            if (pouch.getItem() instanceof PouchItem p) {
                items = PouchItem.contents(pouch);
                capacity = p.slots();
            }
            // Uses the selection from the last rendered frame.
            if (!key(open).isDown()) release(mc);
        }
    }

    private static void tryOpen(Minecraft mc, LocalPlayer player, PouchItem.Kind kind) {
        // An empty pouch still overwrites items before the warning, but the wheel stays closed.
        ItemStack pouch = Pouches.find(player, kind);
        if (pouch.getItem() instanceof PouchItem p) {
            items = PouchItem.contents(pouch);
            if (items.isEmpty()) {
                warn(player, "pouch.melvabex.empty");
                return;
            }
            open = kind;
            capacity = p.slots();
            // Anchoring at the cursor starts it in the dead zone, so nothing is selected at first.
            startX = mc.mouseHandler.xpos();
            startY = mc.mouseHandler.ypos();
            openTicks = 0;
            selected = -1;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.BUNDLE_DROP_CONTENTS, 1.6f, 0.4f));
        } else {
            warn(player, kind == PouchItem.Kind.POTION
                    ? "pouch.melvabex.no_potion_pouch"
                    : "pouch.melvabex.no_powder_pouch");
        }
    }

    private static void warn(LocalPlayer player, String key) {
        if (warnCooldown == 0) {
            // Shown on the action bar, at most once per 30 ticks.
            player.displayClientMessage(Component.translatable(key), true);
            warnCooldown = 30;
        }
    }

    private static void release(Minecraft mc) {
        PouchItem.Kind kind = open;
        // Cleared first so every return below leaves the wheel closed.
        open = null;
        int slot = selected;
        // Quick tap: repeat the previous pick from the first slot still holding it.
        if (slot < 0 && openTicks <= TAP_TICKS && LAST.get(kind) != null) {
            for (int i = 0; i < items.size(); i++) {
                if (Objects.equals(idOf(items.get(i)), LAST.get(kind))) {
                    slot = i;
                    break;
                }
            }
        }
        // Also rejects a selection that no longer fits because items shrank after the frame that
        // chose it.
        if (slot < 0 || slot >= items.size()) return;
        LAST.put(kind, idOf(items.get(slot)));
        PacketDistributor.sendToServer(new UsePouchPayload(kind.ordinal(), slot));
    }

    // ----- rendering --------------------------------------------------------

    /** Freezes the camera while the wheel is open so the mouse only steers the selection. */
    @SubscribeEvent
    public static void onTurn(CalculatePlayerTurnEvent event) {
        if (open == null) return;
        // Vanilla turns sensitivity s into a factor from (s*0.6+0.2) cubed; -1/3 gives zero, and
        // cinematic smoothing is turned off so it cannot keep turning the view.
        event.setMouseSensitivity(-1.0 / 3.0);
        event.setCinematicCameraEnabled(false);
    }

    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Hiding the GUI also hides the drink ring, since it is drawn below this check.
        if (mc.options.hideGui || mc.player == null) return;
        float partial = delta.getGameTimeDeltaPartialTick(true);
        int cx = g.guiWidth() / 2, cy = g.guiHeight() / 2;
        renderDrinking(g, mc, cx, cy, partial);
        if (open == null) return;
        double scale = mc.getWindow().getGuiScale();
        // Cursor offset from the anchor in GUI pixels.
        double dx = (mc.mouseHandler.xpos() - startX) / scale;
        double dy = (mc.mouseHandler.ypos() - startY) / scale;
        // Drag the anchor along once the cursor goes past the maximum reach,
        // so moving back immediately changes the selection.
        double reach = Math.hypot(dx, dy);
        // Example at scale 2: a cursor 50 GUI pixels right moves the anchor 12 GUI (24 window)
        // pixels right and clamps dx to 38.
        double maxReach = 38;
        if (reach > maxReach) {
            startX += dx / reach * (reach - maxReach) * scale;
            startY += dy / reach * (reach - maxReach) * scale;
            dx *= maxReach / reach;
            dy *= maxReach / reach;
            reach = maxReach;
        }
        // At least one place, so step never divides by zero when capacity is 0.
        int places = Math.max(1, capacity);
        float step = Mth.TWO_PI / places;
        selected = -1;
        if (reach > DEAD_ZONE) {
            // Angle measured clockwise from straight up because GUI y grows downward; the half
            // step centres sectors on icons and floorMod wraps negatives. With 4 places, a cursor
            // to the left gives -π/2, floor(-0.5) = -1, sector 3, the left icon.
            double angle = Math.atan2(dx, -dy);
            int sector = Math.floorMod((int) Math.floor((angle + step / 2) / step), places);
            // A sector beyond the stored items selects nothing.
            selected = sector < items.size() ? sector : -1;
        }
        // Spring open: a short ease-out scale.
        float t = Math.min(1f, (openTicks + partial) / 3f);
        // Ease-out over 3 ticks: t 0.5 gives appear 0.75, scale 0.9; it also sets the ring's
        // alpha.
        float appear = 1f - (1f - t) * (1f - t);
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(cx, cy, 0);
        pose.scale(0.6f + 0.4f * appear, 0.6f + 0.4f * appear, 1);
        RenderSystem.enableBlend();
        g.setColor(1, 1, 1, appear);
        g.blit(RING, -RING_SIZE / 2, -RING_SIZE / 2, 0, 0, RING_SIZE, RING_SIZE, RING_SIZE, RING_SIZE);
        g.setColor(1, 1, 1, 1);
        for (int i = 0; i < places; i++) {
            // Icons start at the top and go clockwise on screen, matching the sector math.
            float a = -Mth.HALF_PI + i * step;
            int x = Math.round(Mth.cos(a) * ICON_RADIUS);
            int y = Math.round(Mth.sin(a) * ICON_RADIUS);
            if (i < items.size()) {
                if (i == selected) {
                    // A 22-pixel box around the 16-pixel item.
                    g.fill(x - 11, y - 11, x + 11, y + 11, 0x70F6C24A);
                    g.renderOutline(x - 11, y - 11, 22, 22, 0xFFF6C24A);
                }
                g.renderItem(items.get(i), x - 8, y - 8);
                g.renderItemDecorations(mc.font, items.get(i), x - 8, y - 8);
            } else {
                // Empty places are small dots.
                g.fill(x - 1, y - 1, x + 2, y + 2, 0x60F2E6C2);
            }
        }
        // Cursor dot at the clamped offset.
        g.fill((int) dx - 1, (int) dy - 1, (int) dx + 2, (int) dy + 2, 0xFFF2E6C2);
        pose.popPose();
        // The selected item's name under the ring, or the repeat/pick hint when nothing is selected.
        Component label;
        if (selected >= 0) {
            label = items.get(selected).getHoverName();
        } else {
            // Finds the repeat target the same way release does: the first stack whose id matches.
            ResourceLocation last = LAST.get(open);
            ItemStack repeat = last == null ? ItemStack.EMPTY : items.stream()
                    .filter(s -> last.equals(idOf(s))).findFirst().orElse(ItemStack.EMPTY);
            label = repeat.isEmpty() ? Component.translatable("pouch.melvabex.pick")
                    : Component.translatable("pouch.melvabex.repeat", repeat.getHoverName());
        }
        // RING_SIZE / 2 + 4 puts the label 52 GUI pixels below centre.
        g.drawCenteredString(mc.font, label, cx, cy + RING_SIZE / 2 + 4, 0xF2E6C2);
        RenderSystem.disableBlend();
    }

    private static void renderDrinking(GuiGraphics g, Minecraft mc, int cx, int cy, float partial) {
        float p = drinkProgress(partial);
        if (p < 0) return;
        // Bottle 18 pixels below the crosshair, ringed by 16 dots of radius 12.
        int y = cy + 18;
        // The bottle below the crosshair, ringed by dots that fill with progress.
        g.renderItem(drinkBottle, cx - 8, y - 8);
        int seg = 16;
        for (int i = 0; i < seg; i++) {
            double ang = -Math.PI / 2 + i * Math.PI * 2 / seg;
            int x = (int) (cx + Math.cos(ang) * 12);
            int yy = (int) (y + Math.sin(ang) * 12);
            // Dot i lights when i < p*16: p 0.5 lights dots 0 to 7, starting at the top and going
            // clockwise.
            g.fill(x, yy, x + 2, yy + 2, i < p * seg ? 0xFF6FD3EA : 0x50F2E6C2);
        }
    }

    /**
     * While a drink is in progress, replaces the off-hand render with the
     * bottle raised toward the face, bobbing during the sip.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        float p = drinkProgress(event.getPartialTick());
        if (p < 0) return;
        // Only the off hand is replaced; the main hand renders as usual.
        if (event.getHand() != InteractionHand.OFF_HAND) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        event.setCanceled(true);
        // The off hand is the arm opposite the main arm; side mirrors every offset and rotation
        // for a left-side hand.
        HumanoidArm arm = mc.player.getMainArm().getOpposite();
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // swing falls from drinkTicks+1 to 1 as p goes from 0 to 1, so the bob starts once p
        // passes about 0.2.
        float swing = (1 - p) * drinkTicks + 1;
        float fraction = swing / drinkTicks;
        if (fraction < 0.8F) {
            pose.translate(0, Mth.abs(Mth.cos(swing / 4 * Mth.PI) * 0.1F), 0);
        }
        // The steep power keeps r near 0 only at the very start: fraction 0.9 gives 0.9^27 ≈
        // 0.058, r ≈ 0.94.
        float r = 1 - (float) Math.pow(fraction, 27);
        pose.translate(r * 0.6F * side, r * -0.5F, 0);
        pose.mulPose(Axis.YP.rotationDegrees(side * r * 90));
        pose.mulPose(Axis.XP.rotationDegrees(r * 10));
        pose.mulPose(Axis.ZP.rotationDegrees(side * r * 30));
        pose.translate(side * 0.56F, -0.52F, -0.72F);
        // The left-hand flag is set when side is -1, matching the display context.
        mc.getEntityRenderDispatcher().getItemInHandRenderer().renderItem(mc.player,
                drinkBottle, side > 0 ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                side < 0, pose, event.getMultiBufferSource(), event.getPackedLight());
        // Restores the pose for the rest of hand rendering.
        pose.popPose();
    }

}
