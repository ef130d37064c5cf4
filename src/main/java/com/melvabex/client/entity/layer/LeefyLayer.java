/*
 * Builds the leefy's mesh with a 64 × 48 texture. The legs and body hang from root y 21, and the
 * 3-unit legs reach y 24. The head rides on the body and carries the ears, the eyes and the crown,
 * and the crown carries the stem and its bell. The flower loop makes one part per LeefyFlower
 * constant, so a new constant gets a part automatically, with a texture offset derived from its
 * ordinal.
 */
package com.melvabex.client.entity.layer;

import com.melvabex.creature.leefy.LeefyFlower;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The mesh of the leefy: a small round sprite whose head wears a crown of leaves and a bending
 * stem that carries a bell. The bell holds one flower of each {@link LeefyFlower} kind, named
 * "flower_" plus its key; LeefyModel shows the leefy's own.
 */
public final class LeefyLayer {
    /**
     * The number of crown leaves; it also divides the full turn, so changing it re-spaces the
     * leaves evenly.
     */
    private static final int LEAVES = 5;
    /**
     * Counts the first stem link too; the bell hangs off the last link.
     */
    private static final int STEM_LINKS = 3;

    private LeefyLayer() {
    }

    public static LayerDefinition create() {
        var mesh = new MeshDefinition();
        var root = mesh.getRoot();
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 24).mirror(true)
                .addBox(-1F, 0F, -1F, 2F, 3F, 2F), PartPose.offset(1.5F, 21F, 0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 24)
                .addBox(-1F, 0F, -1F, 2F, 3F, 2F), PartPose.offset(-1.5F, 21F, 0F));
        var body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 14)
                .addBox(-2.5F, -5F, -2F, 5F, 5F, 4F), PartPose.offset(0F, 21F, 0F));
        body.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(8, 24).mirror(true)
                .addBox(0F, 0F, -0.5F, 1F, 3F, 1F), PartPose.offset(2.5F, -4.5F, 0F));
        body.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(8, 24)
                .addBox(-1F, 0F, -0.5F, 1F, 3F, 1F), PartPose.offset(-2.5F, -4.5F, 0F));
        // The head: the skull (0), a narrowing brow (1), the chin (2) and the cheeks (3).
        var head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -6F, -3F, 7F, 6F, 6F)
                .texOffs(26, 0).addBox(-3F, -7F, -2.5F, 6F, 1F, 5F)
                .texOffs(26, 6).addBox(-2.5F, -1F, -2.5F, 5F, 1F, 5F)
                .texOffs(26, 12).addBox(-3.8F, -3.5F, -2.6F, 7.6F, 2F, 4F), PartPose.offset(0F, -5F, 0F));
        head.addOrReplaceChild("left_ear", CubeListBuilder.create().texOffs(18, 14).mirror(true)
                .addBox(0F, -1F, -0.5F, 3F, 2F, 1F), PartPose.offsetAndRotation(3.5F, -4F, 0F, 0F, 0F, -0.4F));
        head.addOrReplaceChild("right_ear", CubeListBuilder.create().texOffs(18, 14)
                .addBox(-3F, -1F, -0.5F, 3F, 2F, 1F), PartPose.offsetAndRotation(-3.5F, -4F, 0F, 0F, 0F, 0.4F));
        // The eye cubes are 0.1 deep, spanning z -0.1 to 0 at the face's z -3, so they sit just
        // proud of the face.
        head.addOrReplaceChild("left_eye", CubeListBuilder.create().texOffs(18, 17)
                .addBox(-0.5F, -0.5F, -0.1F, 1F, 1F, 0.1F), PartPose.offset(1.5F, -3F, -3F));
        head.addOrReplaceChild("right_eye", CubeListBuilder.create().texOffs(18, 17)
                .addBox(-0.5F, -0.5F, -0.1F, 1F, 1F, 0.1F), PartPose.offset(-1.5F, -3F, -3F));
        // The crown: leaves spread round the top of the head, drooping by their rest rotation.
        var crown = head.addOrReplaceChild("crown", CubeListBuilder.create(), PartPose.offset(0F, -7F, 0F));
        // turn = i × 2π / 5 gives about 0, 1.26, 2.51, 3.77 and 5.03 rad. Each leaf is a flat 3 ×
        // 4 plane (zero height), tipped -0.5 rad about x.
        for (int i = 0; i < LEAVES; i++) {
            float turn = i * (float) (Math.PI * 2 / LEAVES);
            crown.addOrReplaceChild("leaf" + i, CubeListBuilder.create().texOffs(0, 30)
                    .addBox(-1.5F, 0F, -4F, 3F, 0F, 4F), PartPose.offsetAndRotation(0F, 0F, 0F, -0.5F, turn, 0F));
        }
        // The stem: links, each the "next" of the one before; the last carries the bell.
        PartDefinition link = crown.addOrReplaceChild("stem", CubeListBuilder.create().texOffs(14, 30)
                .addBox(-0.5F, -2F, -0.5F, 1F, 2F, 1F), PartPose.ZERO);
        // Each later link rises 2 from the top of the one before and bends 0.25 rad about z; with
        // three links, that is 0.5 rad over the stem.
        for (int i = 1; i < STEM_LINKS; i++) {
            link = link.addOrReplaceChild("next", CubeListBuilder.create().texOffs(14, 30)
                    .addBox(-0.5F, -2F, -0.5F, 1F, 2F, 1F), PartPose.offsetAndRotation(0F, -2F, 0F, 0F, 0F, 0.25F));
        }
        // After the loop, link is the topmost link; the bell sits at its top with a further 1.2
        // rad bend.
        var bell = link.addOrReplaceChild("bell", CubeListBuilder.create(), PartPose.offsetAndRotation(0F, -2F, 0F, 0F, 0F, 1.2F));
        for (LeefyFlower flower : LeefyFlower.values()) {
            // Four flowers share a texture row: u = 18 + (ordinal % 4) × 10 and v = 30 + (ordinal
            // / 4) × 6, so ordinal 5 gets (28, 36). All flowers use a zero pose on the bell and
            // overlap exactly; two constants with the same key would give one part name, and the
            // later would replace the earlier.
            var part = bell.addOrReplaceChild("flower_" + flower.key(), CubeListBuilder.create()
                    .texOffs(18 + flower.ordinal() % 4 * 10, 30 + flower.ordinal() / 4 * 6)
                    .addBox(-1.5F, 0F, -1.5F, 3F, 3F, 3F), PartPose.ZERO);
            // Only ARCTICASTI gets shards: two mirrored pieces at x ±1, turned ∓0.6 rad about z.
            if (flower == LeefyFlower.ARCTICASTI) {
                part.addOrReplaceChild("shard_a", CubeListBuilder.create().texOffs(58, 30)
                        .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offsetAndRotation(1F, 1F, 0F, 0F, 0F, -0.6F));
                part.addOrReplaceChild("shard_b", CubeListBuilder.create().texOffs(58, 30)
                        .addBox(-0.5F, 0F, -0.5F, 1F, 2F, 1F), PartPose.offsetAndRotation(-1F, 1F, 0F, 0F, 0F, 0.6F));
            }
        }
        return LayerDefinition.create(mesh, 64, 48);
    }
}
