/*
 * Renders a root entity from one baked model part. createLayer builds five roots as chains of
 * nested boxes, plus an earthen clod and two lumps. The constructor bakes that layer and passes
 * each root to Shape.taperChain once. Each frame, render sinks the model in proportion to how far
 * the entity has not yet emerged, then turns, flips and draws it. Fiery roots swap texture and
 * ignore world light.
 */
package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.creature.druid.RootEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders a root entity: a clump of five segmented roots around an earthen clod, rising out of the ground as it
 * emerges. Fiery roots use their own texture and render at full brightness.
 *
 * <p>The roots are tapered with {@link Shape}.
 */
public class RootRenderer extends EntityRenderer<RootEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(MelvaBex.id("roots"), "main");
    private static final ResourceLocation TEXTURE = MelvaBex.id("textures/entity/roots.png");
    private static final ResourceLocation FIERY_TEXTURE = MelvaBex.id("textures/entity/roots_fiery.png");
    private static final float HEIGHT = 1.1f;
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * Boxes stacked in each root; it also sets segment length, so a length scale of 0.85 gives
     * links 3.4 units tall.
     */
    private static final int LINKS = 4;

    private final ModelPart clump;

    public RootRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.clump = context.bakeLayer(LAYER);
        // Bake each root's segmented taper once.
        for (int r = 0; r < 5; r++) {
            // The bound 5 and the names "root0" to "root4" must match what createLayer builds, or
            // getChild finds no such part.
            Shape.taperChain(this.clump.getChild("root" + r), 1.0f, 0.2f);
        }
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Five roots, each given as: base yaw, distance from the centre, lean between links, length scale.
        float[][] roots = { {0.0f, 0.00f, 0.08f, 1.00f}, {0.6f, 1.6f, 0.34f, 0.85f}, {2.0f, 1.7f, 0.30f, 0.80f},
                {3.5f, 1.5f, 0.38f, 0.75f}, {5.0f, 1.7f, 0.32f, 0.85f} };
        for (int r = 0; r < roots.length; r++) {
            float yaw = roots[r][0], base = roots[r][1], lean = roots[r][2], len = LINKS * roots[r][3];
            // Places the base on a circle of radius base around the centre: for root 1, bx is
            // about 0.90 and bz about -1.32. Root 0 has base 0, so it sits at the centre and its
            // tilt 0.18 * min(1, 0) is zero, leaving it upright.
            float bx = Mth.sin(yaw) * base, bz = -Mth.cos(yaw) * base;
            PartDefinition part = root.addOrReplaceChild("root" + r,
                    CubeListBuilder.create().texOffs(0, 0).addBox(-1.5f, -len, -1.5f, 3.0f, len, 3.0f),
                    PartPose.offsetAndRotation(bx, 24.6f, bz, 0.18f * Math.min(1.0f, base), yaw, 0.0f));
            for (int l = 1; l < LINKS; l++) {
                // The top link is a narrower 2x2 box textured from u 30.
                boolean lastLink = l == LINKS - 1;
                CubeListBuilder box = CubeListBuilder.create()
                        .texOffs(lastLink ? 30 : 0, 0)
                        .addBox(lastLink ? -1.0f : -1.5f, -len, lastLink ? -1.0f : -1.5f, lastLink ? 2.0f : 3.0f, len, lastLink ? 2.0f : 3.0f);
                // Each link is a child named "next" of the previous one, so leans add up along the
                // chain. The offset -len + 0.3 seats a link on top of its parent with a 0.3
                // overlap. The roll flips sign per link (-0.12, +0.12, -0.12), giving a zigzag.
                part = part.addOrReplaceChild("next", box,
                        PartPose.offsetAndRotation(0.0f, -len + 0.3f, 0.0f, lean, 0.0f, (l % 2 == 0 ? 1 : -1) * 0.12f));
                // Only the first link of each outer root gets a rootlet; the central root 0 has
                // none.
                if (l == 1 && r > 0) {
                    part.addOrReplaceChild("rootlet", CubeListBuilder.create().texOffs(24, 0).addBox(-0.5f, -3.0f, -0.5f, 1.0f, 3.0f, 1.0f),
                            PartPose.offsetAndRotation(0.6f, -1.5f, 0.0f, 0.2f, 0.0f, -0.9f));
                }
            }
        }

        // An earthen clod at the base binding the mass together.
        root.addOrReplaceChild("clod", CubeListBuilder.create().texOffs(0, 8).addBox(-2.5f, -1.4f, -2.5f, 5.0f, 2.0f, 5.0f),
                PartPose.offsetAndRotation(0.0f, 24.5f, 0.0f, 0.0f, 0.4f, 0.0f));
        // Two loose lumps of earth around the base.
        root.addOrReplaceChild("lump0", CubeListBuilder.create().texOffs(0, 8).addBox(-1.5f, -1.0f, -1.5f, 3.0f, 2.0f, 3.0f),
                PartPose.offsetAndRotation(3.2f, 24.4f, 1.4f, 0.3f, 1.1f, 0.2f));
        root.addOrReplaceChild("lump1", CubeListBuilder.create().texOffs(0, 8).addBox(-1.5f, -1.0f, -1.5f, 3.0f, 2.0f, 3.0f),
                PartPose.offsetAndRotation(-2.6f, 24.4f, -2.4f, -0.25f, 0.3f, -0.2f));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void render(RootEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float size = entity.getSize();
        float grow = entity.emergence(partialTicks);
        poseStack.pushPose();
        // Sinks the clump by the part not yet emerged: with size 1 and grow 0.5 it sits 0.55
        // blocks low.
        poseStack.translate(0.0f, -(1.0f - grow) * HEIGHT * size, 0.0f);
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getYRot()));
        // Negative x and y scale flips the model, whose y axis points down, to stand upright in
        // world space.
        poseStack.scale(-size, -size, size);
        // Shift the flipped model so its base sits at the entity's position.
        poseStack.translate(0.0f, -1.501f, 0.0f);
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
        // Fiery roots use FULL_BRIGHT, so world light does not dim them.
        clump.render(poseStack, vc, entity.isFiery() ? FULL_BRIGHT : packedLight, OverlayTexture.NO_OVERLAY);
        // Popped before super.render, so anything the base renderer draws uses the caller's pose
        // rather than the flipped one.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(RootEntity entity) {
        return entity.isFiery() ? FIERY_TEXTURE : TEXTURE;
    }
}
