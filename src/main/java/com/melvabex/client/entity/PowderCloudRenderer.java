package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.powder.PowderCloud;
import com.melvabex.alchemy.powder.PowderKind;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws a powder cloud with the SHRAPNEL trait as a flat ice patch on the ground; other clouds
 * draw nothing here.
 */
public class PowderCloudRenderer extends EntityRenderer<PowderCloud> {

    private static final ResourceLocation ICE = MelvaBex.id("textures/entity/ice_patch.png");

    public PowderCloudRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(PowderCloud cloud, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        if (cloud.trait().filter(t -> t == PowderKind.Trait.SHRAPNEL).isEmpty()) return;
        float life = cloud.life(partialTick);
        // Half the side of the patch: grows quickly from 30% at the start, then shrinks to half over its life.
        float radius = cloud.fullRadius() * (1f - 0.5f * life) * Mth.clamp(life * 12f, 0.3f, 1f);
        // Fades out over the last fifth of its life.
        int alpha = (int) (230f * Mth.clamp((1f - life) * 5f, 0f, 1f));
        VertexConsumer v = buffers.getBuffer(RenderType.entityTranslucent(ICE));
        PoseStack.Pose m = pose.last();
        float y = 0.04f;
        vertex(v, m, -radius, y, -radius, 0f, 0f, alpha, light);
        vertex(v, m, -radius, y, radius, 0f, 1f, alpha, light);
        vertex(v, m, radius, y, radius, 1f, 1f, alpha, light);
        vertex(v, m, radius, y, -radius, 1f, 0f, alpha, light);
    }

    private static void vertex(VertexConsumer v, PoseStack.Pose m, float x, float y, float z, float u, float vv,
                               int alpha, int light) {
        v.addVertex(m, x, y, z)
                .setColor(255, 255, 255, alpha)
                .setUv(u, vv)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(m, 0f, 1f, 0f);
    }

    /** Culls against the bounding box widened by the patch radius. */
    @Override
    public boolean shouldRender(PowderCloud entity, Frustum frustum,
                                double cameraX, double cameraY, double cameraZ) {
        return entity.shouldRender(cameraX, cameraY, cameraZ)
                && frustum.isVisible(entity.getBoundingBox()
                .inflate(entity.fullRadius(), 0.5, entity.fullRadius()));
    }

    @Override
    public ResourceLocation getTextureLocation(PowderCloud entity) {
        return ICE;
    }
}
