package com.melvabex.client.render;

import com.melvabex.MelvaBex;
import com.melvabex.plant.block.SnapPhase;
import com.melvabex.plant.block.SnapTrapPlantBlock;
import com.melvabex.plant.block.SnapleafBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Two leaf lobes that visibly snap. Each lobe is a chain of short strips hinged end to end; the
 * hinge angles ease from the last shown pose to the target pose of the current phase, and the
 * trap's yaw eases along with them.
 */
public class SnapleafRenderer implements BlockEntityRenderer<SnapleafBlockEntity> {
    /**
     * The idle model, which is also the first entry of PHASE_MODELS.
     */
    public static final ModelResourceLocation POTTED =
        ModelResourceLocation.standalone(MelvaBex.id("block/snapleaf_idle"));
    /** Standalone snapleaf models, one per phase. */
    public static final ModelResourceLocation[] PHASE_MODELS = {
        POTTED,
        ModelResourceLocation.standalone(MelvaBex.id("block/snapleaf_alert")),
        ModelResourceLocation.standalone(MelvaBex.id("block/snapleaf_snapped")),
        ModelResourceLocation.standalone(MelvaBex.id("block/snapleaf_recovering")),
    };

    /**
     * IDLE uses this sprite, RECOVERING uses LOBE_LIMP, and ALERT and SNAPPED use LOBE_TENSE.
     */
    private static final ResourceLocation LOBE =
        MelvaBex.id("block/snapleaf_lobe");
    private static final ResourceLocation LOBE_TENSE =
        MelvaBex.id("block/snapleaf_lobe_tense");
    private static final ResourceLocation LOBE_LIMP =
        MelvaBex.id("block/snapleaf_lobe_limp");

    /** Length in pixels of each strip of a lobe, and the u range (in pixels) each one samples. */
    private static final float[] STRIPS = {2.5F, 1.5F, 1.5F, 1.5F};
    /**
     * Running sums of STRIPS plus the end point, one entry longer than STRIPS, so each strip
     * samples as many pixels of u as it is long. The total of 7 must stay under 8, because the
     * underside samples 8 pixels further right.
     */
    private static final float[] STRIP_U = {0.0F, 2.5F, 4.0F, 5.5F, 7.0F};
    /**
     * 0.021875 blocks, which is 0.35 pixels.
     */
    private static final float THICKNESS = 1.75F / 80.0F;

    /**
     * Holds nothing: all animation state lives on the block entity.
     */
    public SnapleafRenderer(BlockEntityRendererProvider.Context context) {}

    /** Target pose per phase: open angle and per-strip curl (degrees) for the east lobe, then the
     *  same for the west lobe. */
    private static float[] shapeOf(SnapPhase phase) {
        // Index order matches trap.shape: east open, east curl, west open, west curl, in a fresh
        // array each call. The switch has no default, so a new phase won't compile until it is
        // given a pose. ALERT is lopsided: west opens to 48 while east closes to 12.
        return switch (phase) {
            case IDLE -> new float[] {22.0F, 9.0F, 22.0F, 9.0F};
            case ALERT -> new float[] {12.0F, 6.0F, 48.0F, 12.0F};
            case SNAPPED -> new float[] {78.0F, 12.0F, 78.0F, 12.0F};
            case RECOVERING -> new float[] {40.0F, 10.0F, 40.0F, 10.0F};
        };
    }

    /**
     * Ease length in ticks; the seconds in the notes assume 20 ticks per second.
     */
    private static float duration(SnapPhase phase) {
        return switch (phase) {
            case IDLE, RECOVERING -> 24.0F; // 1.2 s — unhurried
            case ALERT -> 6.0F;             // 0.3 s
            case SNAPPED -> 3.0F;           // 0.15 s — fast enough to register as a snap
        };
    }

    private static float yawOf(BlockState state, long seed) {
        Direction facing = state.getValue(SnapTrapPlantBlock.FACING);
        // A fixed per-trap yaw offset of -15..16 degrees, applied only while idle.
        float own = ((seed >> 7) & 0x1F) - 15.0F;
        // A north-facing trap gets 270 - 180 = 90 degrees. The offset drops away outside IDLE, so
        // the trap also turns, eased, on every change to or from idle.
        return -facing.toYRot() + 270.0F + (state.getValue(SnapTrapPlantBlock.PHASE) == SnapPhase.IDLE ? own : 0.0F);
    }

