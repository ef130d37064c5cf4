/*
 * Renders the wisp as two camera-facing, full-bright quads cut from one texture: a larger
 * translucent outer layer and a smaller opaque core. render lifts and bobs the pose, turns it
 * toward the camera, emits both layers through quad, restores the pose, then lets the base
 * renderer run. The tick count plus the partial tick drives the bob and the pulse, so both move
 * smoothly between ticks.
 */
package com.melvabex.client.render;

import com.melvabex.MelvaBex;
import com.melvabex.creature.wisp.WispEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Die Wisp: zwei leuchtende Ebenen einer einzigen Textur (weicher
 * Mantel, heller Kern), billboard gegen die Kamera.
 */
public class WispRenderer extends EntityRenderer<WispEntity> {
    private static final ResourceLocation TEXTURE =
            MelvaBex.id("textures/entity/wisp.png");

    public WispRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No ground shadow is drawn under the wisp.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(WispEntity entity, float yaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float time = entity.tickCount + partialTicks;
        poseStack.pushPose();
        // Sanftes Schweben
        poseStack.translate(0.0F, 0.30F + Mth.sin(time * 0.12F) * 0.08F, 0.0F);
        // The camera rotation comes after the translation, so the bob stays vertical in world
        // space while the quads face the viewer.
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());

        // Both layers grow and shrink between 0.92 and 1.08 of their base size; at the peak the
        // outer half-size is 0.55 × 1.08 ≈ 0.59.
        float pulse = 1.0F + Mth.sin(time * 0.25F) * 0.08F;
        VertexConsumer glow = buffer.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));
        // Weicher Mantel und heller Kern.
        quad(poseStack, glow, 0.55F * pulse, 0.5F, 1.0F, 150);
        quad(poseStack, glow, 0.22F * pulse, 0.0F, 0.5F, 255);
        // Popping before super.render hands the base renderer the untransformed pose.
        poseStack.popPose();

        super.render(entity, yaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** Ein Billboard-Quad; {@code u0/u1} wählen Kern (links) oder Mantel (rechts). */
    private static void quad(PoseStack pose, VertexConsumer consumer, float size,
                             float u0, float u1, int alpha) {
        PoseStack.Pose last = pose.last();
        int light = 0xF000F0; // voll leuchtend, keine Weltbeleuchtung
        // Corners run bottom-left, bottom-right, top-right, top-left, and v is 1 at the bottom, so
        // the texture stands upright.
        consumer.addVertex(last, -size, -size, 0.0F).setColor(255, 255, 255, alpha)
                .setUv(u0, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(last, 0.0F, 1.0F, 0.0F);
        consumer.addVertex(last, size, -size, 0.0F).setColor(255, 255, 255, alpha)
                .setUv(u1, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(last, 0.0F, 1.0F, 0.0F);
        consumer.addVertex(last, size, size, 0.0F).setColor(255, 255, 255, alpha)
                .setUv(u1, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(last, 0.0F, 1.0F, 0.0F);
        consumer.addVertex(last, -size, size, 0.0F).setColor(255, 255, 255, alpha)
                .setUv(u0, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(last, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(WispEntity entity) {
        return TEXTURE;
    }
}
