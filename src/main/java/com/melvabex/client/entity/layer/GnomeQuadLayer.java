/*
 * Builds the rest-pose geometry of a four-legged model as a tree of named parts and returns it as
 * a layer definition on a 128 by 128 texture. The root holds four legs, each carrying two claws,
 * and a body. The body's shell carries moss pads, crossed grass blades, mushrooms and an empty
 * head group that holds a horn and a face plate. Each child pose is relative to its parent, so
 * moving a leg or the body carries its attachments with it. The class keeps no state, and each
 * call to create builds a new mesh from scratch.
 */
package com.melvabex.client.entity.layer;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Once the layer is baked, part names are the only handles to these parts, so renaming one changes
 * the name it must be looked up by.
 */
public final class GnomeQuadLayer {
    /**
     * The private constructor keeps the holder from being instantiated, which leaves the static
     * create as the only entry point.
     */
    private GnomeQuadLayer() {
    }

    /**
     * Builds the whole tree in one pass. Sibling order does not affect the shape, but a repeated
     * name under the same parent would replace the earlier child instead of adding a second one.
     */
    public static LayerDefinition create() {
        var meshdefinition = new MeshDefinition();
        // The root is a group with no cubes of its own, and every top-level part hangs from it.
        var partdefinition = meshdefinition.getRoot();
        // Leg pivots sit at y = 21 and each box runs 3 units down, so the bottom face lands at 21
        // + 3 = 24, the usual base line of entity models. The 0.3 deformation inflates the cube on
        // every side without changing its texture mapping. Right legs use x = -3.2 and front legs
        // use z = -4.
        var partdefinition1 = partdefinition.addOrReplaceChild("front_right_leg",
                CubeListBuilder.create().texOffs(0, 40).mirror(false).addBox(-1.5F, 0F, -1.5F, 3F, 3F, 3F,
                        new CubeDeformation(0.3F)),
                PartPose.offsetAndRotation(-3.2F, 21F, -4F, 0F, 0F, 0F));
        // Claw pivots are relative to the leg, 1.6 below its pivot and 1.6 toward negative z. Each
        // 1 by 2 by 1 spike hangs from its pivot and is tilted -0.5 radians (about 29 degrees)
        // about x.
        partdefinition1.addOrReplaceChild("claw0",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        // This claw sits at x = 0.8 instead of -0.8, mirroring claw0 across the leg's center. Both
        // claws reuse the texture patch at 82, 23.
        partdefinition1.addOrReplaceChild("claw1",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        // Back legs reuse the front leg's box and claw offsets exactly and differ only in z = 4,
        // so their claws also sit on the negative-z side of the leg.
        var partdefinition2 = partdefinition.addOrReplaceChild("back_right_leg",
                CubeListBuilder.create().texOffs(0, 40).mirror(false).addBox(-1.5F, 0F, -1.5F, 3F, 3F, 3F,
                        new CubeDeformation(0.3F)),
                PartPose.offsetAndRotation(-3.2F, 21F, 4F, 0F, 0F, 0F));
        partdefinition2.addOrReplaceChild("claw0",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        partdefinition2.addOrReplaceChild("claw1",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        // The inner box spans y -5 to 0 from a pivot at 21, which is 16 to 21, so it meets the leg
        // tops at 21. The second box is the shell: 11 by 5 by 13, raised one unit to y -6 to -1,
        // and inflated by 0.25. It therefore overhangs the inner box by 0.5 on the x and z sides
        // before the inflation is added.
        var partdefinition3 = partdefinition.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(38, 18).mirror(false).addBox(-5F, -5F, -6F, 10F, 5F, 12F,
                        new CubeDeformation(0F))
                        .texOffs(38, 0).mirror(false).addBox(-5.5F, -6F, -6.5F, 11F, 5F, 13F,
                                new CubeDeformation(0.25F)),
                PartPose.offsetAndRotation(0F, 21F, 0F, 0F, 0F, 0F));
        // Decorations are children of the body, so they follow its pose. A moss pad spans y -2 to
        // 0 from a pivot at -5.4, which is -7.4 to -5.4, so it starts inside the shell and pokes
        // above its top face at -6. Pads are 4 by 2 by 4 or 5 by 2 by 5 and are turned only about
        // y.
        partdefinition3.addOrReplaceChild("moss2",
                CubeListBuilder.create().texOffs(94, 38).mirror(false).addBox(-2F, -2F, -2F, 4F, 2F, 4F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0F, -5.4F, 4.6F, 0F, 0.8F, 0F));
        partdefinition3.addOrReplaceChild("moss3",
                CubeListBuilder.create().texOffs(94, 38).mirror(false).addBox(-2F, -2F, -2F, 4F, 2F, 4F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-4.2F, -5.4F, 3.4F, 0F, -0.2F, 0F));
        // Each grass tuft is a 6 by 8 plane. The z deformation of -0.4 pulls both faces in,
        // leaving 1 - 2 * 0.4 = 0.2 units of thickness. The blade rises 8 units from its pivot and
        // is leaned by that tuft's own x and y rotations. All twelve tufts, grass0 to grass11,
        // follow this pattern and each gets a cross child.
        var partdefinition4 = partdefinition3.addOrReplaceChild("grass5",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(-4.8F, -5.8F, 1.8F, -0.8F, 1.8F, 0F));
        // The cross copies the blade with zero offset and turns it 1.5708 radians, about 90
        // degrees, around y, so from above the two blades form a plus sharing one pivot. As a
        // child it inherits the tuft's lean and stays locked to it. Every blade uses the patch at
        // 102, 17, which is 2 * (1 + 6) = 14 wide and 1 + 8 = 9 tall, ending at 116, 26.
        partdefinition4.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        var partdefinition5 = partdefinition3.addOrReplaceChild("grass4",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(4.6F, -5.8F, -1.4F, -0.8F, -1.2F, 0F));
        partdefinition5.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        var partdefinition6 = partdefinition3.addOrReplaceChild("grass3",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(-4.6F, -5.8F, -2F, -0.8F, 1.2F, 0F));
        partdefinition6.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        var partdefinition7 = partdefinition3.addOrReplaceChild("grass2",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(3F, -5.8F, -4.8F, -0.9F, -0.5F, 0F));
        partdefinition7.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        var partdefinition8 = partdefinition3.addOrReplaceChild("grass1",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, -5.8F, -5.6F, -1F, 0F, 0F));
        partdefinition8.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        var partdefinition9 = partdefinition3.addOrReplaceChild("grass0",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(-3F, -5.8F, -5F, -0.9F, 0.4F, 0F));
        partdefinition9.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        // The head has no cubes of its own. It is a pivot near the body's front face (z -6.3,
        // against the inner box's -6) that places the horn and plate together and tilts them
        // slightly on all three axes.
        var partdefinition10 = partdefinition3.addOrReplaceChild("head", CubeListBuilder.create(),
                PartPose.offsetAndRotation(-1.2F, -2.8F, -6.3F, 0.05F, 0.22F, -0.25F));
        // The horn is a 1 by 2 by 1 spike rising from a pivot up and toward negative x on the
        // head, rolled -0.5 radians about z. Its patch at 122, 25 takes 2 * (1 + 1) = 4 columns
        // and reaches column 126.
        partdefinition10.addOrReplaceChild("horn",
                CubeListBuilder.create().texOffs(122, 25).mirror(false).addBox(-0.5F, -2F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0.3F)),
                PartPose.offsetAndRotation(-2.8F, -2.8F, 0F, 0F, 0F, -0.5F));
        // The plate is three boxes on one pivot: a 7 by 5 core spanning y -2.5 to 2.5, plus 5-wide
        // strips directly above (-3.5 to -2.5) and below (2.5 to 3.5). Together they form a 7 by 7
        // outline with notched corners. The core's patch at 110, 34 is 2 * (2 + 7) = 18 wide, so
        // it ends exactly at column 128, the sheet's right edge, and any wider box placed there
        // would run off the texture.
        partdefinition10.addOrReplaceChild("plate",
                CubeListBuilder.create().texOffs(110, 34).mirror(false).addBox(-3.5F, -2.5F, -1F, 7F, 5F, 2F,
                        new CubeDeformation(0F))
                        .texOffs(72, 45).mirror(false).addBox(-2.5F, -3.5F, -1F, 5F, 1F, 2F,
                                new CubeDeformation(0F))
                        .texOffs(0, 46).mirror(false).addBox(-2.5F, 2.5F, -1F, 5F, 1F, 2F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 0F, 0F));
        // moss0 and moss1 use the larger 5 by 2 by 5 pad and the patch at 38, 35. moss2 and moss3
        // use the smaller pad at 94, 38.
        partdefinition3.addOrReplaceChild("moss0",
                CubeListBuilder.create().texOffs(38, 35).mirror(false).addBox(-2.5F, -2F, -2.5F, 5F, 2F, 5F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-2.6F, -5.4F, -3.4F, 0F, 0.3F, 0F));
        partdefinition3.addOrReplaceChild("moss1",
                CubeListBuilder.create().texOffs(38, 35).mirror(false).addBox(-2.5F, -2F, -2.5F, 5F, 2F, 5F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(2.8F, -5.4F, 1.8F, 0F, -0.4F, 0F));
        // grass11 and grass10 lean only -0.3 radians about x, less than most other tufts, so they
        // stand nearly upright near the middle of the shell.
        var partdefinition11 = partdefinition3.addOrReplaceChild("grass11",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(1.8F, -5.8F, 1.6F, -0.3F, -2.2F, 0F));
        partdefinition11.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        var partdefinition12 = partdefinition3.addOrReplaceChild("grass10",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(-1.8F, -5.8F, -1.6F, -0.3F, 0.3F, 0F));
        partdefinition12.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        // Each mushroom is a stem topped by a cap that sits directly on it. Here the stem spans y
        // -2 to 0 and the 3 by 1 by 3 cap spans -3 to -2. The -0.3 deformation shrinks the 2-wide
        // stem to 2 - 0.6 = 1.4, so the shared stem patch at 12, 40 is drawn on a thinner post.
        partdefinition3.addOrReplaceChild("mushroom3",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -2F, -1F, 2F, 2F, 2F,
                        new CubeDeformation(-0.3F))
                        .texOffs(52, 42).mirror(false).addBox(-1.5F, -3F, -1.5F, 3F, 1F, 3F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-1.4F, -5.8F, -3.6F, 0F, 2.1F, -0.2F));
        // This is the middle-sized variant: a full-width stem 2.5 units tall under a 5 by 2 by 5
        // cap spanning y -4.5 to -2.5. It is turned 1.4 radians about y and rolled 0.05 about z.
        partdefinition3.addOrReplaceChild("mushroom2",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -2.5F, -1F, 2F, 2.5F, 2F,
                        new CubeDeformation(0F))
                        .texOffs(58, 35).mirror(false).addBox(-2.5F, -4.5F, -2.5F, 5F, 2F, 5F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0.4F, -5.8F, -0.4F, 0F, 1.4F, 0.05F));
        // The two largest mushrooms have 4-tall stems and 7 by 2 by 7 caps spanning y -6 to -4.
        // They differ only in cap texture (82, 29 versus 0, 31), placement and tilt.
        partdefinition3.addOrReplaceChild("mushroom1",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -4F, -1F, 2F, 4F, 2F,
                        new CubeDeformation(0F))
                        .texOffs(82, 29).mirror(false).addBox(-3.5F, -6F, -3.5F, 7F, 2F, 7F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(3.2F, -5.8F, -1.2F, 0F, 0.7F, 0.25F));
        partdefinition3.addOrReplaceChild("mushroom0",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -4F, -1F, 2F, 4F, 2F,
                        new CubeDeformation(0F))
                        .texOffs(0, 31).mirror(false).addBox(-3.5F, -6F, -3.5F, 7F, 2F, 7F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-3F, -5.8F, 1.4F, 0F, 0F, -0.3F));
        var partdefinition13 = partdefinition3.addOrReplaceChild("grass9",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, -5.8F, 0.6F, -0.15F, 0.8F, 0F));
        partdefinition13.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        // The smallest mushrooms have thinned stems 1.5 tall under 3 by 1 by 3 caps. A y rotation
        // of 4.9 radians turns the same way as 4.9 - 2π, about -1.38.
        partdefinition3.addOrReplaceChild("mushroom7",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -1.5F, -1F, 2F, 1.5F, 2F,
                        new CubeDeformation(-0.3F))
                        .texOffs(52, 42).mirror(false).addBox(-1.5F, -2.5F, -1.5F, 3F, 1F, 3F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(3.6F, -5.8F, 3F, 0F, 4.9F, 0.35F));
        var partdefinition14 = partdefinition3.addOrReplaceChild("grass8",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(2.2F, -5.8F, 4.4F, -0.7F, -2.7F, 0F));
        partdefinition14.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        partdefinition3.addOrReplaceChild("mushroom6",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -1.5F, -1F, 2F, 1.5F, 2F,
                        new CubeDeformation(-0.3F))
                        .texOffs(52, 42).mirror(false).addBox(-1.5F, -2.5F, -1.5F, 3F, 1F, 3F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-3.4F, -5.8F, -2F, 0F, 4.2F, -0.4F));
        var partdefinition15 = partdefinition3.addOrReplaceChild("grass7",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(-2F, -5.8F, 4.6F, -0.7F, 2.7F, 0F));
        partdefinition15.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        partdefinition3.addOrReplaceChild("mushroom5",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -2F, -1F, 2F, 2F, 2F,
                        new CubeDeformation(-0.3F))
                        .texOffs(52, 42).mirror(false).addBox(-1.5F, -3F, -1.5F, 3F, 1F, 3F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0.6F, -5.8F, 3.6F, 0F, 3.5F, 0.1F));
        var partdefinition16 = partdefinition3.addOrReplaceChild("grass6",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(4.8F, -5.8F, 2.2F, -0.8F, -1.8F, 0F));
        partdefinition16.addOrReplaceChild("cross",
                CubeListBuilder.create().texOffs(102, 17).mirror(false).addBox(-3F, -8F, -0.5F, 6F, 8F, 1F,
                        new CubeDeformation(0F, 0F, -0.4F)),
                PartPose.offsetAndRotation(0F, 0F, 0F, 0F, 1.5708F, 0F));
        partdefinition3.addOrReplaceChild("mushroom4",
                CubeListBuilder.create().texOffs(12, 40).mirror(false).addBox(-1F, -2.5F, -1F, 2F, 2.5F, 2F,
                        new CubeDeformation(-0.3F))
                        .texOffs(52, 42).mirror(false).addBox(-1.5F, -3.5F, -1.5F, 3F, 1F, 3F, new CubeDeformation(0F)),
                PartPose.offsetAndRotation(1.6F, -5.8F, -4.2F, 0F, 2.8F, 0.25F));
        // Left legs use x = +3.2. Together with the right legs they mark the corners of a 6.4 by 8
        // footprint, and every leg uses the same claw offsets.
        var partdefinition17 = partdefinition.addOrReplaceChild("back_left_leg",
                CubeListBuilder.create().texOffs(0, 40).mirror(false).addBox(-1.5F, 0F, -1.5F, 3F, 3F, 3F,
                        new CubeDeformation(0.3F)),
                PartPose.offsetAndRotation(3.2F, 21F, 4F, 0F, 0F, 0F));
        partdefinition17.addOrReplaceChild("claw0",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        partdefinition17.addOrReplaceChild("claw1",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        // The front left leg shares z = -4 with the front right leg, and its claws repeat the same
        // offsets and tilt.
        var partdefinition18 = partdefinition.addOrReplaceChild("front_left_leg",
                CubeListBuilder.create().texOffs(0, 40).mirror(false).addBox(-1.5F, 0F, -1.5F, 3F, 3F, 3F,
                        new CubeDeformation(0.3F)),
                PartPose.offsetAndRotation(3.2F, 21F, -4F, 0F, 0F, 0F));
        partdefinition18.addOrReplaceChild("claw0",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(-0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        partdefinition18.addOrReplaceChild("claw1",
                CubeListBuilder.create().texOffs(82, 23).mirror(false).addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F,
                        new CubeDeformation(0F)),
                PartPose.offsetAndRotation(0.8F, 1.6F, -1.6F, -0.5F, 0F, 0F));
        // The 128 by 128 size must match the texture image. Every texOffs above is a texel
        // coordinate on this sheet, so changing the size would shift every patch's mapping.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
