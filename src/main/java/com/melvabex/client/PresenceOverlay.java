package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.balance.BalanceManager;
import com.melvabex.registry.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client half of presence feedback:
 * <ul>
 *   <li>a full-screen vignette whose strength follows the balance stage,
 *       pulsing gently, with a heartbeat sound at higher stages;</li>
 *   <li>a decaying camera shake;</li>
 *   <li>a custom boss bar for the druid.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "melvabex", value = Dist.CLIENT)
public final class PresenceOverlay {

    private static final ResourceLocation VIGNETTE =
            MelvaBex.id("textures/gui/presence_vignette.png");
    private static final ResourceLocation BOSS_BAR =
            MelvaBex.id("textures/gui/druid_boss_bar.png");

    private static float strength;          // 0..1, lerps toward stage target
    private static int ticks;
    private static float shake;             // current roll/pitch shake amplitude

    private PresenceOverlay() {}

    private static int stage() {
        return BalanceManager.stage(ClientBalanceData.get());
    }

    /** Target vignette strength per stage. */
    private static final float[] STAGE_STRENGTH = {0.0f, 0.20f, 0.34f, 0.48f, 0.62f, 0.78f};
    /** Tick intervals between heartbeat sounds per stage. 0 = silent. */
    private static final int[] HEARTBEAT_INTERVAL = {0, 0, 0, 52, 38, 27};

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Runs before the null and pause checks, so it gets every client tick.
        LensView.tick(Minecraft.getInstance());
        Minecraft mc = Minecraft.getInstance();
        // While paused, the pulse, shake decay, easing and heartbeat all stop.
        if (mc.player == null || mc.isPaused()) return;

        ticks++;
        // Decays 14% per tick; 1.5 falls below the 0.01 cutoff in onCameraAngles after about 34
        // ticks.
        shake *= 0.86f;
        // Clamped so a stage outside the table reads the nearest entry.
        float target = STAGE_STRENGTH[Mth.clamp(stage(), 0, STAGE_STRENGTH.length - 1)];
        // Closes 3% of the gap per tick, which halves it in about 23 ticks. Example: 0 toward 0.78
        // gains 0.0234 on the first tick.
        strength += (target - strength) * 0.03f;

        int interval = HEARTBEAT_INTERVAL[Mth.clamp(stage(), 0, HEARTBEAT_INTERVAL.length - 1)];
        if (interval > 0 && ticks % interval == 0) {
            // Volume grows with the stage: stage 5 plays at 0.6.
            mc.player.playSound(ModSounds.PRESENCE_HEARTBEAT.get(), 0.3f + stage() * 0.06f, 1.0f);
        }
    }

    /** Raises the shake amplitude to at least the given intensity, capped at 1.5.
     *  The amplitude decays each tick. */
    public static void shake(float intensity) {
        shake = Math.max(shake, Math.min(intensity, 1.5f));
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (shake <= 0.01f) return;
        float t = ticks + (float) event.getPartialTick();
        // Two sines at different rates on roll and pitch.
        event.setRoll(event.getRoll() + Mth.sin(t * 2.9f) * shake * 1.6f);
        event.setPitch(event.getPitch() + Mth.cos(t * 3.7f) * shake * 0.9f);
    }

    public static void renderVignette(GuiGraphics g, DeltaTracker deltaTracker) {
        if (strength < 0.01f) return;
        // With the HUD hidden, nothing is drawn at stage 0.
        if (Minecraft.getInstance().options.hideGui && stage() == 0) return;
        // The vignette pulses even when its target is constant.
        float pulse = 0.85f + 0.15f
                * Mth.sin((ticks + deltaTracker.getGameTimeDeltaPartialTick(false)) * 0.05f);
        int w = g.guiWidth(), h = g.guiHeight();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The pulse runs 0.7 to 1.0 with a period of about 126 ticks.
        g.setColor(1, 1, 1, Mth.clamp(strength * pulse, 0, 1));
        g.blit(VIGNETTE, 0, 0, 0, 0, w, h, w, h);
        g.setColor(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    /** Layout of the boss bar texture: the frame and the fill strip inside it. */
    private static final int BAR_WIDTH = 240, BAR_HEIGHT = 30;
    private static final int FILL_X = 22, FILL_Y = 15, FILL_WIDTH = 196, FILL_HEIGHT = 7;
    private static final int NAME_COLOR = 0xFFB9E36A, BURNING_NAME_COLOR = 0xFFFF8A2A;

    @SubscribeEvent
    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        Component name = event.getBossEvent().getName();
        // Matched by translation-key prefix, so every druid name variant uses this bar.
        if (!(name.getContents() instanceof TranslatableContents tc)
                || !tc.getKey().startsWith("entity.melvabex.druid")) {
            return; // other boss bars keep the vanilla look
        }
        boolean blighted = tc.getKey().contains(".wrath");
        // A wrath bar always counts as burning.
        boolean burning = blighted || tc.getKey().endsWith(".enraged");
        event.setCanceled(true);
        event.setIncrement(42); // room for the taller custom bar
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int x = g.guiWidth() / 2 - BAR_WIDTH / 2;
        int y = event.getY() + 6;
        float t = ticks + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        RenderSystem.enableBlend();
        // The sheet is 256 by 128; frames sit at v 0 or 32, fill strips at v 64 or 72.
        g.blit(BOSS_BAR, x, y, 0, blighted ? 32 : 0, BAR_WIDTH, BAR_HEIGHT, 256, 128);
        // Example: progress 0.5 gives a 98-pixel fill.
        int fill = Math.round(FILL_WIDTH * Mth.clamp(event.getBossEvent().getProgress(), 0, 1));
        if (fill > 0) {
            g.blit(BOSS_BAR, x + FILL_X, y + FILL_Y, 0, burning ? 72 : 64, fill, FILL_HEIGHT, 256, 128);
            // A glint sweeping across the filled part of the bar.
            int nick = (int) (t * 1.5f) % (FILL_WIDTH + 40) - 20;
            int from = Mth.clamp(nick, 0, fill), to = Mth.clamp(nick + 10, 0, fill);
            if (to > from) {
                g.fill(x + FILL_X + from, y + FILL_Y, x + FILL_X + to, y + FILL_Y + FILL_HEIGHT, 0x38FFFFFF);
            }
        }
        // The centre gem pulses, faster and brighter when burning.
        float glint = 0.5f + 0.5f * Mth.sin(t * (burning ? 0.35f : 0.1f));
        // Alpha goes in the top byte and swings from 0 to 0x6e when burning, 0 to 0x3c otherwise.
        int glow = (int) (glint * (burning ? 0x6e : 0x3c)) << 24 | (burning ? 0xFFE27A : 0xDFFFA0);
        // A 6-pixel gem centred on the 240-wide frame.
        g.fill(x + 117, y + 5, x + 123, y + 10, glow);
        RenderSystem.disableBlend();
        g.drawString(font, name, g.guiWidth() / 2 - font.width(name) / 2, y - 10,
                burning ? BURNING_NAME_COLOR : NAME_COLOR, true);
    }
}
