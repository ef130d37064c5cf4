package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.creature.druid.GroundMarkEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the mark on the ground as two flat quads: a tinted, pulsing outer disc, and an inner core
 * that grows with progress and spins the other way. Plain textured quads on a translucent emissive
 * type.
 */
public class GroundMarkRenderer extends EntityRenderer<GroundMarkEntity> {

    private static final ResourceLocation TEXTURE =
            MelvaBex.id("textures/entity/ground_mark.png");
    /**
     * Packed full-bright light, so the mark ignores the light level where it lies.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    // RGB tints: amber for seed marks, rust for the rest.
    private static final int[] AMBER = {255, 190, 70};
    private static final int[] RUST = {235, 95, 55};

    public GroundMarkRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(GroundMarkEntity mark, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffer, int packedLight) {
        float progress = mark.progress(partialTick);
        float alpha = mark.fade(partialTick);
        float radius = mark.radius();
        int[] tint = mark.kind() == GroundMarkEntity.Kind.SEED ? AMBER : RUST;
        // Tick time including the partial tick, so motion stays smooth between ticks.
        float time = mark.tickCount + partialTick;

        // 0..1: the further along, the faster the pulse and the more opaque the quads.
        float urgency = progress * progress;
        // Pulse stays in [0, 1]. Its rate rises from 0.35 to 1.45 radians per tick as urgency goes
        // 0 to 1.
        float pulse = 0.5F + 0.5F * Mth.sin(time * (0.35F + 1.1F * urgency));

        VertexConsumer vc = buffer.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));

        // Outer disc at the full radius. Slow spin.
        pose.pushPose();
        // Lifted off the ground, with the core above the disc, so the quads don't z-fight.
        pose.translate(0.0F, 0.03F, 0.0F);
        pose.mulPose(Axis.YP.rotationDegrees(time * 1.5F));
        // The alpha factor ranges from 0.55 to 1.0. For example, pulse 1 and urgency 1 give the
        // full fade alpha.
        quad(vc, pose, radius, tint, (int) (255 * alpha * (0.55F + 0.25F * pulse + 0.20F * urgency)));
        pose.popPose();

        // Inner core that grows with progress. Counter-spin.
        pose.pushPose();
        pose.translate(0.0F, 0.05F, 0.0F);
        pose.mulPose(Axis.YP.rotationDegrees(-time * 3.0F));
        // The 0.05 floor keeps the core visible at zero progress. Its alpha factor runs from 0.70
        // to 1.0.
        quad(vc, pose, radius * Math.max(0.05F, progress), tint, (int) (255 * alpha * (0.70F + 0.30F * urgency)));
        pose.popPose();

        super.render(mark, yaw, partialTick, pose, buffer, packedLight);
    }

    /** A horizontal quad of half-extent {@code half} in the X/Z plane, emitted from the pose's last entry. */
    private static void quad(VertexConsumer vc, PoseStack pose, float half, int[] tint, int alpha) {
        PoseStack.Pose last = pose.last();
        vertex(vc, last, -half, -half, 0.0F, 0.0F, tint, alpha);
        vertex(vc, last, -half, half, 0.0F, 1.0F, tint, alpha);
        vertex(vc, last, half, half, 1.0F, 1.0F, tint, alpha);
        vertex(vc, last, half, -half, 1.0F, 0.0F, tint, alpha);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float z,
                               float u, float v, int[] tint, int alpha) {
        // The clamp keeps alpha in 0..255 whatever fade or the factors above produce.
        vc.addVertex(pose, x, 0.0F, z)
                .setColor(tint[0], tint[1], tint[2], Mth.clamp(alpha, 0, 255))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(GroundMarkEntity mark) {
        return TEXTURE;
    }

}
