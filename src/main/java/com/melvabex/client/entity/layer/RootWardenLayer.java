/*
 * Builds the static mesh of a root-covered figure as a tree of parts. Two legs hang from the mesh
 * root. The body carries a head bush, three cloak panels and two arms, and each limb is a chain of
 * child parts. Every child's offset and rotation are given in its parent's space, so posing a
 * parent carries everything beneath it. create assembles the tree on a fresh MeshDefinition,
 * calling leg twice for the mirrored pair, and packs it with a 128 by 64 texture.
 */
package com.melvabex.client.entity.layer;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The mesh of the root warden: a tall figure of roots with a bush for a head and a mask in it,
 * a reaching arm of root fingers, a sword arm, a cloak of three panels and clawed feet.
 */
public final class RootWardenLayer {
    private RootWardenLayer() {
    }

    public static LayerDefinition create() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        // The legs hang from the mesh root at y 10, the body's own pivot height, so turning the
        // body does not swing the legs.
        leg(root, "left_leg", 3F, true);
        leg(root, "right_leg", -3F, false);
        // The box runs from y -14 up to the pivot, so the body's top lies 14 units above its
        // pivot. That is where the bush is attached.
        var body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-5F, -14F, -3F, 10F, 14F, 6F), PartPose.offset(0F, 10F, 0F));
        // The bush: the outer sack (0), the inner tuft (1), a lump, the mask and three branches.
        var bush = body.addOrReplaceChild("bush", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-5F, -10F, -5F, 10F, 10F, 10F)
                .texOffs(72, 0).addBox(-4F, -12F, -4F, 8F, 3F, 8F), PartPose.offset(0F, -14F, 0F));
        bush.addOrReplaceChild("lump", CubeListBuilder.create().texOffs(72, 12)
                .addBox(-2F, -3F, -2F, 4F, 3F, 4F), PartPose.offset(2F, -11F, 1F));
        // Offset z -5 is the sack's front face. The one-deep box from -1 to 0 makes the mask stand
        // just proud of it.
        bush.addOrReplaceChild("mask", CubeListBuilder.create().texOffs(0, 20)
                .addBox(-3F, -3.5F, -1F, 6F, 7F, 1F), PartPose.offset(0F, -5F, -5F));
        // For i = 0, 1, 2 the branches sit at x -3, 0, 3 and roll -0.5, 0, 0.5 radians, so they
        // fan out sideways.
        for (int i = 0; i < 3; i++) {
            PartDefinition link = bush.addOrReplaceChild("branch" + i, CubeListBuilder.create().texOffs(88, 12)
                    .addBox(-0.5F, -4F, -0.5F, 1F, 4F, 1F),
                    PartPose.offsetAndRotation(-3F + i * 3F, -9F, 2F, -0.3F, 0F, (i - 1) * 0.5F));
            // The offset of -4 is the branch's full height, so the second segment joins at the tip
            // and bends back a further 0.2.
            link.addOrReplaceChild("next", CubeListBuilder.create().texOffs(88, 12)
                    .addBox(-0.5F, -3F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(0F, -4F, 0F, -0.2F, 0F, 0F));
        }
        // These are three flat planes of zero depth at x -3, 0, 3, just behind the body's back
        // face at z 3. Each takes its own texture row: 30, 32 or 34.
        for (int i = 0; i < 3; i++) {
            body.addOrReplaceChild("cloak" + i, CubeListBuilder.create().texOffs(0, 30 + i * 2)
                    .addBox(-1.5F, 0F, 0F, 3F, 16F, 0F), PartPose.offset(-3F + i * 3F, -13F, 3.2F));
        }
        // The reaching arm with four root fingers.
        var reach = body.addOrReplaceChild("reach_arm", CubeListBuilder.create().texOffs(40, 24)
                .addBox(-1.5F, -1F, -1.5F, 3F, 9F, 3F), PartPose.offset(6.5F, -13F, 0F));
        // The upper arm box spans y -1 to 8, so an offset of 8 puts the elbow at its lower end.
        var reachForearm = reach.addOrReplaceChild("forearm", CubeListBuilder.create().texOffs(52, 24)
                .addBox(-1.5F, 0F, -1.5F, 3F, 8F, 3F), PartPose.offset(0F, 8F, 0F));
        // The fingers sit at x -1.2, -0.4, 0.4 and 1.2 across the forearm's end. Each second joint
        // starts 2 down, the first joint's length, and curls by -0.3.
        for (int i = 0; i < 4; i++) {
            PartDefinition finger = reachForearm.addOrReplaceChild("finger" + i, CubeListBuilder.create().texOffs(64, 24)
                    .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offset(-1.2F + i * 0.8F, 8F, -1F));
            finger.addOrReplaceChild("next", CubeListBuilder.create().texOffs(64, 24)
                    .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offsetAndRotation(0F, 2F, 0F, -0.3F, 0F, 0F));
        }
        // The sword arm, the sword in its forearm's grip.
        var swordArm = body.addOrReplaceChild("sword_arm", CubeListBuilder.create().texOffs(40, 24).mirror(true)
                .addBox(-1.5F, -1F, -1.5F, 3F, 9F, 3F), PartPose.offset(-6.5F, -13F, 0F));
        // This mirrors the reaching arm at x -6.5 with a mirrored texture, so both arms share one
        // region of the sheet.
        var swordForearm = swordArm.addOrReplaceChild("forearm", CubeListBuilder.create().texOffs(52, 24).mirror(true)
                .addBox(-1.5F, 0F, -1.5F, 3F, 8F, 3F), PartPose.offset(0F, 8F, 0F));
        // The pitch of -1.5 radians lays the blade nearly level. The box puts 16 units of blade on
        // one side of the grip point and 2 on the other.
        var sword = swordForearm.addOrReplaceChild("sword", CubeListBuilder.create().texOffs(96, 0)
                .addBox(-0.5F, -16F, -1F, 1F, 18F, 2F), PartPose.offsetAndRotation(0F, 7F, -1F, -1.5F, 0F, 0F));
        sword.addOrReplaceChild("quillon_l", CubeListBuilder.create().texOffs(104, 0)
                .addBox(0F, -0.5F, -0.5F, 3F, 1F, 1F), PartPose.offset(0.5F, 0F, 0F));
        sword.addOrReplaceChild("quillon_r", CubeListBuilder.create().texOffs(104, 0).mirror(true)
                .addBox(-3F, -0.5F, -0.5F, 3F, 1F, 1F), PartPose.offset(-0.5F, 0F, 0F));
        // Every texOffs used above must fit inside this 128 by 64 sheet.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /** A leg: the thigh, its shin with five toes and a curling root at the heel. */
    private static void leg(PartDefinition root, String name, float x, boolean mirror) {
        var leg = root.addOrReplaceChild(name, CubeListBuilder.create().texOffs(0, 40).mirror(mirror)
                .addBox(-2F, 0F, -2F, 4F, 7F, 4F), PartPose.offset(x, 10F, 0F));
        var shin = leg.addOrReplaceChild("shin", CubeListBuilder.create().texOffs(16, 40).mirror(mirror)
                .addBox(-1.5F, 0F, -1.5F, 3F, 7F, 3F), PartPose.offset(0F, 7F, 0F));
        // For i = 0..4 the toes sit at x -1.6 to 1.6 and yaw from -0.5 to 0.5 radians, spreading
        // like claws. Each box runs toward negative z, so the toes point forward.
        for (int i = 0; i < 5; i++) {
            shin.addOrReplaceChild("toe" + i, CubeListBuilder.create().texOffs(28, 40)
                    .addBox(-0.5F, -1F, -3F, 1F, 1F, 3F),
                    PartPose.offsetAndRotation(-1.6F + i * 0.8F, 7F, -1F, 0F, (i - 2) * 0.25F, 0F));
        }
        // z 1.5 is the shin's back face and y 6 is near its bottom, so the root starts at the
        // heel. The second segment joins at z 2, where the first ends, and pitches 0.6.
        var curl = shin.addOrReplaceChild("curl", CubeListBuilder.create().texOffs(36, 40)
                .addBox(-0.5F, 0F, 0F, 1F, 1F, 2F), PartPose.offset(0F, 6F, 1.5F));
        curl.addOrReplaceChild("next", CubeListBuilder.create().texOffs(36, 40)
                .addBox(-0.5F, 0F, 0F, 1F, 1F, 2F), PartPose.offsetAndRotation(0F, 0F, 2F, 0.6F, 0F, 0F));
    }
}
