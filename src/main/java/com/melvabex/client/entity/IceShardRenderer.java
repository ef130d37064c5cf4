/*
 * Draws an ice shard from its velocity alone. Each frame it turns the pose to the shard's heading
 * and climb, spins it over time about the line of flight, and draws two crossed, translucent,
 * pale-blue quads in the vanilla ice texture.
 */
package com.melvabex.client.entity;

import com.melvabex.alchemy.powder.IceShard;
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
import net.minecraft.world.phys.Vec3;

/**
 * Draws an ice shard as two crossed quads along its flight, turned to the way it flies and
 * spinning about that line.
 */
public class IceShardRenderer extends EntityRenderer<IceShard> {

    /**
     * This is the vanilla ice block texture, shared with the ice block itself.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/block/ice.png");
    /**
     * This is half the quad's length along the line of flight; WIDTH is half its breadth.
     */
    private static final float LENGTH = 0.35F;
    private static final float WIDTH = 0.08F;

    public IceShardRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(IceShard shard, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer,
                       int packedLight) {
        Vec3 flight = shard.getDeltaMovement();
        // The heading is the yaw of the horizontal velocity in degrees, and the pitch is the climb
        // against horizontal speed, so a shard moving straight along +Z gives 0 and 0.
        float heading = (float) (Mth.atan2(flight.x, flight.z) * Mth.RAD_TO_DEG);
        float pitch = (float) (Mth.atan2(flight.y, flight.horizontalDistance()) * Mth.RAD_TO_DEG);
        VertexConsumer vc = buffer.getBuffer(RenderType.entityTranslucent(TEXTURE));
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(heading));
        pose.mulPose(Axis.XP.rotationDegrees(-pitch));
        // The shard spins 30 degrees per tick, smoothed by partialTick, so it makes a full turn
        // every 12 ticks.
        pose.mulPose(Axis.ZP.rotationDegrees((shard.tickCount + partialTick) * 30.0F));
        for (int i = 0; i < 2; i++) {
            // Each pass turns the pose a further 90 degrees about the flight line before drawing,
            // so the two quads stand at right angles.
            pose.mulPose(Axis.ZP.rotationDegrees(90.0F));
            PoseStack.Pose last = pose.last();
            // The corners go round the quad in order, with v running from 1 at the tail (negative
            // Z) to 0 at the head.
            vertex(vc, last, -WIDTH, -LENGTH, 0.0F, 1.0F, packedLight);
            vertex(vc, last, WIDTH, -LENGTH, 1.0F, 1.0F, packedLight);
            vertex(vc, last, WIDTH, LENGTH, 1.0F, 0.0F, packedLight);
            vertex(vc, last, -WIDTH, LENGTH, 0.0F, 0.0F, packedLight);
        }
        pose.popPose();
        // The base render runs after popPose, so any extras it draws use the unrotated pose.
        super.render(shard, yaw, partialTick, pose, buffer, packedLight);
    }

    /** One corner of a quad lying in the pose's X/Z plane, the shard's length along Z. */
    private static void vertex(VertexConsumer vc, PoseStack.Pose last, float x, float z, float u, float v, int light) {
        // The colour is a fixed pale blue at alpha 220 of 255, and the normal points along the
        // pose's Y, the face of the quad.
        vc.addVertex(last, x, 0.0F, z).setColor(220, 240, 255, 220).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(IceShard shard) {
        return TEXTURE;
    }
}
