package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.creature.druid.RootNodeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The root node: a low footing with four grips and a bulb whose decoration depends on its kind (sap blisters,
 * thorns or a spore cap), with a full-bright glow layer. While the node has an owner, a twisted two-strand
 * <em>tether</em> is drawn from the node to that owner, with a bright pulse of sap travelling along it.
 */
public class RootNodeRenderer extends MobRenderer<RootNodeEntity, RootNodeRenderer.Model> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(MelvaBex.id("root_node"), "main");
    private static final ResourceLocation TEXTURE = MelvaBex.id("textures/entity/root_node.png");
    private static final RenderType GLOW = RenderType.eyes(MelvaBex.id("textures/entity/root_node_glow.png"));
    /**
     * Packed light with block and sky light both at 15, so whatever uses it ignores the world
     * light around it.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * Texture size in texels. It is used both for the layer definition and to turn texel
     * coordinates into UVs, so the two must agree.
     */
    private static final float GRID = 64.0f;

    public RootNodeRenderer(EntityRendererProvider.Context context) {
        super(context, new Model(context.bakeLayer(LAYER)), 0.55f);
        addLayer(new RenderLayer<RootNodeEntity, Model>(this) {
            @Override
            public void render(PoseStack pose, MultiBufferSource buffers, int packedLight, RootNodeEntity node,
                    float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                    float headPitch) {
                // Draws the same posed model again through the glow texture at full brightness,
                // over the lit base pass.
                getParentModel().renderToBuffer(pose, buffers.getBuffer(GLOW), FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            }
        });
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition all = mesh.getRoot().addOrReplaceChild("all", CubeListBuilder.create(),
                PartPose.offset(0.0f, 24.0f, 0.0f));

        // A wide footing with four grips angled out around it.
        all.addOrReplaceChild("foot", at(EntityUv.NodeUv.FOOT).addBox(-4.0f, -3.0f, -4.0f, 8.0f, 3.0f, 8.0f),
                PartPose.ZERO);
        // The grips sit at quarter turns shifted by 0.6 rad, giving yaws of about 0.6, 2.17, 3.74
        // and 5.31.
        for (int i = 0; i < 4; i++) {
            all.addOrReplaceChild("grip" + i,
                    at(EntityUv.NodeUv.GRIP).addBox(-1.0f, -2.0f, -5.0f, 2.0f, 2.0f, 5.0f),
                    PartPose.offsetAndRotation(0.0f, 0.0f, 0.0f, 0.25f, i * Mth.HALF_PI + 0.6f, 0.0f));
        }

        // The bulb sits on the footing; the per-kind decorations below all hang off it.
        PartDefinition bulb = all.addOrReplaceChild("bulb", at(EntityUv.NodeUv.BULB)
                .addBox(-3.0f, -6.0f, -3.0f, 6.0f, 6.0f, 6.0f), PartPose.offset(0.0f, -3.0f, 0.0f));

        // Five sap blisters raised on the shell.
        PartDefinition sap = bulb.addOrReplaceChild("sap", CubeListBuilder.create(), PartPose.ZERO);
        float[][] blisters = {{-3.6f, -4.5f, -1.0f}, {1.8f, -5.2f, -3.6f}, {2.0f, -2.6f, 2.0f},
                {-1.0f, -7.4f, 0.0f}, {-2.6f, -2.4f, 2.2f}};
        for (int i = 0; i < blisters.length; i++) {
            sap.addOrReplaceChild("blister" + i,
                    at(EntityUv.NodeUv.BLISTER).addBox(0.0f, 0.0f, 0.0f, 2.0f, 2.0f, 2.0f),
                    PartPose.offset(blisters[i][0], blisters[i][1], blisters[i][2]));
        }

        // Six thorns spread evenly around the bulb, tilted outward.
        PartDefinition thorn = bulb.addOrReplaceChild("thorn", CubeListBuilder.create(), PartPose.ZERO);
        // Spikes are 60 degrees apart in yaw, each pitched 1.05 rad outward from the bulb.
        for (int i = 0; i < 6; i++) {
            thorn.addOrReplaceChild("spike" + i, at(EntityUv.NodeUv.SPIKE)
                            .addBox(-0.5f, -6.0f, -0.5f, 1.0f, 6.0f, 1.0f),
                    PartPose.offsetAndRotation(0.0f, -4.0f, 0.0f, 1.05f, i * Mth.TWO_PI / 6.0f, 0.0f));
        }
        // One more spike straight up, slightly inflated.
        thorn.addOrReplaceChild("spike_top", at(EntityUv.NodeUv.SPIKE)
                .addBox(-0.5f, -6.0f, -0.5f, 1.0f, 6.0f, 1.0f, new CubeDeformation(0.2f)),
                PartPose.offset(0.0f, -5.6f, 0.0f));

        // The spore cap over the top of the bulb, with a small knob on it.
        bulb.addOrReplaceChild("spore", at(EntityUv.NodeUv.CAP)
                .addBox(-4.5f, -3.0f, -4.5f, 9.0f, 3.0f, 9.0f)
                .texOffs(EntityUv.NodeUv.BLISTER[0], EntityUv.NodeUv.BLISTER[1])
                .addBox(-1.0f, -4.6f, -1.0f, 2.0f, 2.0f, 2.0f),
                PartPose.offset(0.0f, -5.0f, 0.0f));

        return LayerDefinition.create(mesh, (int) GRID, (int) GRID);
    }

    /**
     * Starts a builder at the texel corner given as {u, v}; the array needs at least two entries.
     */
    private static CubeListBuilder at(int[] uv) {
        return CubeListBuilder.create().texOffs(uv[0], uv[1]);
    }

    @Override
    public ResourceLocation getTextureLocation(RootNodeEntity node) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(RootNodeEntity node) {
        // With no flip angle, a dying node does not tip onto its side.
        return 0.0f;
    }

    /**
     * A node with an owner keeps rendering even when its own bounds are culled, so the tether does not vanish
     * while its far end is still in view.
     */
    @Override
    public boolean shouldRender(RootNodeEntity node, Frustum frustum, double camX, double camY, double camZ) {
        return super.shouldRender(node, frustum, camX, camY, camZ) || node.owner() != null;
    }

    @Override
    public void render(RootNodeEntity node, float entityYaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        super.render(node, entityYaw, partialTick, pose, buffers, packedLight);
        Entity owner = node.owner();
        // Only a live node with an owner draws a tether, matching the ownerless case in
        // shouldRender.
        if (owner == null || !node.isAlive()) {
            return;
        }
        tether(node, owner, partialTick, pose, buffers, packedLight);
    }

    /**
     * The tether from the node to its owner: two strands twisting around each other along an upward-bowed arc,
     * each drawn as a four-sided tube tapering toward the owner, with a full-bright sap pulse running along it.
     */
    private void tether(RootNodeEntity node, Entity owner, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        // Offset from node to owner, interpolated by partialTick so the tether follows smooth
        // movement. It is raised 0.6 blocks so the far end meets the owner above its feet.
        Vec3 to = owner.getPosition(partialTick).subtract(node.getPosition(partialTick)).add(0.0, 0.6, 0.0);
        // The rope grows out over the first 36 ticks of the node's life.
        float grown = Mth.clamp((node.tickCount + partialTick) / 36.0f, 0.0f, 1.0f);
        float dist = (float) to.length();
        float hLen = (float) Math.sqrt(to.x * to.x + to.z * to.z);
        // With the owner nearly straight above or below, the horizontal frame below would divide
        // by almost zero, so short horizontal spans draw nothing.
        if (hLen < 0.5f) {
            return;
        }
        Vec3 dir = to.normalize();
        // Horizontal unit vector across the span. For example, to = (3, y, 4) gives hLen 5 and
        // side (-0.8, 0, 0.6).
        Vec3 side = new Vec3(-to.z / hLen, 0.0, to.x / hLen);
        // Perpendicular to both side and the span, so side and up frame each cross-section.
        Vec3 up = side.cross(dir).normalize();
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // Taken after super.render has popped its own transforms, so the tether uses the node's
        // position frame without the model's rotation or scale.
        PoseStack.Pose last = pose.last();

        float t = node.tickCount + partialTick;
        // Stays in [0, 1). At 0.025 per tick a pulse crosses the tether every 40 ticks, and the id
        // term staggers different nodes.
        float worm = (t * 0.025f + node.getId() * 0.37f) % 1.0f;      // position of the sap pulse along the tether
        // About three segments per block, never fewer than 8. A 5-block span gives 15.
        int rings = Math.max(8, Math.round(dist * 3.0f));
        // Segments keep their final t values, so the tether extends while it grows instead of
        // stretching.
        int shown = Math.round(rings * grown);                        // segments grown out so far
        float twists = Math.max(1.0f, dist / 2.5f);                   // longer ropes twist more often
        for (int strand = 0; strand < 2; strand++) {
            for (int ring = 0; ring < shown; ring++) {
                float t0 = ring / (float) rings;
                float t1 = (ring + 1) / (float) rings;
                Vec3 a = tendril(to, side, up, t0, twists, strand);
                Vec3 b = tendril(to, side, up, t1, twists, strand);
                float w0 = tendrilWidth(t0);
                float w1 = tendrilWidth(t1);
                // segments near the pulse are drawn full bright with the blister texels
                boolean sap = Math.abs(t0 - worm) < 0.035f || Math.abs(t0 - worm + 1.0f) < 0.035f;
                int segmentLight = sap ? FULL_BRIGHT : packedLight;
                // otherwise cycle through eight 2-texel strips of the tether texture down its length
                float u0 = ((sap ? EntityUv.NodeUv.BLISTER[0] : EntityUv.NodeUv.TETHER[0] + (ring % 8) * 2) / GRID);
                float u1 = u0 + 2.0f / GRID;
                float v0 = ((sap ? EntityUv.NodeUv.BLISTER[1] + 2 : EntityUv.NodeUv.TETHER[1] + 1) / GRID);
                float v1 = v0 + 2.0f / GRID;
                // four faces around the strand so it does not read as a flat ribbon from the side
                for (int facet = 0; facet < 4; facet++) {
                    // Facets start at 45 degrees, so the tube's corners lie on the diagonals of
                    // side and up. Each normal points through the middle of its face.
                    double a0 = facet * Math.PI / 2.0 + Math.PI / 4.0;
                    double a1 = a0 + Math.PI / 2.0;
                    Vec3 off0 = side.scale(Math.cos(a0)).add(up.scale(Math.sin(a0)));
                    Vec3 off1 = side.scale(Math.cos(a1)).add(up.scale(Math.sin(a1)));
                    Vec3 normal = off0.add(off1).normalize();
                    // Each quad has one edge at ring start a and one at ring end b. The render
                    // type does not cull, so winding order does not hide faces.
                    quad(vc, last, a.add(off0.scale(w0)), a.add(off1.scale(w0)),
                            b.add(off1.scale(w1)), b.add(off0.scale(w1)), u0, v0, u1, v1, segmentLight, normal);
                }
            }
        }
    }

    /** A point along one strand: out along the span, bowed upward in the middle, spiralling around the centre line. */
    private static Vec3 tendril(Vec3 to, Vec3 side, Vec3 up, float t, float twists, int strand) {
        // A half-sine bow peaking at 0.35 mid-span and zero at both ends, plus a small ripple.
        double rise = Math.sin(t * Math.PI) * 0.35 + Math.sin(t * 17.0) * 0.03;
        // The strand term puts the two strands half a turn apart, on opposite sides of the centre
        // line.
        double spiral = t * twists * Math.PI * 2.0 + strand * Math.PI;
        // The spiral narrows from 0.07 at the node to 0.042 at the owner.
        double radius = 0.07 * (1.0 - t * 0.4);
        return to.scale(t).add(0.0, 0.12 + rise, 0.0)
                .add(side.scale(Math.cos(spiral) * radius)).add(up.scale(Math.sin(spiral) * radius));
    }

    /** Strand thickness, tapering toward the owner. */
    private static float tendrilWidth(float t) {
        // Width is 0.075 at the node and about 0.041 at the owner.
        return 0.075f * (1.0f - 0.45f * t);
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose pose, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
            float u0, float v0, float u1, float v1, int packedLight, Vec3 normal) {
        vertex(vc, pose, p0, u0, v0, packedLight, normal);
        vertex(vc, pose, p1, u0, v1, packedLight, normal);
        vertex(vc, pose, p2, u1, v1, packedLight, normal);
        vertex(vc, pose, p3, u1, v0, packedLight, normal);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, Vec3 p, float u, float v, int packedLight,
            Vec3 normal) {
        vc.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(255, 255, 255, 255)
                .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z, float u, float v,
            int packedLight) {
        vc.addVertex(pose, x, y, z).setColor(255, 255, 255, 255).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight).setNormal(pose, 0.0f, 1.0f, 0.0f);
    }

    /** The footing, the bulb and the per-kind decorations on the bulb. */
    public static class Model extends HierarchicalModel<RootNodeEntity> {

        /** How far below its resting height the model starts when it rises, in model units. */
        private static final float BURIED = 14.0f;

        private final ModelPart root;
        private final ModelPart all;
        private final ModelPart bulb;
        private final ModelPart sap;
        private final ModelPart thorn;
        private final ModelPart spore;

        public Model(ModelPart root) {
            this.root = root;
            this.all = root.getChild("all");
            this.bulb = this.all.getChild("bulb");
            this.sap = this.bulb.getChild("sap");
            this.thorn = this.bulb.getChild("thorn");
            this.spore = this.bulb.getChild("spore");
        }

        @Override
        public ModelPart root() {
            return root;
        }

        @Override
        public void setupAnim(RootNodeEntity node, float limbSwing, float limbSwingAmount, float ageInTicks,
                float netHeadYaw, float headPitch) {
            // Every offset below is added with +=, so poses must be reset each frame or they would
            // accumulate.
            root.getAllParts().forEach(ModelPart::resetPose);

            RootNodeEntity.Kind kind = node.kind();
            // Exactly one decoration shows for these three kinds; any other kind shows none.
            sap.visible = kind == RootNodeEntity.Kind.SAP;
            thorn.visible = kind == RootNodeEntity.Kind.THORN;
            spore.visible = kind == RootNodeEntity.Kind.SPORE;

            // Rise out of the ground over the first 24 ticks, easing out as it arrives.
            float e = Mth.clamp(ageInTicks / 24.0f, 0.0f, 1.0f);
            // Ease-out: e = 0.5 already gives 0.75 of the rise.
            float eased = 1.0f - (1.0f - e) * (1.0f - e);
            // Model y points down, so this sinks the model, up to 14 units (0.875 blocks) at age
            // 0.
            all.y += (1.0f - eased) * BURIED;                            // sunk in the earth, rising through it
            all.x += Mth.sin(ageInTicks * 2.3f) * 0.3f * (1.0f - e);     // jittering sideways while it rises

            // A short swell after each pulse of the node.
            float partialTick = ageInTicks - (int) ageInTicks;
            // Equals 1 right at a pulse and fades to 0 over 12 ticks, never going negative.
            float flash = Math.max(0.0f, 1.0f - node.pulseAge(partialTick) / 12.0f);

            float breath = Mth.sin(ageInTicks * 0.10f) * 0.03f;
            // The breath term has opposite signs across and along y, so the bulb widens as it
            // flattens.
            bulb.xScale = bulb.zScale = 1.0f + breath + flash * 0.22f;
            bulb.yScale = 1.0f - breath + flash * 0.12f;
            bulb.zRot = Mth.sin(ageInTicks * 0.05f) * 0.04f;

            if (node.hurtTime > 0) {
                // Only set while hurt; otherwise the reset pose leaves xRot at rest.
                bulb.xRot = Mth.sin(node.hurtTime * 1.7f) * 0.12f;
            }
            spore.yRot = ageInTicks * 0.01f;                              // the spore cap turns slowly
            thorn.yRot = Mth.sin(ageInTicks * 0.07f) * 0.10f + flash * 0.6f;   // thorns twitch, more so after a pulse
        }
    }
}
