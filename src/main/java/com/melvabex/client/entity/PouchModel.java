package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * A worn pouch: a belt with a buckle and either a potion satchel with up to five bottle necks
 * or a sack with a scoop. The texture is picked by grade.
 *
 * Layout, y down:
 * <pre>
 *   belt    8.6 x 0.9 x 4.6  with a buckle in front
 *   satchel loop, bag, flap, clasp, five necks with corks
 *   sack    loop, body 3.2 x 2.6 x 2.2, shoulder, tie, frill, scoop
 * </pre>
 */
public final class PouchModel {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(MelvaBex.id("pouch"), "main");

    private static final String[] GRADES = {"linen", "leather", "herbalist"};
    private static final ResourceLocation[] TEXTURES = new ResourceLocation[GRADES.length];

    static {
        for (int i = 0; i < GRADES.length; i++) {
            TEXTURES[i] = MelvaBex.id("textures/entity/pouch_" + GRADES[i] + ".png");
        }
    }

    public static final int MAX_NECKS = 5;

    /** Scale of the worn bag. */
    private static final float BAG_SCALE = 0.85f;

    private final ModelPart belt;
    private final ModelPart satchel;
    private final ModelPart sack;
    private final ModelPart[] necks = new ModelPart[MAX_NECKS];

    public PouchModel(ModelPart root) {
        this.belt = root.getChild("belt");
        this.satchel = root.getChild("satchel");
        this.sack = root.getChild("sack");
        for (int i = 0; i < MAX_NECKS; i++) {
            necks[i] = satchel.getChild("neck" + i);
        }
    }

    private static CubeListBuilder at(int[] uv) {
        return CubeListBuilder.create().texOffs(uv[0], uv[1]);
    }

    /** The mesh; all parts share one 32 x 32 texture. */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // the belt with its buckle
        PartDefinition belt = root.addOrReplaceChild("belt",
                at(EntityUv.PouchUv.BELT).addBox(-4.3f, 10.6f, -2.3f, 8.6f, 0.9f, 4.6f),
                PartPose.ZERO);
        belt.addOrReplaceChild("buckle", at(EntityUv.PouchUv.BUCKLE)
                .addBox(-0.6f, 10.45f, -2.55f, 1.2f, 1.2f, 0.3f), PartPose.ZERO);

        // ---- satchel: bag with flap, clasp and bottle necks ----
        PartDefinition satchel = root.addOrReplaceChild("satchel", CubeListBuilder.create(),
                PartPose.ZERO);
        satchel.addOrReplaceChild("loop", at(EntityUv.PouchUv.LOOP)
                .addBox(-0.5f, 0.0f, -0.2f, 1.0f, 1.6f, 0.4f), PartPose.ZERO);
        satchel.addOrReplaceChild("bag", at(EntityUv.PouchUv.SATCHEL)
                .addBox(-1.7f, 0.9f, -1.6f, 3.4f, 3.2f, 1.6f), PartPose.ZERO);
        // The flap is tilted forward over the bag opening.
        satchel.addOrReplaceChild("flap", at(EntityUv.PouchUv.FLAP)
                .addBox(-1.8f, -0.1f, -1.8f, 3.6f, 1.4f, 1.8f),
                PartPose.offsetAndRotation(0.0f, 0.9f, 0.1f, 0.12f, 0.0f, 0.0f));
        satchel.addOrReplaceChild("clasp", at(EntityUv.PouchUv.CLASP)
                .addBox(-0.4f, 0.0f, -0.4f, 0.8f, 0.9f, 0.4f),
                PartPose.offset(0.0f, 1.9f, -1.75f));
        for (int i = 0; i < MAX_NECKS; i++) {
            float x = -1.2f + i * 0.6f;
            PartDefinition neck = satchel.addOrReplaceChild("neck" + i,
                    at(EntityUv.PouchUv.NECK).addBox(-0.3f, -0.8f, -0.3f, 0.6f, 0.9f, 0.6f),
                    PartPose.offsetAndRotation(x, 0.9f, -0.75f, 0.0f, 0.0f, (i - 2) * 0.08f));
            neck.addOrReplaceChild("cork", at(EntityUv.PouchUv.CORK)
                    .addBox(-0.25f, -1.25f, -0.25f, 0.5f, 0.5f, 0.5f), PartPose.ZERO);
        }