    @Override
    public void render(SnapleafBlockEntity trap, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        if (trap.getLevel() == null) {
            return;
        }
        BlockState state = trap.getBlockState();
        // getValue throws for a state lacking FACING or PHASE, so any other block here draws
        // nothing.
        if (!(state.getBlock() instanceof SnapTrapPlantBlock)) {
            return;
        }
        SnapPhase phase = state.getValue(SnapTrapPlantBlock.PHASE);
        float now = trap.getLevel().getGameTime() + partialTick;
        // Fixed per position; it seeds the idle yaw offset and the breathing phase.
        long seed = trap.getBlockPos().asLong() * 31L;
        float targetYaw = yawOf(state, seed);

        /* On first render, jump straight to the phase's pose; on a phase change, ease from the pose
         * last shown, wherever it was partway through. */
        if (trap.shownPhase == null) {
            trap.shownPhase = phase;
            // Source and target start equal, so the lerp lands on the target whatever t is, and
            // changedAt needs no value here.
            System.arraycopy(shapeOf(phase), 0, trap.shape, 0, 4);
            trap.yaw = targetYaw;
            trap.fromYaw = targetYaw;
            System.arraycopy(trap.shape, 0, trap.fromShape, 0, 4);
        } else if (trap.shownPhase != phase) {
            trap.shownPhase = phase;
            // Captures the pose as last drawn, possibly mid-ease, before the loop below overwrites
            // shape.
            System.arraycopy(trap.shape, 0, trap.fromShape, 0, 4);
            trap.fromYaw = trap.yaw;
            trap.changedAt = now;
        }
        // t runs from 0 to 1 and holds at 1 once duration ticks have passed. With the SNAPPED
        // curve, t = 0.5 is already 87.5% shut, against 50% for the in-out curve.
        float t = Mth.clamp((now - trap.changedAt) / duration(phase), 0.0F, 1.0F);
        // SNAPPED eases out so the jaw shuts sharply; everything else eases in-out.
        float eased = phase == SnapPhase.SNAPPED
            ? 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t)
            : t * t * (3.0F - 2.0F * t);
        float[] target = shapeOf(phase);
        for (int i = 0; i < 4; i++) {
            // Stored back on the trap every frame, so the next phase change eases from exactly
            // what was drawn.
            trap.shape[i] = Mth.lerp(eased, trap.fromShape[i], target[i]);
        }
        // wrapDegrees takes the short way round: going from 350 to 10 turns 20 degrees, not back
        // 340.
        trap.yaw = trap.fromYaw + Mth.wrapDegrees(targetYaw - trap.fromYaw) * eased;
        // Idle breathing: a small sway of the open angle, faded in after returning to idle.
        float breath = phase == SnapPhase.IDLE ? Mth.sin(now * 0.08F + (seed & 63)) * 2.5F * t : 0.0F;

        TextureAtlasSprite sprite = Minecraft.getInstance()
            .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
            .apply(phase == SnapPhase.IDLE ? LOBE : phase == SnapPhase.RECOVERING ? LOBE_LIMP : LOBE_TENSE);
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));

        pose.pushPose();
        // Turns about the block centre, so the trap stays within its own block.
        pose.translate(0.5F, 0.0F, 0.5F);
        pose.mulPose(Axis.YP.rotationDegrees(trap.yaw));
        pose.translate(-0.5F, 0.0F, -0.5F);

        // Breathing adds the same angle to both lobes.
        lobe(pose, consumer, sprite, true, trap.shape[0] + breath, trap.shape[1], light, overlay);
        lobe(pose, consumer, sprite, false, trap.shape[2] + breath, trap.shape[3], light, overlay);
        pose.popPose();
    }

    /**
     * One lobe: strips hinged end to end, each tilted about the z axis by
     * {@code open + curl*strip} degrees, giving a bent blade rather than a straight plank tilted at
     * its root.
     */
    private static void lobe(PoseStack pose, VertexConsumer consumer, TextureAtlasSprite sprite,
                             boolean east, float open, float curl, int light, int overlay) {
        float side = east ? 1.0F : -1.0F;
        // Hinges sit 0.6 pixels either side of the block centre and 2 pixels up. Each strip spans
        // z from 2 to 14 pixels.
        float x = (8.0F + side * 0.6F) / 16.0F;
        float y = 0.125F;
        float z0 = 0.125F;
        float z1 = 0.875F;
        for (int strip = 0; strip < STRIPS.length; strip++) {
            // Strip k tilts open + curl * k. For the idle east lobe that gives 22, 31, 40 and 49
            // degrees from root to tip.
            float angle = (open + curl * strip) * Mth.DEG_TO_RAD;
            // side mirrors x for the west lobe.
            float dx = side * Mth.cos(angle) * STRIPS[strip] / 16.0F;
            float dy = Mth.sin(angle) * STRIPS[strip] / 16.0F;
            // Normal perpendicular to the strip.
            float nx = -side * Mth.sin(angle);
            float ny = Mth.cos(angle);
            // The underside is pushed against the normal by THICKNESS, giving the blade depth.
            float ox = -nx * THICKNESS;
            float oy = -ny * THICKNESS;
            float u0 = STRIP_U[strip] / 16.0F;
            float u1 = STRIP_U[strip + 1] / 16.0F;
            quad(pose, consumer, sprite, x, y, x + dx, y + dy, z0, z1, u0, u1, nx, ny, light, overlay);
            // Underside, offset by the thickness, samples the right half of the sprite.
            quad(pose, consumer, sprite, x + ox, y + oy, x + dx + ox, y + dy + oy, z0, z1,
                u0 + 0.5F, u1 + 0.5F, -nx, -ny, light, overlay);
            // The next strip starts where this one ends, keeping the chain joined at its hinges.
            x += dx;
            y += dy;
        }
    }

    private static void quad(PoseStack pose, VertexConsumer consumer, TextureAtlasSprite sprite,
                             float xa, float ya, float xb, float yb, float z0, float z1,
                             float u0, float u1, float nx, float ny, int light, int overlay) {
        PoseStack.Pose last = pose.last();
        float v0 = 0.0F;
        // v from 0 to 12 pixels matches the 12-pixel span in z, one texture pixel per pixel.
        float v1 = 12.0F / 16.0F;
        vertex(consumer, last, xa, ya, z0, sprite.getU(u0), sprite.getV(v0), nx, ny, light, overlay);
        vertex(consumer, last, xb, yb, z0, sprite.getU(u1), sprite.getV(v0), nx, ny, light, overlay);
        vertex(consumer, last, xb, yb, z1, sprite.getU(u1), sprite.getV(v1), nx, ny, light, overlay);
        vertex(consumer, last, xa, ya, z1, sprite.getU(u0), sprite.getV(v1), nx, ny, light, overlay);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose last, float x, float y,
                               float z, float u, float v, float nx, float ny, int light, int overlay) {
        // The normal's z is 0 because strips only tilt in the x–y plane.
        consumer.addVertex(last, x, y, z).setColor(255, 255, 255, 255).setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, nx, ny, 0.0F);
    }
}
