package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.config.BonConfig;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModItems;
import com.melvabex.research.CreatureResearch;
import com.melvabex.research.PlantTarget;
import com.melvabex.research.ResearchLensItem;
import com.melvabex.research.ResearchStatus;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * THE LENS VIEW
 *
 * While the Lens is in use it rises into the hand, the FOV narrows by the chosen zoom notch, and the scope overlay
 * fades in. Inside the scope, brackets and a ring of gold ticks show how far the focus on the target has come, a
 * card describes the target, and a seal stamps itself over the view when the target's research status rises.
 */
@EventBusSubscriber(modid = "melvabex", value = Dist.CLIENT)
public final class LensView {

    private static final ResourceLocation OVERLAY = MelvaBex.id("textures/gui/lens_overlay.png");
    private static final ResourceLocation CARD    = MelvaBex.id("lens/card");
    private static final ResourceLocation SEAL    = MelvaBex.id("lens/seal");

    /** How strongly each zoom notch narrows the field of view. */
    private static final float[] ZOOMS = { 0.3f, 0.45f, 0.6f, 0.72f };

    /** How long the seal hangs over the target, in ticks. */
    private static final int SEAL_TICKS = 40;

    /** The gold that means "study complete". */
    private static final int GOLD = 0xFFF6C24A;

    /** The ink of the card's text. */
    private static final int INK = 0xFF3A2C1C;

    private LensView() {}

    // ======================== STATE ================================================================================

    /** 0 = at rest, 1 = fully up. Stepped in {@link #tick(Minecraft)}. */
    private static float raise, lastRaise;

    /** Which zoom notch we're on, and its eased value. */
    private static int zoom = 1;
    /**
     * These start at notch 1's value so nothing eases on the first tick.
     */
    private static float zoomEased = ZOOMS[1], lastZoomEased = ZOOMS[1];

    /** The currently scoped target and for how long. */
    @Nullable private static Object focusTarget;
    private static int focusTicks;

    /** How long the current target has been there — drives the card's slide-in and typing. */
    private static int targetAge;

    /** The last seen status of the focused target, to catch the moment it rises. */
    @Nullable private static ResearchStatus statusSeen;

    /** Ticks left on the seal. */
    private static int sealTicks;

    /**
     * True only while the player is actively using a research lens, not merely holding one.
     */
    private static boolean looking(@Nullable LocalPlayer player) {
        return player != null && player.isUsingItem() && player.getUseItem().getItem() instanceof ResearchLensItem;
    }

    /** Eased 0..1 raise. */
    public static float raise(float partialTick) {
        float t = Mth.lerp(partialTick, lastRaise, raise);
        // Smoothstep of the interpolated value, so the motion starts and stops with zero speed.
        // For example, t = 0.25 gives 0.156 and t = 0.5 gives 0.5.
        return t * t * (3 - 2 * t);
    }

    // ======================== TICK =================================================================================

    public static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        // The previous values are saved before stepping so render-time callers can lerp between
        // the last tick and this one by partialTick.
        lastRaise = raise;
        lastZoomEased = zoomEased;

        // The rise is deliberate — slow lift, and a faster drop away so cancelling is decisive.
        raise = Mth.clamp(raise + (looking(player) ? 0.09f : -0.20f), 0f, 1f);
        // The zoom eases toward the chosen notch rather than cutting.
        zoomEased += (ZOOMS[zoom] - zoomEased) * 0.3f;
        if (sealTicks > 0) sealTicks--;

