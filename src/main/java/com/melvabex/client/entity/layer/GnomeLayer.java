package com.melvabex.client.entity.layer;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The mesh of the upright gnome (every variant but the mushroom one). The shared figure is the
 * body with its mask, two arms and two legs; each variant's own pieces carry the variant key as
 * their prefix ("moss_", "antler_", "grass_", "crystal_", "hollow_"), so GnomeModel shows only the
 * pieces of the gnome's variant.
 */
public final class GnomeLayer {
    private GnomeLayer() {
    }

    public static LayerDefinition create() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        // The legs hang from y 19 to the ground at y 24.
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 40).mirror(true)
                .addBox(-1.5F, 0F, -1.5F, 3F, 5F, 3F), PartPose.offset(2F, 19F, 0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 40)
                .addBox(-1.5F, 0F, -1.5F, 3F, 5F, 3F), PartPose.offset(-2F, 19F, 0F));
        // The body: a squat torso (cube 0) under a rounded hood (cube 1).
        var body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4F, -8F, -3F, 8F, 8F, 6F)
                .texOffs(28, 0).addBox(-4.5F, -14F, -3.5F, 9F, 6F, 7F), PartPose.offset(0F, 19F, 0F));
        // The mask: the face plate (0), the brow (1) and the long nose (2).
        var mask = body.addOrReplaceChild("mask", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-3.5F, -3F, -0.5F, 7F, 6F, 1F)
                .texOffs(16, 16).addBox(-3.5F, -4F, -1F, 7F, 2F, 2F)
                .texOffs(34, 16).addBox(-1F, -1F, -3F, 2F, 3F, 3F), PartPose.offset(0F, -10F, -3.5F));
        body.addOrReplaceChild("cheek_left", CubeListBuilder.create().texOffs(44, 16)
                .addBox(-1F, -1F, -1F, 2F, 2F, 2F), PartPose.offset(2.8F, -9F, -3.2F));
        body.addOrReplaceChild("cheek_right", CubeListBuilder.create().texOffs(44, 16).mirror(true)
                .addBox(-1F, -1F, -1F, 2F, 2F, 2F), PartPose.offset(-2.8F, -9F, -3.2F));
        arm(body, "left_arm", 4.5F, true);
        arm(body, "right_arm", -4.5F, false);

        // Moss: cushions on the shoulders and the left arm.
        body.addOrReplaceChild("moss_cushion_back", CubeListBuilder.create().texOffs(0, 52)
                .addBox(-3F, -2F, -2F, 6F, 2F, 4F), PartPose.offset(0F, -13.5F, 1F));
        body.getChild("left_arm").addOrReplaceChild("moss_cushion_arm", CubeListBuilder.create().texOffs(20, 52)
                .addBox(-1.5F, -1F, -1.5F, 3F, 1F, 3F), PartPose.offset(0.5F, 0F, 0F));
        // Antler: two horns as chains of links, a bough, thorns and roots.
        horn(body, "antler_horn_l", 2F, 0.5F);
        horn(body, "antler_horn_r", -2F, -0.5F);
        var bough = body.addOrReplaceChild("antler_bough", CubeListBuilder.create().texOffs(64, 16)
                .addBox(0F, -0.5F, -0.5F, 4F, 1F, 1F), PartPose.offsetAndRotation(2F, -12F, 2F, 0F, 0.6F, -0.5F));
        bough.addOrReplaceChild("tip", CubeListBuilder.create().texOffs(64, 18)
                .addBox(0F, -0.5F, -0.5F, 2F, 1F, 1F), PartPose.offsetAndRotation(4F, 0F, 0F, 0F, 0F, -0.6F));
        body.addOrReplaceChild("antler_thorn0", CubeListBuilder.create().texOffs(74, 16)
                .addBox(-0.5F, -2F, -0.5F, 1F, 2F, 1F), PartPose.offsetAndRotation(-2F, -6F, 3F, 0.4F, 0F, 0F));
        var rootLink = body.addOrReplaceChild("antler_root0", CubeListBuilder.create().texOffs(78, 16)
                .addBox(-0.5F, 0F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(1.5F, -2F, 3F, 0.5F, 0F, 0F));
        rootLink.addOrReplaceChild("next", CubeListBuilder.create().texOffs(78, 16)
                .addBox(-0.5F, 0F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(0F, 3F, 0F, 0.4F, 0F, 0F));
        // Grass: blades for ears.
        mask.addOrReplaceChild("grass_ear_left", CubeListBuilder.create().texOffs(84, 16)
                .addBox(0F, -3F, -0.5F, 1F, 4F, 1F), PartPose.offsetAndRotation(3.5F, -2F, 0F, 0F, 0F, 0.9F));
        mask.addOrReplaceChild("grass_ear_right", CubeListBuilder.create().texOffs(84, 16).mirror(true)
                .addBox(-1F, -3F, -0.5F, 1F, 4F, 1F), PartPose.offsetAndRotation(-3.5F, -2F, 0F, 0F, 0F, -0.9F));
        // Crystal: shards on the hood and the left arm.
        body.addOrReplaceChild("crystal_back", CubeListBuilder.create().texOffs(88, 16)
                .addBox(-1F, -4F, -1F, 2F, 4F, 2F), PartPose.offsetAndRotation(0F, -13F, 2F, -0.3F, 0F, 0F));
        body.getChild("left_arm").addOrReplaceChild("crystal_arm", CubeListBuilder.create().texOffs(96, 16)
                .addBox(-0.5F, -3F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(1F, 1F, 0F, 0F, 0F, 0.4F));
        // Hollow: a cloak, horns on the mask and talons for hands.
        body.addOrReplaceChild("hollow_cloak", CubeListBuilder.create().texOffs(0, 24)
                .addBox(-4.5F, 0F, -0.5F, 9F, 11F, 1F, new CubeDeformation(0.1F)), PartPose.offset(0F, -13F, 3.2F));
        var hollowHorn = mask.addOrReplaceChild("hollow_horn_left", CubeListBuilder.create().texOffs(100, 16)
                .addBox(-0.5F, -3F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(2.5F, -3.5F, 0F, 0F, 0F, 0.5F));
        hollowHorn.addOrReplaceChild("next", CubeListBuilder.create().texOffs(100, 16)
                .addBox(-0.5F, -3F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(0F, -3F, 0F, 0F, 0F, 0.4F));
        var hollowHornRight = mask.addOrReplaceChild("hollow_horn_right", CubeListBuilder.create().texOffs(100, 16).mirror(true)
                .addBox(-0.5F, -3F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(-2.5F, -3.5F, 0F, 0F, 0F, -0.5F));
        hollowHornRight.addOrReplaceChild("next", CubeListBuilder.create().texOffs(100, 16).mirror(true)
                .addBox(-0.5F, -3F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(0F, -3F, 0F, 0F, 0F, -0.4F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    /** An arm hanging from the shoulder, with two claws and a hollow talon at the hand. */
    private static void arm(PartDefinition body, String name, float x, boolean mirror) {
        var arm = body.addOrReplaceChild(name, CubeListBuilder.create().texOffs(40, 40).mirror(mirror)
                .addBox(-1.5F, -1F, -1.5F, 3F, 8F, 3F), PartPose.offset(x, -7F, 0F));
        for (int i = 0; i < 2; i++) {
            arm.addOrReplaceChild("claw" + i, CubeListBuilder.create().texOffs(52, 40)
                    .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offset(i == 0 ? -0.7F : 0.7F, 7F, -0.8F));
        }
        var talon = arm.addOrReplaceChild("hollow_talon", CubeListBuilder.create().texOffs(56, 40)
                .addBox(-0.5F, 0F, -0.5F, 1F, 3F, 1F), PartPose.offsetAndRotation(0F, 7F, -1F, -0.4F, 0F, 0F));
        talon.addOrReplaceChild("next", CubeListBuilder.create().texOffs(56, 40)
                .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offsetAndRotation(0F, 3F, 0F, -0.4F, 0F, 0F));
    }

    /** A horn of three links rising from the hood, each a "next" of the one before. */
    private static void horn(PartDefinition body, String name, float x, float lean) {
        var link = body.addOrReplaceChild(name, CubeListBuilder.create().texOffs(60, 0)
                .addBox(-1F, -3F, -1F, 2F, 3F, 2F), PartPose.offsetAndRotation(x, -13.5F, 0F, 0F, 0F, lean));
        for (int i = 0; i < 2; i++) {
            link = link.addOrReplaceChild("next", CubeListBuilder.create().texOffs(60, 0)
                    .addBox(-1F, -3F, -1F, 2F, 3F, 2F), PartPose.offsetAndRotation(0F, -3F, 0F, -0.2F, 0F, lean * 0.5F));
        }
    }
}
