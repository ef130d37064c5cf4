package com.melvabex.client.entity;

import com.melvabex.creature.gnome.GnomeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.RenderType;

/**
 * The one gnome model: routes each frame to the body that matches the gnome's {@code Variant} (four-legged
 * for {@code MUSHROOM}, upright otherwise) and forwards every lifecycle call to it.
 */
public class GnomeBodies extends EntityModel<GnomeEntity> {

    /**
     * Both bodies are baked once here, so switching between them per frame costs no rebuilding.
     */
    private final GnomeModel upright;
    private final GnomeQuadModel fourLegged;
    /**
     * The body chosen by the latest prepareMobModel or setupAnim call; renderToBuffer draws
     * whichever one this holds.
     */
    private EntityModel<GnomeEntity> current;

    public GnomeBodies(EntityModelSet models) {
        super(RenderType::entityTranslucent);
        this.upright = new GnomeModel(models.bakeLayer(GnomeModel.LAYER));
        this.fourLegged = new GnomeQuadModel(models.bakeLayer(GnomeQuadModel.LAYER));
        // Starts as the upright body, so a render before any prepare or setup call still has a
        // body to draw.
        this.current = upright;
    }

    private EntityModel<GnomeEntity> bodyOf(GnomeEntity gnome) {
        // Only MUSHROOM gets four legs. A null variant compares unequal and also falls to the
        // upright body.
        return gnome.getVariant() == GnomeEntity.Variant.MUSHROOM ? fourLegged : upright;
    }

    @Override
    public void prepareMobModel(GnomeEntity gnome, float limbSwing, float limbSwingAmount, float partialTick) {
        // Re-chosen every frame because one model instance serves every gnome, each with its own
        // variant.
        current = bodyOf(gnome);
        // Without this copy the body would swing with whatever attackTime it was last left at.
        current.attackTime = this.attackTime; // pass the attack progress set on this model on to the body
        current.prepareMobModel(gnome, limbSwing, limbSwingAmount, partialTick);
    }

    @Override
    public void setupAnim(GnomeEntity gnome, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Chosen again so the animated body matches this gnome even when setupAnim runs without a
        // prior prepareMobModel for it.
        current = bodyOf(gnome);
        current.setupAnim(gnome, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        current.renderToBuffer(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
