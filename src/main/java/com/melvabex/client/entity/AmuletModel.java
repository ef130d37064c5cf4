package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletFrame;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * An amulet worn on the body or as a collar: a cord with one pendant model per frame.
 */
public final class AmuletModel {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            MelvaBex.id("amulet"), "main");

    public static final ResourceLocation TEXTURE = MelvaBex.id(
            "textures/entity/amulet.png");

    /** Where the pendant hangs below the cord's laces. */
    private static final float DROP_Y = 3.3F;
    private static final float DROP_Z = -2.35F;

    /** The same point when the wearer has chest armour. */
    private static final float ARMOUR_DROP_Y = 2.8F;
    /**
     * Scaling the laces' z of -2.3 by the armoured 1.45 gives about -3.34, which is why this point
     * sits further forward.
     */
    private static final float ARMOUR_DROP_Z = -3.3F;

    /** Pendant scale on the body; the collar renders at full size. */
    private static final float PENDANT_SCALE = 0.5F;

    private final ModelPart cord;
    private final ModelPart collar;
    private final Map<AmuletFrame, ModelPart> pendants = new EnumMap<>(AmuletFrame.class);

    /**
     * root must be baked from the layer that createLayer builds. Any part name it lacks makes
     * getChild fail.
     */
    public AmuletModel(ModelPart root) {
        this.cord = root.getChild("cord");
        this.collar = root.getChild("collar");
        for (AmuletFrame frame : AmuletFrame.values()) {
            if (frame != AmuletFrame.CORD) {
                // Every frame except CORD must have a top-level part built in createLayer under
                // its serialized name. Each of those parts must also have base, gem and accent
                // children, because renderPendant looks them up by name.
                pendants.put(frame, root.getChild(frame.getSerializedName()));
            }
        }
    }

    /**
     * uv must hold at least two entries, the u and v offsets.
     */
    private static CubeListBuilder at(int[] uv) {
        return CubeListBuilder.create().texOffs(uv[0], uv[1]);
    }

    private static PartPose pose(float x, float y, float z, float xRot, float yRot, float zRot) {
        return PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot);
    }

    /**
     * A stick from (ax, ay) to (bx, by) at depth z: built straight down from its head, then
     * rotated about the z axis so it points at its far end.
     */
    private static void stick(PartDefinition parent, String name, int[] uv,
            float ax, float ay, float bx, float by, float z, float thick) {
        float dx = bx - ax;
        float dy = by - ay;
        float length = Mth.sqrt(dx * dx + dy * dy);
        // The box is built along +y from its head, and rotating (0, length) by this angle about z
        // lands on (dx, dy). For the front_left lace, dx = -2.35 and dy = 3.45, which gives a
        // length of about 4.17 and an angle of about 0.60 rad.
        float angle = (float) Math.atan2(-dx, dy);
        // The box starts at y = 0 and the pose offset is (ax, ay), so the stick pivots on its
        // head. If both ends are the same point, the box has zero height.
        parent.addOrReplaceChild(name, at(uv).addBox(-thick / 2.0F, 0.0F, -thick / 2.0F, thick, length, thick),
                pose(ax, ay, z, 0.0F, 0.0F, angle));
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The cord: a loop around the neck.
        PartDefinition cord = root.addOrReplaceChild("cord", CubeListBuilder.create(), PartPose.ZERO);
        cord.addOrReplaceChild("back",
                at(EntityUv.AmuletUv.CORD_LONG).addBox(-2.6F, -0.35F, 1.95F, 5.2F, 0.35F, 0.35F), PartPose.ZERO);
        cord.addOrReplaceChild("left",
                at(EntityUv.AmuletUv.CORD_SIDE).addBox(2.35F, -0.35F, -1.9F, 0.35F, 0.35F, 4.0F), PartPose.ZERO);
        cord.addOrReplaceChild("right",
                at(EntityUv.AmuletUv.CORD_SIDE).mirror().addBox(-2.7F, -0.35F, -1.9F, 0.35F, 0.35F, 4.0F), PartPose.ZERO);
        // The two laces that run down in front to where the pendant hangs.
        stick(cord, "front_left", EntityUv.AmuletUv.CORD_DROP, 2.5F, -0.15F, 0.15F, DROP_Y, -2.3F, 0.35F);
        stick(cord, "front_right", EntityUv.AmuletUv.CORD_DROP, -2.5F, -0.15F, -0.15F, DROP_Y, -2.3F, 0.35F);

        // The collar: a band around the neck with a charm bead and a leaf.
        PartDefinition collar = root.addOrReplaceChild("collar", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition collarBase = collar.addOrReplaceChild("base", CubeListBuilder.create(), PartPose.ZERO);
        collarBase.addOrReplaceChild("front",
                at(EntityUv.AmuletUv.COLLAR_LONG).addBox(-2.3F, -4.05F, -1.85F, 4.6F, 0.6F, 0.5F), PartPose.ZERO);
        collarBase.addOrReplaceChild("back",
                at(EntityUv.AmuletUv.COLLAR_LONG).addBox(-2.3F, -4.05F, 1.35F, 4.6F, 0.6F, 0.5F), PartPose.ZERO);
        collarBase.addOrReplaceChild("left",
                at(EntityUv.AmuletUv.COLLAR_SIDE).addBox(1.8F, -4.05F, -1.85F, 0.5F, 0.6F, 3.7F), PartPose.ZERO);
        collarBase.addOrReplaceChild("right",
                at(EntityUv.AmuletUv.COLLAR_SIDE).mirror().addBox(-2.3F, -4.05F, -1.85F, 0.5F, 0.6F, 3.7F), PartPose.ZERO);
        collar.addOrReplaceChild("gem",
                at(EntityUv.AmuletUv.CHARM_BEAD).addBox(-0.6F, -3.6F, -2.45F, 1.2F, 1.2F, 1.0F), PartPose.ZERO);
        collar.addOrReplaceChild("accent",
                at(EntityUv.AmuletUv.CHARM_LEAF).addBox(-0.5F, 0.0F, 0.0F, 1.0F, 1.6F, 0.0F), pose(0.55F, -2.7F, -2.2F, 0.0F, 0.0F, -0.5F));

        // TWIG. A ring of segments around a triangle of lashed sticks, a bead in the middle
        // and two leaflets below.
        PartDefinition twig = root.addOrReplaceChild("twig", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition twigBase = twig.addOrReplaceChild("base", CubeListBuilder.create(), PartPose.ZERO);
        float ring = 2.2F;
        // With a ring radius of 2.2, the ring spans y = 0.7 to 5.1. The knot sits at its top, and
        // the leaflets hang at 5.4.
        float centre = 2.9F;
        // The ring. Eight segments around the circle, each turned along its rim.
        for (int index = 0; index < 8; index++) {
            // Index 0 sits at the bottom of the ring, since model y points down. Each segment is
            // turned by -angle so that it lies along the tangent.
            float angle = (float) index * (float) Math.PI / 4.0F;
            float x = ring * Mth.sin(angle);
            float y = centre + ring * Mth.cos(angle);
            // Each segment is 1.9 long, while an eighth of the circumference is about 1.73 (2π ×
            // 2.2 / 8). The overlap closes the gaps between segments.
            twigBase.addOrReplaceChild("ring" + index,
                    at(EntityUv.AmuletUv.TWIG_SEG).addBox(-0.95F, -0.35F, -0.35F, 1.9F, 0.7F, 0.7F),
                    pose(x, y, 0.0F, 0.0F, 0.0F, -angle));
        }
        // Three sticks forming a triangle, lashed at each corner.
        float[][] corners = {{0.0F, centre - 1.9F}, {1.65F, centre + 0.95F}, {-1.65F, centre + 0.95F}};
        for (int index = 0; index < 3; index++) {
            float[] a = corners[index];
            // The modulo wraps the last stick back to the first corner, which closes the triangle.
            float[] b = corners[(index + 1) % 3];
            stick(twigBase, "stick" + index, EntityUv.AmuletUv.TWIG_STICK, a[0], a[1], b[0], b[1], -0.15F, 0.5F);
            twigBase.addOrReplaceChild("lash" + index,
                    at(EntityUv.AmuletUv.THREAD).addBox(-0.45F, -0.45F, -0.45F, 0.9F, 0.9F, 0.9F),
                    pose(a[0], a[1], -0.15F, 0.0F, 0.0F, 0.6F));
        }
        twigBase.addOrReplaceChild("knot",
                at(EntityUv.AmuletUv.KNOT).addBox(-0.5F, -0.4F, -0.5F, 1.0F, 0.8F, 1.0F),
                PartPose.offset(0.0F, centre - ring, 0.0F));
        twig.addOrReplaceChild("gem",
                at(EntityUv.AmuletUv.BEAD).addBox(-0.6F, -0.6F, -0.6F, 1.2F, 1.2F, 1.2F),
                PartPose.offset(0.0F, centre + 0.2F, -0.3F));
        PartDefinition twigAccent = twig.addOrReplaceChild("accent", CubeListBuilder.create(), PartPose.ZERO);
        twigAccent.addOrReplaceChild("leaf_left",
                at(EntityUv.AmuletUv.LEAFLET).addBox(-0.5F, 0.0F, 0.0F, 1.0F, 1.6F, 0.0F),
                pose(0.6F, centre + ring + 0.3F, -0.1F, 0.0F, 0.0F, -0.45F));
        twigAccent.addOrReplaceChild("leaf_right",
                at(EntityUv.AmuletUv.LEAFLET).mirror().addBox(-0.5F, 0.0F, 0.0F, 1.0F, 1.6F, 0.0F),
                pose(-0.6F, centre + ring + 0.3F, -0.1F, 0.0F, 0.0F, 0.45F));

        // VIAL. A stoppered glass bottle on a loop; the liquid inside is the gem.
        PartDefinition vial = root.addOrReplaceChild("vial", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition vialBase = vial.addOrReplaceChild("base", CubeListBuilder.create(), PartPose.ZERO);
        vialBase.addOrReplaceChild("loop",
                at(EntityUv.AmuletUv.LOOP).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 0.8F, 0.6F), PartPose.ZERO);
        vialBase.addOrReplaceChild("cap", at(EntityUv.AmuletUv.CAP).addBox(-0.8F, 0.8F, -0.8F, 1.6F, 1.0F, 1.6F), PartPose.ZERO);
        vialBase.addOrReplaceChild("band", at(EntityUv.AmuletUv.BAND).addBox(-0.8F, 3.5F, -0.8F, 1.6F, 0.4F, 1.6F), PartPose.ZERO);
        vialBase.addOrReplaceChild("foot", at(EntityUv.AmuletUv.CAP).addBox(-0.6F, 5.1F, -0.6F, 1.2F, 0.7F, 1.2F), PartPose.ZERO);
        vialBase.addOrReplaceChild("tip", at(EntityUv.AmuletUv.TIP).addBox(-0.3F, 5.8F, -0.3F, 0.6F, 0.6F, 0.6F), PartPose.ZERO);
        vialBase.addOrReplaceChild("glass", at(EntityUv.AmuletUv.GLASS_TALL).addBox(-0.7F, 1.8F, -0.7F, 1.4F, 3.3F, 1.4F), PartPose.ZERO);
        vial.addOrReplaceChild("gem",
                at(EntityUv.AmuletUv.LIQUID).addBox(-0.5F, 2.7F, -0.5F, 1.0F, 2.3F, 1.0F), PartPose.ZERO);
        // A second layer of liquid just above the first.
        vial.addOrReplaceChild("accent",
                at(EntityUv.AmuletUv.LIQUID).addBox(-0.5F, 2.1F, -0.5F, 1.0F, 0.6F, 1.0F), PartPose.ZERO);

        // LEAF. Rows narrowing to a tip on a stalk, with an oval gem in the middle and two dots.
        PartDefinition leaf = root.addOrReplaceChild("leaf", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition leafBase = leaf.addOrReplaceChild("base", CubeListBuilder.create(), PartPose.ZERO);
        leafBase.addOrReplaceChild("bail",
                at(EntityUv.AmuletUv.LOOP).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 0.9F, 0.6F), PartPose.ZERO);
        float[] widths = {1.6F, 2.8F, 3.4F, 3.2F, 2.6F, 1.8F, 1.0F};
        // The seven rows of 0.8 run from y = 0.9 to 6.5. The stalk covers 0.9 to 6.3.
        for (int row = 0; row < widths.length; row++) {
            leafBase.addOrReplaceChild("row" + row,
                    at(EntityUv.AmuletUv.LEAF_ROW).addBox(-widths[row] / 2.0F, 0.0F, -0.2F, widths[row], 0.8F, 0.4F),
                    PartPose.offset(0.0F, 0.9F + (float) row * 0.8F, 0.0F));
        }
        leafBase.addOrReplaceChild("stalk",
                at(EntityUv.AmuletUv.VEIN).addBox(-0.15F, 0.0F, -0.35F, 0.3F, 5.4F, 0.2F), PartPose.offset(0.0F, 0.9F, 0.0F));
        leaf.addOrReplaceChild("gem",
                at(EntityUv.AmuletUv.GEM_OVAL).addBox(-0.8F, -1.1F, -0.5F, 1.6F, 2.2F, 0.7F), PartPose.offset(0.0F, 3.6F, -0.25F));
        PartDefinition leafAccent = leaf.addOrReplaceChild("accent", CubeListBuilder.create(), PartPose.ZERO);
        leafAccent.addOrReplaceChild("dot_left",
                at(EntityUv.AmuletUv.DOT).addBox(-0.3F, -0.3F, -0.3F, 0.6F, 0.6F, 0.6F), PartPose.offset(1.1F, 4.8F, -0.3F));
        leafAccent.addOrReplaceChild("dot_right",
                at(EntityUv.AmuletUv.DOT).addBox(-0.3F, -0.3F, -0.3F, 0.6F, 0.6F, 0.6F), PartPose.offset(-1.1F, 2.4F, -0.3F));

        // DROP. A glass teardrop stacked from plates around a sprig, which is this frame's gem.
        PartDefinition drop = root.addOrReplaceChild("drop", CubeListBuilder.create(), PartPose.ZERO);
        PartDefinition dropBase = drop.addOrReplaceChild("base", CubeListBuilder.create(), PartPose.ZERO);
        dropBase.addOrReplaceChild("bail",
                at(EntityUv.AmuletUv.LOOP).addBox(-0.3F, 0.0F, -0.3F, 0.6F, 0.9F, 0.6F), PartPose.ZERO);
        float[] plate = {0.8F, 1.6F, 2.4F, 3.0F, 3.4F, 3.4F, 3.0F, 2.0F};
        for (int row = 0; row < plate.length; row++) {
            dropBase.addOrReplaceChild("plate" + row,
                    at(EntityUv.AmuletUv.PLATE_ROW).addBox(-plate[row] / 2.0F, 0.0F, 0.0F, plate[row], 0.7F, 0.4F),
                    PartPose.offset(0.0F, 0.9F + (float) row * 0.7F, 0.0F));
            // A narrower pane of glass in front of every row but the first and last.
            if (row > 0 && row < plate.length - 1) {
                float glass = plate[row] - 0.6F;
                dropBase.addOrReplaceChild("glass" + row,
                        at(EntityUv.AmuletUv.GLASS_ROW).addBox(-glass / 2.0F, 0.0F, -0.5F, glass, 0.7F, 0.5F),
                        PartPose.offset(0.0F, 0.9F + (float) row * 0.7F, 0.0F));
            }
        }
        // Zero-depth boxes such as this sprig, the leaflets and the leaf charm are flat cards.
        drop.addOrReplaceChild("gem",
                at(EntityUv.AmuletUv.SPRIG).addBox(-1.0F, 0.0F, 0.0F, 2.0F, 3.0F, 0.0F), PartPose.offset(0.0F, 2.0F, -0.05F));
        drop.addOrReplaceChild("accent",
                at(EntityUv.AmuletUv.DOT).addBox(-0.35F, -0.35F, -0.35F, 0.7F, 0.7F, 0.7F), PartPose.offset(0.0F, 1.2F, -0.3F));

        // The texture size set here must match the image's proportions and contain every UV offset
        // used above.
        return LayerDefinition.create(mesh, 32, 32);
    }

    /**
     * Renders the cord and the frame's pendant on the wearer's body. The cord frame has no
     * pendant of its own and shows the twig. The pendant sways gently with {@code age}.
     */
    public void renderOnBody(PoseStack pose, MultiBufferSource buffers, int light, AmuletFrame frame,
            int primary, int secondary, boolean armoured, float age) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));
        // The armour widening is popped before the pendant is placed, so only the cord is
        // stretched.
        pose.pushPose();
        if (armoured) {
            // Widen the cord so it sits over chest armour.
            pose.translate(0.0F, -0.0625F, 0.0F);
            // The translate comes before the scale, so it moves up one model pixel (1/16) in
            // unscaled units.
            pose.scale(1.2F, 1.0F, 1.45F);
        }
        this.cord.render(pose, consumer, light, OverlayTexture.NO_OVERLAY);
        pose.popPose();

        // CORD has no entry in the map, so looking it up directly would return null.
        ModelPart pendant = pendants.get(frame == AmuletFrame.CORD ? AmuletFrame.TWIG : frame);
        // The pendant parts are shared across renders and keep whatever was last set on them. That
        // is why every pose field used here is assigned on each call.
        pendant.x = 0.0F;
        pendant.y = armoured ? ARMOUR_DROP_Y : DROP_Y;
        pendant.z = armoured ? ARMOUR_DROP_Z : DROP_Z;
        // The sway stays within ±0.06 rad and repeats about every 90 age units. The forward tilt
        // runs from -0.15 to -0.09 rad on a slower, offset cycle, so the two motions drift out of
        // step.
        pendant.zRot = Mth.sin(age * 0.07F) * 0.06F;
        pendant.xRot = -0.12F + Mth.sin(age * 0.05F + 1.3F) * 0.03F;
        renderPendant(pose, consumer, light, pendant, PENDANT_SCALE, primary, secondary, age);
    }

    /**
     * Renders the collar at full size. The caller places it.
     */
    public void renderCollar(PoseStack pose, MultiBufferSource buffers, int light,
            int primary, int secondary, float age) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));
        renderPendant(pose, consumer, light, collar, 1.0F, primary, secondary, age);
    }

    private static void renderPendant(PoseStack pose, VertexConsumer consumer, int light,
            ModelPart pendant, float scale, int primary, int secondary, float age) {
        pose.pushPose();
        pendant.translateAndRotate(pose);
        // The scale is applied after the part's own offset and rotation. It shrinks the pendant's
        // geometry without moving its hang point.
        pose.scale(scale, scale, scale);
        // The base is drawn without a tint. Only the gem and accent take the caller's colours.
        pendant.getChild("base").render(pose, consumer, light, OverlayTexture.NO_OVERLAY);
        // Shimmer runs from 0 to 1, so the requested block light pulses between 6 and 12, about
        // every 52 age units.
        float shimmer = 0.5F + 0.5F * Mth.sin(age * 0.12F);
        // The gem and accent glow faintly, pulsing over time.
        int lit = glow(light, 6 + Math.round(shimmer * 6.0F));
        // Forcing the top byte to full alpha means the caller's colour is treated as RGB only, and
        // the gem never turns transparent.
        pendant.getChild("gem").render(pose, consumer, lit, OverlayTexture.NO_OVERLAY, 0xFF000000 | primary);
        pendant.getChild("accent").render(pose, consumer, lit, OverlayTexture.NO_OVERLAY, 0xFF000000 | secondary);
        pose.popPose();
    }

    /** A packed light value with its block light raised to at least {@code blockLight}, capped at 15. */
    private static int glow(int packedLight, int blockLight) {
        // Block light is only ever raised, never lowered, and sky light is carried over unchanged.
        int block = Math.max(LightTexture.block(packedLight), Math.min(15, blockLight));
        return LightTexture.pack(block, LightTexture.sky(packedLight));
    }
}