        if (looking(player) && mc.level != null) {
            Object target = ResearchLensItem.studyTarget(mc.level, ResearchLensItem.sight(player));
            if (target != null && target.equals(focusTarget)) {
                focusTicks++;
                targetAge++;
                ResearchStatus now = statusOf(mc, target);
                // The moment the status rises: stamp the seal.
                if (statusSeen != null && now != null && now.ordinal() > statusSeen.ordinal()) sealTicks = SEAL_TICKS;
                statusSeen = now;
            } else {
                focusTicks = 0;
                targetAge = 0;
                // A new or lost target restarts the focus count and card animation. Its current
                // status becomes the baseline for the next rise.
                statusSeen = target == null ? null : statusOf(mc, target);
            }
            focusTarget = target;
        } else {
            // Lowering the lens or losing the level clears the focus entirely.
            focusTarget = null;
            focusTicks = 0;
            targetAge = 0;
            statusSeen = null;
        }
    }

    @EventBusSubscriber(modid = "melvabex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void registerExtensions(RegisterClientExtensionsEvent event) {
            event.registerItem(new IClientItemExtensions() {
                @Override
                public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
                                                       ItemStack stack, float tick, float equip, float swing) {
                    return handTransform(pose, arm, tick, equip);
                }
            }, ModItems.RESEARCH_LENS.get());
        }
    }

    /**
     * Brings the lens from hip level up to the centre of the view, turned so the eyepiece faces the player; over the
     * last fifth of the rise it pushes toward the camera and grows, then vanishes as the scope overlay takes over.
     */
    private static boolean handTransform(PoseStack pose, HumanoidArm arm, float tick, float equip) {
        float p = raise(tick);
        // Returning false at rest leaves the vanilla hand transform in place. True means this
        // transform replaces it.
        if (p <= 0f) return false;

        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // The lift, centring and turn finish at p = 0.8. For example, p = 0.4 gives enter 0.5 and,
        // after smoothstep, raised 0.5.
        float enter = Math.min(1f, p / 0.8f); // up, on, and turned, in the first four fifths
        float raised = enter * enter * (3 - 2 * enter);

        // Hip level → up and dead ahead, with the eyepiece swung toward the face.
        pose.translate(Mth.lerp(raised, side * 0.56f, side * 0.02f),
                Mth.lerp(raised, -0.52f + equip * -0.6f, -0.36f),
                Mth.lerp(raised, -0.72f, -0.62f));
        // sin(raised·π) is zero at both ends and peaks at 0.06 halfway through the lift.
        pose.translate(0, Mth.sin(raised * Mth.PI) * 0.06f, 0); // a swell, not a jump
        pose.mulPose(Axis.YP.rotationDegrees(raised * side * 90f));
        pose.mulPose(Axis.XP.rotationDegrees(Mth.sin(raised * Mth.PI) * -12f));

        float dw = 0.8f;
        if (p > dw) {
            // k runs 0 to 1 over p 0.8 to 1, and the model grows up to 2.52×. Past k = 0.95 (p >
            // 0.99) it is scaled to nothing so it cannot cover the overlay.
            float k = (p - dw) / 0.2f;
            if (k > 0.95f) pose.scale(0, 0, 0);
            else {
                pose.translate(0, k * 0.18f, k * 0.4f);
                float s = 1f + k * 1.6f;
                pose.scale(s, s, s);
            }
        }
        return true;
    }

    // ======================== THE NARROWING ========================================================================

    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent event) {
        float partial = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
        float p = raise(partial);
        if (p <= 0f) return;
        // The pinch deepens as the view settles (the last 30% of the rise), and the notch scales how deep.
        float zoomNow = Mth.lerp(partial, lastZoomEased, zoomEased);
        // The pinch is 0 up to p = 0.7 and 1 at full raise. At notch 1 (0.45) fully settled, the
        // modifier is multiplied by 0.55.
        float pinch = Math.max(0f, (p - 0.7f) / 0.3f);
        // This multiplies rather than replaces, so other FOV modifiers already applied are kept.
        event.setNewFovModifier(event.getNewFovModifier() * (1f - zoomNow * pinch));
    }

    /** The scroll IS the zoom. */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Scrolling only zooms once the lens is fully up on the tick value. Otherwise the event
        // passes through to the hotbar.
        if (mc.screen != null || !looking(mc.player) || raise < 1f) return;
        // Only the sign of the scroll counts: one notch per event, clamped to 0..3.
        int next = Mth.clamp(zoom + (event.getScrollDeltaY() > 0 ? 1 : -1), 0, ZOOMS.length - 1);
        if (next != zoom) {
            zoom = next;
            // Pitch up with each notch in and down the other way.
            ClientHooks.playUi(SoundEvents.SPYGLASS_USE, 1.4f + zoom * 0.15f);
        }
        // The event is cancelled even at an end notch, so the hotbar never moves while scoped.
        event.setCanceled(true);
    }

    // ======================== RENDER ===============================================================================

    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        float partial = delta.getGameTimeDeltaPartialTick(true);
        float p = raise(partial);
        // The scope view fades in over the last 28% of the rise.
        float settle = Mth.clamp((p - 0.72f) / 0.28f, 0f, 1f);
        if (settle <= 0f || mc.options.hideGui) return;

        int sw = g.guiWidth(), sh = g.guiHeight();

        // --- the scope ring: darkness with a circular aperture, shrinking to size as the view settles ---
        int ring = (int) (Math.min(sw, sh) * (0.98f + (1f - settle) * 0.5f)) & ~1;
        int left = (sw - ring) / 2, top = (sh - ring) / 2;
        RenderSystem.enableBlend();
        g.setColor(1f, 1f, 1f, settle);
        g.blit(OVERLAY, left, top, -90, 0, 0, ring, ring, ring, ring);
        int dark = ((int) (settle * 255)) << 24;
        // Four bands of the same dark alpha cover everything outside the overlay square: top,
        // bottom, left, then right. The -90 depth keeps them level with the overlay, behind other
        // GUI layers.
        g.fill(0, 0, sw, top, -90, dark);
        g.fill(0, top + ring, sw, sh, -90, dark);
        g.fill(0, top, left, top + ring, -90, dark);
        g.fill(left + ring, top, sw, top + ring, -90, dark);
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        // The reticle, card and seal appear only once settle reaches 0.99, which is p ≥ about
        // 0.997.
        if (settle < 0.99f) return;

        // --- the reticle: gold ticks closing in on the target, breathing while there is nothing to lock ---
        int cx = sw / 2, cy = sh / 2;
        float now = mc.level == null ? 0 : mc.level.getGameTime() + partial;
        int needed = BonConfig.COMMON.lensFocusTicks.getAsInt();
        // Progress counts study ticks against the configured requirement. With 40 needed, 20 ticks
        // gives 0.5; it is capped at 1.
        float progress = focusTarget == null ? 0f : Math.min(1f, (focusTicks + partial) / needed);
        renderBrackets(g, cx, cy, ring, progress, focusTarget != null, now);
        renderFocusRing(g, cx, cy, ring * 0.39f, progress);

        // The zoom chip near the top of the ring.
        g.drawCenteredString(mc.font, Component.translatable("lens.melvabex.zoom", "×" + (zoom + 1)),
                cx, top + ring / 7, 0xC8F2E6C2);

        // --- the data card: sliding in beside whatever the lens is focused on ---
        if (focusTarget != null && mc.level != null) {
            int x = cx + (int) (ring * 0.36f), y = cy - (int) (ring * 0.38f);
            renderCard(g, mc, focusTarget, x, y, sw, partial);
        }

        // --- the seal: a stamp over the view, the moment the target's status rises ---
        if (sealTicks > 0) renderSeal(g, mc, cx, cy, partial);
    }

    /**
     * The bracket frame. ENCODES ITS STATE: corners breathing wide open when there's nothing to see, closing toward
     * the centre as the focus on a target builds, and turning gold the instant it is complete.
     */
    private static void renderBrackets(GuiGraphics g, int cx, int cy, int ring, float progress,
                                       boolean locked, float now) {
        // Corners travel INWARD as the focus builds.
        float e = progress * progress * (3 - 2 * progress);
        // Corners sit 0.20·ring from centre at no progress and 0.08·ring at full. With a 200 px
        // ring that is 40 to 16 px. Without a target they breathe by ±2 px.
        int spread = (int) (ring * (0.20f - 0.12f * e) + (locked ? 0 : Mth.sin(now * 0.15f) * 2f));
        int arm = 6;

        int color;
        if (!locked) {
            color = 0x80F2E6C2; // at rest: faint
        } else if (progress >= 1f) {
            color = GOLD; // complete
        } else {
            color = 0xD0F2E6C2; // in focus
        }

        for (int sx = -1; sx <= 1; sx += 2) for (int sy = -1; sy <= 1; sy += 2) {
            int x = cx + sx * spread, y = cy + sy * spread;
            // An L with its bend at the near corner — two arm strokes only look right if they MEET.
            g.fill(Math.min(x, x - sx * arm), y, Math.max(x, x - sx * arm) + 1, y + 1, color);
            g.fill(x, Math.min(y, y - sy * arm), x + 1, Math.max(y, y - sy * arm) + 1, color);
        }
        // A small crosshair at the centre.
        g.fill(cx - 2, cy, cx + 3, cy + 1, 0x60F2E6C2);
        g.fill(cx, cy - 2, cx + 1, cy + 3, 0x60F2E6C2);
    }

    /**
     * The completion bar as a SEGMENTED RING of gold ticks around the bracket frame — each one is a moment of study
     * you can count, and at full it closes into a gold circle and HOLDS there until you move on.
     */
    private static void renderFocusRing(GuiGraphics g, int cx, int cy, float radius, float progress) {
        int segments = 24;
        // 24 ticks start at twelve o'clock and run clockwise, since screen y points down. Progress
        // 0.5 lights 12.
        int lit = (int) (progress * segments);
        for (int i = 0; i < segments; i++) {
            double angle = -Math.PI / 2 + i * Math.PI * 2 / segments;
            int x = (int) (cx + Math.cos(angle) * radius);
            int y = (int) (cy + Math.sin(angle) * radius);
            boolean on = i < lit;
            int c = on ? GOLD : 0x50F6E6C0;
            // While filling, the leading lit tick is drawn 5 px wide. At full, all ticks are the
            // same size.
            int r = i == lit - 1 && progress < 1f ? 2 : 1;
            g.fill(x - r, y - r, x + r + 1, y + r + 1, c);
        }
    }

    /**
     * The report card: one bordered panel, its body revealed letter by letter.
     * The box is sized to the wrapped lines so everything lives INSIDE the border.
     */
    private static void renderCard(GuiGraphics g, Minecraft mc, Object target, int x, int y, int sw, float partial) {
        Font font = mc.font;

        // --- build the lines first, so the box can be exactly as tall as what it contains ---
        List<Component> source = new ArrayList<>();
        Component name = describe(mc, target, source);
        ItemStack icon = iconOf(mc, target);

        // The card is at most 150 px wide and stays 6 px off the right edge. Under 80 px it is not
        // drawn at all.
        int width = Math.min(150, sw - x - 6);
        if (width < 80) return;
        int inner = width - 12;
        List<FormattedCharSequence> body = new ArrayList<>();
        for (Component c : source) body.addAll(font.split(GuiText.markup(c), inner));

        // 30 px covers the name and status rows, each body line takes lineHeight + 1, and 6 px
        // pads the bottom. Three lines at lineHeight 9 give 66.
        int height = 30 + body.size() * (font.lineHeight + 1) + 6;

        // --- it SLIDES in rather than popping ---
        float slide = Math.min(1f, (targetAge + partial) / 8f);
        slide = 1 - (1 - slide) * (1 - slide);
        int dx = (int) ((1 - slide) * -30);

        RenderSystem.enableBlend();
        g.setColor(1f, 1f, 1f, slide);
        g.blitSprite(CARD, x + dx, y, width, height);
        g.setColor(1f, 1f, 1f, 1f);

        x += dx + 6;
        if (!icon.isEmpty()) g.renderItem(icon, x, y + 6);
        GuiText.drawFitted(g, font, name, x + 20, y + 6, width - 32, INK);

        ResearchStatus status = statusOf(mc, target);
        if (status != null) {
            g.blitSprite(MelvaBex.id("journal/status_" + status.getSerializedName()), x + 20, y + 17, 9, 9);
            g.drawString(font, Component.translatable(status.translationKey()), x + 32, y + 18, 0xFF6B5A44, false);
        }

        // --- THEN THE BODY WRITES ITSELF ---
        float typed = (targetAge + partial - 6f) * 3f;
        int ty = y + 30;
        for (var line : body) {
            if (typed <= 0) break;
            g.drawString(font, cut(line, (int) typed), x, ty, INK, false);
            typed -= length(line) + 4;
            ty += font.lineHeight + 1;
        }
        RenderSystem.disableBlend();
    }

    /** The wet stamp: larger than it rests, drops, then fades. */
    private static void renderSeal(GuiGraphics g, Minecraft mc, int cx, int cy, float partial) {
        // age is 0 on the tick the seal is stamped. The stamp shrinks from 64 px to 40 px over 6
        // ticks and fades over the last 10 of its 40.
        float age = (SEAL_TICKS - sealTicks) + partial;
        float grow = age < 6 ? 1.6f - (age / 6f) * 0.6f : 1f; // thud onto the page, settle to rest
        float fade = sealTicks < 10 ? sealTicks / 10f : 1f;
        int size = (int) (40 * grow);
        RenderSystem.enableBlend();
        g.setColor(1f, 1f, 1f, fade);
        g.blitSprite(SEAL, cx - size / 2, cy - size / 2 - 30, size, size);
        g.setColor(1f, 1f, 1f, 1f);
        // The label fades with the seal; alpha is kept at least 4, below which text draws opaque.
        int a = Math.max(4, (int) (fade * 255)) << 24;
        g.drawCenteredString(mc.font, Component.translatable("lens.melvabex.recorded"), cx, cy + 6, a | 0x9BE07A);
        RenderSystem.disableBlend();
    }

    /** The first {@code n} glyphs of a line — for the typewriter. */
    private static FormattedCharSequence cut(FormattedCharSequence line, int n) {
        return sink -> {
            int[] left = { n };
            // Each glyph spends one from the budget. Once it is spent, returning true keeps the
            // walk going but drops the rest, so a cut line never stops early and never emits past
            // n.
            return line.accept((idx, style, cp) -> left[0]-- <= 0 || sink.accept(idx, style, cp));
        };
    }

    private static int length(FormattedCharSequence line) {
        int[] n = { 0 };
        line.accept((idx, style, cp) -> { n[0]++; return true; });
        return n[0];
    }

    // ======================== RESOLUTION ===========================================================================

    @Nullable
    private static ResearchStatus statusOf(Minecraft mc, Object target) {
        // Anything other than an entity or block position, or one with no research key, has no
        // status.
        if (target instanceof Entity e)
            return CreatureResearch.key(e).map(k -> ClientResearchData.status(CreatureResearch.id(k))).orElse(null);
        if (target instanceof BlockPos pos && mc.level != null)
            return PlantTarget.find(mc.level, pos)
                    .map(pt -> ClientResearchData.status(Plants.id(pt.plant()))).orElse(null);
        return null;
    }

    private static ItemStack iconOf(Minecraft mc, Object target) {
        if (target instanceof Entity e) {
            // A creature type with no spawn egg gets an empty icon, and the card then skips it.
            SpawnEggItem egg = SpawnEggItem.byId(e.getType());
            return egg == null ? ItemStack.EMPTY : new ItemStack(egg);
        }
        if (target instanceof BlockPos pos && mc.level != null) {
            BlockState state = mc.level.getBlockState(pos);
            // A block that is not a plant target falls back to its own block as the icon.
            return PlantTarget.find(mc.level, pos)
                    .map(pt -> new ItemStack(pt.plant().value().block()))
                    .orElse(new ItemStack(state.getBlock()));
        }
        return ItemStack.EMPTY;
    }

    private static Component describe(Minecraft mc, Object target, List<Component> source) {
        if (target instanceof Entity e) {
            ResearchStatus status = statusOf(mc, target);
            // The creature's real name stays hidden until it is fully researched.
            boolean mastered = status != null && status.isAtLeast(ResearchStatus.FULLY_RESEARCHED);
            source.add(Component.translatable(mastered
                    ? "lens.melvabex.creature.known" : "lens.melvabex.creature.unknown"));
            return mastered ? e.getName() : Component.translatable("lens.melvabex.unknown_creature");
        }

        if (target instanceof BlockPos pos && mc.level != null) {
            BlockState state = mc.level.getBlockState(pos);
            // Crafting tables are handled before any plant lookup.
            if (state.is(Blocks.CRAFTING_TABLE)) {
                source.add(Component.translatable("lens.melvabex.crafting_tables"));
                return state.getBlock().getName();
            }

            Optional<PlantTarget> found = PlantTarget.find(mc.level, pos);
            // Any other non-plant block gets an empty name and no body.
            if (found.isEmpty()) return Component.empty();
            ResourceLocation id = Plants.id(found.get().plant());
            PlantDefinition def = found.get().plant().value();
            ResearchStatus status = ClientResearchData.status(id);

            // Below DISCOVERED, only the unknown line is shown: no habitats, categories or closing
            // line.
            if (!status.isAtLeast(ResearchStatus.DISCOVERED)) {
                source.add(Component.translatable("lens.melvabex.plant.unknown"));
                return Component.translatable("lens.melvabex.unknown_plant");
            }
            if (!def.habitats().isEmpty()) {
                var habitats = def.habitats().stream().map(h -> Component.translatable(Plants.habitatKey(h))).toList();
                source.add(Component.translatable("lens.melvabex.habitat",
                        ComponentUtils.formatList(habitats, Component.literal(", "))).withStyle(ChatFormatting.DARK_GREEN));
            }
            if (status.isAtLeast(ResearchStatus.STUDIED)) {
                var categories = def.categories().stream()
                        .map(c -> (Component) Component.translatable(c.translationKey())).toList();
                source.add(Component.translatable("lens.melvabex.categories",
                        ComponentUtils.formatList(categories, Component.literal(", "))));
            }

            // One closing line on how far the study has come.
            source.add(Component.translatable(status == ResearchStatus.FULLY_RESEARCHED
                    ? "lens.melvabex.plant.complete"
                    : status == ResearchStatus.STUDIED
                            ? "lens.melvabex.plant.more"
                            : "lens.melvabex.plant.focus"));
            return def.block().getName();
        }
        return Component.empty();
    }
}
