/*
 * Builds the leaf sentinel's mesh with a 128 × 64 texture. The legs and trunk hang from root y 9,
 * and each leg's 8-unit thigh plus 7-unit shin brings the feet down to y 24, the ground line. The
 * trunk carries the core, eight ribs, the head, a vine cloak and two different arms. One chain
 * helper builds every tendril and vine as nested "next" links that hang downward and curl further
 * with each link. The helpers only add children and keep no state.
 */
package com.melvabex.client.entity.layer;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The mesh of the leaf sentinel: a ribbed trunk with a glowing core, a beaked head with tendrils,
 * a cloak of vines in six clusters, a clawed arm, a blade arm whose blade is a chain of hinged
 * edge links, and clawed legs.
 */
public final class LeafSentinelLayer {
    /**
     * A name's place in this list sets where its cluster sits round the cloak, so reordering the
     * list moves the clusters, and the list's length sets the angle step (2π / 6 here).
     */
    private static final List<String> CLUSTERS = List.of("back", "left", "right", "front_left", "front_right", "collar");

    private LeafSentinelLayer() {
    }

    public static LayerDefinition create() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        leg(root, "left_leg", 2.5F, true);
        leg(root, "right_leg", -2.5F, false);
        // The trunk: the spine (0), the flanks (1) and the chest (2).
        var body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5F, -16F, -1.5F, 3F, 16F, 3F)
                .texOffs(12, 0).addBox(-4F, -12F, -2.5F, 8F, 8F, 5F)
                .texOffs(38, 0).addBox(-4.5F, -16F, -3F, 9F, 4F, 6F), PartPose.offset(0F, 9F, 0F));
        body.addOrReplaceChild("core", CubeListBuilder.create().texOffs(68, 0)
                .addBox(-1.5F, -1.5F, -1.5F, 3F, 3F, 3F), PartPose.offset(0F, -10F, -2F));
        // Eight ribs rise from y -3 in steps of 1.5 (-3, -4.5, … -13.5). Each rib has its own
        // child called "thorn", set at z 3, the rib's rear face, so the repeated name never
        // clashes.
        for (int i = 0; i < 8; i++) {
            var ring = body.addOrReplaceChild("ring" + i, CubeListBuilder.create().texOffs(0, 20)
                    .addBox(-4.5F, -0.5F, -3F, 9F, 1F, 6F), PartPose.offset(0F, -3F - i * 1.5F, 0F));
            ring.addOrReplaceChild("thorn", CubeListBuilder.create().texOffs(30, 20)
                    .addBox(-0.5F, -0.5F, 0F, 1F, 1F, 2F), PartPose.offset(0F, 0F, 3F));
        }
        // Two back tendrils start near the top of the spine, behind the trunk at z 3.
        chain(body, "tendril_back_left", 2F, -14F, 3F, 3);
        chain(body, "tendril_back_right", -2F, -14F, 3F, 3);
        // The head: the skull, the beak with its jaw, teeth and four tendrils.
        var head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 28)
                .addBox(-3F, -5F, -3.5F, 6F, 5F, 6F), PartPose.offset(0F, -16F, 0F));
        var beak = head.addOrReplaceChild("beak", CubeListBuilder.create().texOffs(24, 28)
                .addBox(-1.5F, -1F, -4F, 3F, 2F, 4F), PartPose.offset(0F, -2F, -3.5F));
        beak.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(38, 28)
                .addBox(-1.2F, 0F, -3.5F, 2.4F, 1F, 3.5F), PartPose.offset(0F, 1F, 0F));
        // Three teeth at x -1, 0 and 1 hang from head y -1, forward at z -5.5, beneath the beak.
        for (int i = 0; i < 3; i++) {
            head.addOrReplaceChild("tooth" + i, CubeListBuilder.create().texOffs(50, 28)
                    .addBox(-0.3F, 0F, -0.3F, 0.6F, 1F, 0.6F), PartPose.offset(-1F + i, -1F, -5.5F));
        }
        // Four tendrils spaced 1.5 apart, at x -2.25, -0.75, 0.75 and 2.25, rise from the top of
        // the skull at y -5.
        for (int i = 0; i < 4; i++) {
            chain(head, "tendril" + i, -2.25F + i * 1.5F, -5F, 1F, 3);
        }
        // The cloak: six clusters of vines.
        var cloak = body.addOrReplaceChild("cloak", CubeListBuilder.create(), PartPose.offset(0F, -15F, 0F));
        for (int c = 0; c < CLUSTERS.size(); c++) {
            // Clusters lie on an ellipse with x radius 4 and z radius 3. For example, c 0 (angle
            // 0) lands at (0, 0, 3) and c 3 (angle π) at about (0, 0, -3).
            double angle = Math.PI * 2 * c / CLUSTERS.size();
            var cluster = cloak.addOrReplaceChild(CLUSTERS.get(c), CubeListBuilder.create(),
                    PartPose.offset((float) Math.sin(angle) * 4F, 0F, (float) Math.cos(angle) * 3F));
            for (int v = 0; v < 3; v++) {
                // Each cluster gets three two-link vines, at x -1, 0 and 1.
                chain(cluster, "vine" + v, v - 1F, 0F, 0F, 2);
            }
        }
        // The claw arm with four fingers.
        var clawArm = body.addOrReplaceChild("claw_arm", CubeListBuilder.create().texOffs(56, 40)
                .addBox(-1.5F, -1F, -1.5F, 3F, 8F, 3F), PartPose.offset(5.5F, -15F, 0F));
        var forearm = clawArm.addOrReplaceChild("forearm", CubeListBuilder.create().texOffs(68, 40)
                .addBox(-1.5F, 0F, -1.5F, 3F, 7F, 3F), PartPose.offset(0F, 7F, 0F));
        // Four fingers at x -1.2, -0.4, 0.4 and 1.2 hang from the forearm's bottom (y 7); each
        // second joint curls another -0.4 rad.
        for (int i = 0; i < 4; i++) {
            var finger = forearm.addOrReplaceChild("finger" + i, CubeListBuilder.create().texOffs(80, 40)
                    .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offset(-1.2F + i * 0.8F, 7F, -1F));
            finger.addOrReplaceChild("next", CubeListBuilder.create().texOffs(80, 40)
                    .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offsetAndRotation(0F, 2F, 0F, -0.4F, 0F, 0F));
        }
        // The blade arm: the blade and six hinged edge links.
        var bladeArm = body.addOrReplaceChild("blade_arm", CubeListBuilder.create().texOffs(56, 40).mirror(true)
                .addBox(-1.5F, -1F, -1.5F, 3F, 8F, 3F), PartPose.offset(-5.5F, -15F, 0F));
        var blade = bladeArm.addOrReplaceChild("blade", CubeListBuilder.create().texOffs(92, 0)
                .addBox(-0.5F, 0F, -1F, 1F, 4F, 2F), PartPose.offset(0F, 7F, 0F));
        // The first edge link hangs from the bottom of the 4-unit blade with no rotation. The loop
        // adds five more links, each 3 long and tipped -0.05 rad, so the tip is bent -0.25 rad and
        // the blade reaches 4 + 6 × 3 = 22 below its pivot.
        PartDefinition link = blade.addOrReplaceChild("edge", CubeListBuilder.create().texOffs(100, 0)
                .addBox(-0.5F, 0F, -1F, 1F, 3F, 2F), PartPose.offset(0F, 4F, 0F));
        for (int i = 1; i < 6; i++) {
            link = link.addOrReplaceChild("next", CubeListBuilder.create().texOffs(100, 0)
                    .addBox(-0.5F, 0F, -1F, 1F, 3F, 2F), PartPose.offsetAndRotation(0F, 3F, 0F, -0.05F, 0F, 0F));
        }
        return LayerDefinition.create(mesh, 128, 64);
    }

    /** A chain of thin links hanging down, each the "next" of the one before. */
    private static void chain(PartDefinition parent, String name, float x, float y, float z, int links) {
        // Each link hangs from 0 to 3 below its pivot. The first is tilted 0.3 rad and each next
        // adds 0.15, so a three-link chain bends 0.3 + 0.15 + 0.15 = 0.6 rad.
        PartDefinition link = parent.addOrReplaceChild(name, CubeListBuilder.create().texOffs(110, 20)
                .addBox(-0.5F, 0F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(x, y, z, 0.3F, 0F, 0F));
        for (int i = 1; i < links; i++) {
            link = link.addOrReplaceChild("next", CubeListBuilder.create().texOffs(110, 20)
                    .addBox(-0.5F, 0F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(0F, 3F, 0F, 0.15F, 0F, 0F));
        }
    }

    /** A leg: thigh and shin, with four toes at the foot. */
    private static void leg(PartDefinition root, String name, float x, boolean mirror) {
        var leg = root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(0, 44).mirror(mirror)
                .addBox(-2F, 0F, -2F, 4F, 8F, 4F), PartPose.offset(x, 9F, 0F));
        // The shin pivot at y 8 is the bottom of the 8-unit thigh, and the toes sit at y 7, the
        // bottom of the 7-unit shin.
        var shin = leg.addOrReplaceChild("shin", CubeListBuilder.create().texOffs(16, 44).mirror(mirror)
                .addBox(-1.5F, 0F, -1.5F, 3F, 7F, 3F), PartPose.offset(0F, 8F, 0F));
        // Toes at x -1.2, -0.4, 0.4 and 1.2 with yaw (i − 1.5) × 0.3 = -0.45, -0.15, 0.15 and 0.45
        // fan out evenly about the centre.
        for (int i = 0; i < 4; i++) {
            shin.addOrReplaceChild("toe" + i, CubeListBuilder.create().texOffs(28, 44)
                    .addBox(-0.5F, -1F, -3F, 1F, 1F, 3F),
                    PartPose.offsetAndRotation(-1.2F + i * 0.8F, 7F, -1F, 0F, (i - 1.5F) * 0.3F, 0F));
        }
    }
}