        // ---- sack: body with shoulder, tie, frill and scoop ----
        PartDefinition sack = root.addOrReplaceChild("sack", CubeListBuilder.create(),
                PartPose.ZERO);
        sack.addOrReplaceChild("loop", at(EntityUv.PouchUv.LOOP)
                .addBox(-0.5f, 0.0f, -0.2f, 1.0f, 1.6f, 0.4f), PartPose.ZERO);
        sack.addOrReplaceChild("body", at(EntityUv.PouchUv.SACK)
                .addBox(-1.6f, 2.0f, -2.2f, 3.2f, 2.6f, 2.2f), PartPose.ZERO);
        sack.addOrReplaceChild("shoulder", at(EntityUv.PouchUv.SACK_TOP)
                .addBox(-1.1f, 1.3f, -1.9f, 2.2f, 0.9f, 1.6f), PartPose.ZERO);
        sack.addOrReplaceChild("tie", at(EntityUv.PouchUv.TIE)
                .addBox(-0.8f, 0.9f, -1.7f, 1.6f, 0.5f, 1.2f), PartPose.ZERO);
        sack.addOrReplaceChild("frill", at(EntityUv.PouchUv.FRILL)
                .addBox(-1.2f, 0.2f, -2.0f, 2.4f, 0.8f, 1.8f), PartPose.ZERO);
        // The scoop handle sticks out of the sack at an angle.
        sack.addOrReplaceChild("scoop", at(EntityUv.PouchUv.SCOOP)
                .addBox(-0.25f, -0.6f, -0.25f, 0.5f, 2.2f, 0.5f),
                PartPose.offsetAndRotation(1.0f, 0.6f, -1.9f, -0.2f, 0.0f, -0.35f));

        return LayerDefinition.create(mesh, 32, 32);
    }

    /** Render the belt and the bag for the given grade and contents. */
    public void render(PoseStack pose, MultiBufferSource buffers, int light, boolean potion,
                       int grade, int neckCount, boolean heavy, float limbAngle, float limbSpeed) {
        VertexConsumer consumer = buffers.getBuffer(
                RenderType.entityCutoutNoCull(TEXTURES[Mth.clamp(grade, 0, GRADES.length - 1)]));
        pose.pushPose();
        if (heavy) {
            pose.scale(1.14f, 1.0f, 1.25f); // widen the belt over armour
        }
        belt.render(pose, consumer, light, OverlayTexture.NO_OVERLAY);
        pose.popPose();

        // satchel on one side, sack on the other
        ModelPart bag = potion ? satchel : sack;
        float over = heavy ? 0.6f : 0.0f;
        bag.x = potion ? -2.7f - over * 0.5f : 2.7f + over * 0.5f;
        bag.y = 10.7f;
        bag.z = -2.3f - over;
        bag.yRot = potion ? 0.35f : -0.35f;
        // sway with the walk
        bag.xRot = -0.08f + Mth.cos(limbAngle * 0.6662f) * limbSpeed * 0.12f;
        bag.zRot = Mth.sin(limbAngle * 0.6662f * 0.5f) * limbSpeed * 0.05f;
        bag.xScale = BAG_SCALE;
        bag.yScale = BAG_SCALE;
        bag.zScale = BAG_SCALE;
        if (potion) {
            // show one neck per bottle, centred on the bag
            for (int i = 0; i < MAX_NECKS; i++) {
                necks[i].visible = i < neckCount;
                necks[i].x = (i - (Math.min(neckCount, MAX_NECKS) - 1) / 2.0f) * 0.62f;
            }
        }
        bag.render(pose, consumer, light, OverlayTexture.NO_OVERLAY);
    }

}
