/*
 * Builds the druid's model mesh as one tree of parts under a single "all" root, with a 128 × 128
 * texture. Wherever a part has two looks, it gets sibling children "base" and "wrath" under one
 * pivot part that carries no cubes itself, so posing the pivot moves whichever child is visible.
 * The create method lays out the hips, trunk, head, the two growth crowns, the arms and the legs
 * in that order, using box, chain, arm and leg to add children. The helpers keep no state; the
 * only order they need is that a parent exists before its children are added.
 */
package com.melvabex.client.entity.layer;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The mesh of the druid. Every part of the figure holds two forms side by side: its "base" child
 * (the druid of the forest, with antlers and a leaf mantle) and its "wrath" child (the wrathful
 * form, with a skull, horns and a crown of thorny growth). DruidModel shows one form or the other.
 */
public final class DruidLayer {
    private DruidLayer() {
    }

    public static LayerDefinition create() {
        var mesh = new MeshDefinition();
        // Every other part hangs below "all", which sits at y 24, the ground line of entity model
        // space, where y grows downward; offsets under it are negative to rise. Each leg pivot at
        // -24 plus a 12-unit thigh and a 12-unit shin ends back at y 24, so the feet meet the
        // ground.
        var all = mesh.getRoot().addOrReplaceChild("all", CubeListBuilder.create(), PartPose.offset(0F, 24F, 0F));

        // The hips pivot sits at root y -2 (24 − 26), just above the tops of the legs at root y 0;
        // both hip forms use a zero pose, so they share this pivot exactly.
        var hips = all.addOrReplaceChild("hips", CubeListBuilder.create(), PartPose.offset(0F, -26F, 0F));
        var pelvis = hips.addOrReplaceChild("base", box(0, 0, -5F, -3F, -3F, 10F, 5F, 6F), PartPose.ZERO);
        // Three loin pieces spaced 3 apart, at x -3, 0 and 3, hanging from 2 below the pivot in
        // front of the pelvis.
        for (int i = 0; i < 3; i++) {
            pelvis.addOrReplaceChild("loin" + i, box(0, 12, -1.5F, 0F, -0.5F, 3F, 6F, 1F),
                    PartPose.offset(-3F + i * 3F, 2F, -3F));
        }
        var hipsOfWrath = hips.addOrReplaceChild("wrath", box(32, 0, -5.5F, -3F, -3.5F, 11F, 5F, 7F), PartPose.ZERO);
        // Four petals spaced 3 apart, at x -4.5, -1.5, 1.5 and 4.5, each tipped -0.2 rad about x.
        for (int i = 0; i < 4; i++) {
            hipsOfWrath.addOrReplaceChild("petal" + i, box(32, 12, -1.5F, 0F, -0.5F, 3F, 5F, 1F),
                    PartPose.offsetAndRotation(-4.5F + i * 3F, 2F, -3.5F, -0.2F, 0F, 0F));
        }

        // The body pivot is 3 above the hips (root y -5); the trunk cubes reach up to body y -19,
        // which is where the head pivot is placed.
        var body = all.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offset(0F, -29F, 0F));
        // The trunk: chest (0), waist (1), shoulders (2), a back ridge (3) and the neck (4).
        body.addOrReplaceChild("base", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-6F, -14F, -3.5F, 12F, 8F, 7F)
                .texOffs(0, 35).addBox(-5F, -6F, -3F, 10F, 6F, 6F)
                .texOffs(38, 20).addBox(-7F, -16F, -3F, 14F, 3F, 6F)
                .texOffs(38, 29).addBox(-1F, -14F, 3F, 2F, 12F, 2F)
                .texOffs(46, 29).addBox(-2F, -19F, -2F, 4F, 3F, 4F), PartPose.ZERO);
        // The wrathful figure: chest (0), waist (1) and shoulders (2).
        body.addOrReplaceChild("wrath", CubeListBuilder.create()
                .texOffs(64, 20).addBox(-6.5F, -14F, -4F, 13F, 8F, 8F)
                .texOffs(64, 36).addBox(-4.5F, -6F, -3F, 9F, 6F, 6F)
                .texOffs(64, 48).addBox(-8F, -16F, -3.5F, 16F, 3F, 7F), PartPose.ZERO);
        // The heart is a child of the body pivot, not of either form, so it stays whichever form
        // is shown; z -3.5 is the front face of the base chest cube.
        body.addOrReplaceChild("heart", box(0, 47, -1.5F, -1.5F, -1F, 3F, 3F, 2F), PartPose.offset(0F, -10F, -3.5F));

        var head = body.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(0F, -19F, 0F));
        // Three small pieces at x -2, 0 and 2 hang from the bottom edge of the face, at z -3.
        var face = head.addOrReplaceChild("base", box(0, 52, -3.5F, -8F, -3.5F, 7F, 8F, 7F), PartPose.ZERO);
        for (int i = 0; i < 3; i++) {
            face.addOrReplaceChild("shiver" + i, box(28, 52, -0.5F, 0F, -0.5F, 1F, 2F, 1F),
                    PartPose.offset(-2F + i * 2F, 0F, -3F));
        }
        // The wrath head is a short neck whose skull child is placed 3 up, at the neck's top, so
        // the skull can turn apart from the neck.
        var neck = head.addOrReplaceChild("wrath", box(32, 56, -2.5F, -3F, -2.5F, 5F, 3F, 5F), PartPose.ZERO);
        var skull = neck.addOrReplaceChild("skull", CubeListBuilder.create()
                .texOffs(52, 56).addBox(-4F, -7F, -4F, 8F, 7F, 8F)
                .texOffs(84, 56).addBox(-3F, -1F, -5F, 6F, 3F, 4F), PartPose.offset(0F, -3F, 0F));
        // side is -1 and then 1; multiplying x offsets and z rotations by side mirrors each piece,
        // so the "_right" copy (side -1) sits at negative x. For the right horn, x = 3.5 × -1 =
        // -3.5 and its first link turns +0.5 rad about z.
        for (int side = -1; side <= 1; side += 2) {
            String name = side < 0 ? "_right" : "_left";
            chain(skull, "horn" + name, 3.5F * side, -6F, 0F, 0F, 0F, -0.5F * side, 3, 3F);
            skull.addOrReplaceChild("hook" + name, box(110, 56, -0.5F, -2F, -0.5F, 1F, 2F, 1F),
                    PartPose.offsetAndRotation(4F * side, -2F, -2F, 0F, 0F, 0.4F * side));
        }

        // The crown of the base form: the crown itself (cubes 0 and 1), antlers and a leaf mantle.
        var baseGrowth = body.addOrReplaceChild("base_growth", CubeListBuilder.create()
                .texOffs(0, 70).addBox(-4F, -2F, -4F, 8F, 2F, 8F)
                .texOffs(32, 70).addBox(-3F, -3F, -3F, 6F, 1F, 6F), PartPose.offset(0F, -26F, 0F));
        // The wrathful crown: spikes and thorny chains of growth round the shoulders.
        var growth = body.addOrReplaceChild("wrath_growth", CubeListBuilder.create(), PartPose.offset(0F, -16F, 0F));
        for (int side = -1; side <= 1; side += 2) {
            String name = side < 0 ? "_right" : "_left";
            // The antler cube runs from x 0 to 5, so on the right side a half turn (π) about y
            // flips it to point toward -x. The -0.6 × side z rotation mirrors the tilt between the
            // two sides.
            var antler = baseGrowth.addOrReplaceChild("antler" + name, box(0, 80, 0F, -0.5F, -0.5F, 5F, 1F, 1F),
                    PartPose.offsetAndRotation(3F * side, -2F, 0F, 0F, side < 0 ? (float) Math.PI : 0F, -0.6F * side));
            // The tine starts at the antler's far end (x 5) and turns -0.6 rad. The tip starts 3
            // further and turns back 0.5, so relative to the antler it ends at -0.6 + 0.5 = -0.1
            // rad.
            var tine = antler.addOrReplaceChild("tine", box(0, 80, 0F, -0.5F, -0.5F, 3F, 1F, 1F),
                    PartPose.offsetAndRotation(5F, 0F, 0F, 0F, 0F, -0.6F));
            tine.addOrReplaceChild("tip", box(0, 80, 0F, -0.5F, -0.5F, 2F, 1F, 1F),
                    PartPose.offsetAndRotation(3F, 0F, 0F, 0F, 0F, 0.5F));
            var mantle = baseGrowth.addOrReplaceChild("mantle" + name, box(16, 80, -1.5F, 0F, -3F, 3F, 6F, 6F),
                    PartPose.offset(4F * side, 2F, 0F));
            // Three strands hang from each mantle's bottom edge (y 6), at z -2, 0 and 2.
            for (int i = 0; i < 3; i++) {
                mantle.addOrReplaceChild("strand" + i, box(34, 80, -0.5F, 0F, -0.5F, 1F, 3F, 1F),
                        PartPose.offset(0F, 6F, -2F + i * 2F));
            }
            growth.addOrReplaceChild("spike" + name, box(40, 80, -0.5F, -4F, -0.5F, 1F, 4F, 1F),
                    PartPose.offsetAndRotation(6F * side, 0F, 0F, 0F, 0F, 0.3F * side));
            // The six chains differ only in start point, first-link angles, link count and link
            // length: ring, sprig and twig use 2-unit links, and sprig and twig have two links
            // instead of three.
            chain(growth, "arch" + name, 5F * side, 0F, 1F, -0.4F, 0F, 0.6F * side, 3, 3F);
            chain(growth, "ring" + name, 4F * side, 0F, 2F, 0.5F, 0F, 0.2F * side, 3, 2F);
            chain(growth, "bough" + name, 6F * side, -1F, 0F, 0F, 0F, 1.0F * side, 3, 3F);
            chain(growth, "reach" + name, 7F * side, 0F, -1F, -0.3F, 0F, 1.2F * side, 3, 3F);
            chain(growth, "sprig" + name, 3F * side, -1F, 2.5F, 0.8F, 0F, 0.4F * side, 2, 2F);
            chain(growth, "twig" + name, 5F * side, -1F, 2F, 0.6F, 0F, 0.8F * side, 2, 2F);
            // Like the antler, the bracket cube extends along +x, so the right copy is flipped by
            // π about y to point outward.
            growth.addOrReplaceChild("bracket" + name, box(48, 80, 0F, -1F, -1F, 3F, 2F, 2F),
                    PartPose.offsetAndRotation(6F * side, 0F, 0F, 0F, side < 0 ? (float) Math.PI : 0F, 0F));
        }

        // Both arms pivot at body y -15, one unit below the top of the shoulder cubes; only the
        // call with right set to true gets the branch.
        arm(body, "left_arm", 7.5F, false);
        arm(body, "right_arm", -7.5F, true);
        leg(all, "left_leg", 3F);
        leg(all, "right_leg", -3F);
        // The texOffs values above are resolved against this 128 × 128 texture size.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Each call returns a new builder holding one cube, with its texture corner at (u, v), its
     * near corner at (x, y, z) and its size w × h × d, so no two parts share a cube list.
     */
    private static CubeListBuilder box(int u, int v, float x, float y, float z, float w, float h, float d) {
        return CubeListBuilder.create().texOffs(u, v).addBox(x, y, z, w, h, d);
    }

    /** A chain of links, each the "next" of the one before. */
    private static void chain(PartDefinition parent, String name, float x, float y, float z,
            float xRot, float yRot, float zRot, int links, float length) {
        // Each link spans y from -length to 0, so it grows upward, and the next link's pivot at
        // -length is the top of the one before. Each later link carries half the first link's x
        // and z rotation relative to its parent, and no y rotation. With zRot 0.6 and 3 links, the
        // bend is 0.6 + 0.3 + 0.3 = 1.2 rad. Every child is called "next", which is unique under
        // its own parent, so the path is name, next, next.
        PartDefinition link = parent.addOrReplaceChild(name, box(56, 80, -0.5F, -length, -0.5F, 1F, length, 1F),
                PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot));
        for (int i = 1; i < links; i++) {
            link = link.addOrReplaceChild("next", box(56, 80, -0.5F, -length, -0.5F, 1F, length, 1F),
                    PartPose.offsetAndRotation(0F, -length, 0F, xRot * 0.5F, 0F, zRot * 0.5F));
        }
    }

    /** An arm: both forms of the upper arm, a clawed forearm and, for the wrath form, hanging roots. */
    private static void arm(PartDefinition body, String name, float x, boolean right) {
        // This pivot carries no cubes; both upper-arm forms, the forearm and the roots are its
        // children, so animating it moves all of them.
        var arm = body.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.offset(x, -15F, 0F));
        arm.addOrReplaceChild("base", box(0, 90, -2F, -1F, -2F, 4F, 10F, 4F), PartPose.ZERO);
        arm.addOrReplaceChild("wrath", box(16, 90, -2.5F, -1F, -2.5F, 5F, 10F, 5F), PartPose.ZERO);
        // The forearm pivot at y 9 is the lower end of both upper-arm cubes, which span y -1 to 9.
        var forearm = arm.addOrReplaceChild("forearm", CubeListBuilder.create()
                .texOffs(36, 90).addBox(-1.5F, 0F, -1.5F, 3F, 9F, 3F)
                .texOffs(48, 90).addBox(-2F, 7F, -2F, 4F, 3F, 4F), PartPose.offset(0F, 9F, 0F));
        // Claws at x -1.2, 0 and 1.2 hang from y 10, the bottom of the hand cube, which spans y 7
        // to 10.
        for (int i = 0; i < 3; i++) {
            forearm.addOrReplaceChild("claw" + i, box(64, 90, -0.5F, 0F, -0.5F, 1F, 3F, 1F),
                    PartPose.offset(-1.2F + i * 1.2F, 10F, -1F));
        }
        forearm.addOrReplaceChild("plate_out", box(68, 90, 0F, 0F, -1.5F, 1F, 5F, 3F), PartPose.offset(1.5F, 1F, 0F));
        forearm.addOrReplaceChild("plate_front", box(76, 90, -1.5F, 0F, -1F, 3F, 5F, 1F), PartPose.offset(0F, 1F, -1.5F));
        // The branch starts at the hand, turned 1.2 rad about y; its tip starts 5 along it and
        // bends another 0.5 rad about z.
        if (right) {
            var branch = forearm.addOrReplaceChild("branch", box(84, 90, 0F, -0.5F, -0.5F, 5F, 1F, 1F),
                    PartPose.offsetAndRotation(0F, 9F, -1F, 0F, 1.2F, 0.4F));
            branch.addOrReplaceChild("tip", box(84, 90, 0F, -0.5F, -0.5F, 3F, 1F, 1F),
                    PartPose.offsetAndRotation(5F, 0F, 0F, 0F, 0F, 0.5F));
        }
        // The roots are a child of the arm pivot, not of either upper-arm form, and hang from 18
        // below the shoulder.
        var roots = arm.addOrReplaceChild("roots", CubeListBuilder.create(), PartPose.offset(0F, 18F, 0F));
        for (int i = 0; i < 3; i++) {
            // Strands sit at x -1, 0 and 1 and are turned i × 2.1 rad about y (0, 2.1 and 4.2), so
            // each strand's forward tilt points a different way.
            var strand = roots.addOrReplaceChild("strand" + i, CubeListBuilder.create(),
                    PartPose.offsetAndRotation(-1F + i, 0F, 0F, 0F, i * 2.1F, 0F));
            PartDefinition link = strand.addOrReplaceChild("root", box(96, 90, -0.5F, 0F, -0.5F, 1F, 3F, 1F),
                    PartPose.rotation(0.3F, 0F, 0F));
            // Each link hangs 3 down, and the next starts at its bottom with 0.2 rad more tilt, so
            // the three links bend 0.3 + 0.2 + 0.2 = 0.7 rad.
            for (int l = 1; l < 3; l++) {
                link = link.addOrReplaceChild("next", box(96, 90, -0.5F, 0F, -0.5F, 1F, 3F, 1F),
                        PartPose.offsetAndRotation(0F, 3F, 0F, 0.2F, 0F, 0F));
            }
        }
    }

    /** A leg: both forms of the thigh, and a shin with both forms of the foot. */
    private static void leg(PartDefinition all, String name, float x) {
        var leg = all.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.offset(x, -24F, 0F));
        leg.addOrReplaceChild("base", box(0, 106, -2.5F, 0F, -2.5F, 5F, 12F, 5F), PartPose.ZERO);
        leg.addOrReplaceChild("wrath", box(20, 106, -3F, 0F, -3F, 6F, 12F, 6F), PartPose.ZERO);
        // The shin pivot at y 12 is the bottom of both 12-unit thigh cubes; both shin forms share
        // it.
        var shin = leg.addOrReplaceChild("shin", CubeListBuilder.create(), PartPose.offset(0F, 12F, 0F));
        var lower = shin.addOrReplaceChild("base", CubeListBuilder.create()
                .texOffs(44, 106).addBox(-2F, 0F, -2F, 4F, 10F, 4F)
                .texOffs(60, 106).addBox(-2.5F, 9F, -3F, 5F, 3F, 5F), PartPose.ZERO);
        // Toes sit at x -1.8, -0.6, 0.6 and 1.8 on the sole at y 12, with yaw (i − 1.5) × 0.25 =
        // -0.375, -0.125, 0.125 and 0.375, fanning out evenly about the centre.
        for (int i = 0; i < 4; i++) {
            lower.addOrReplaceChild("toe" + i, box(80, 106, -0.5F, -1F, -3F, 1F, 1F, 3F),
                    PartPose.offsetAndRotation(-1.8F + i * 1.2F, 12F, -2.5F, 0F, (i - 1.5F) * 0.25F, 0F));
        }
        lower.addOrReplaceChild("flap_front", box(88, 106, -2F, 0F, 0F, 4F, 4F, 1F), PartPose.offset(0F, 1F, -2F));
        lower.addOrReplaceChild("flap_side", box(98, 106, 0F, 0F, -2F, 1F, 4F, 4F), PartPose.offset(2F, 1F, 0F));
        // The wrath shin is one 12-unit cube; its fin sits at z 2.5, the cube's rear face.
        var point = shin.addOrReplaceChild("wrath", box(108, 106, -2.5F, 0F, -2.5F, 5F, 12F, 5F), PartPose.ZERO);
        point.addOrReplaceChild("fin", box(108, 123, -0.5F, -3F, 0F, 1F, 3F, 2F), PartPose.offset(0F, 2F, 2.5F));
    }
}
