package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.client.entity.layer.LeefyLayer;
import com.melvabex.creature.leefy.LeefyEntity;
import com.melvabex.creature.leefy.LeefyFlower;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Model of the leefy: a body with head, ears, eyes, arms and legs, a crown of leaves and a
 * chain of stem links ending in a bell that holds one of the flowers. The parts are tapered
 * once after baking; the animation layers breathing, blinking, head movement, the walk cycle,
 * idle gestures and the work, anger and joy poses.
 */
public class LeefyModel extends HierarchicalModel<LeefyEntity> {

    /** The layer location of the main model layer. */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(MelvaBex.id("leefy"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart crown;
    private final ModelPart stem;
    private final ModelPart bell;
    private final ModelPart leftEar;
    private final ModelPart rightEar;
    private final ModelPart leftEye;
    private final ModelPart rightEye;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final List<ModelPart> leaves = new ArrayList<>();
    private final List<ModelPart> stemLinks = new ArrayList<>();
    private final Map<LeefyFlower, ModelPart> flowers = new EnumMap<>(LeefyFlower.class);

    /** Looks up the parts, collects the leaves in name order and the stem chain, then shapes the parts. */
    public LeefyModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.crown = head.getChild("crown");
        this.leftEar = head.getChild("left_ear");
        this.rightEar = head.getChild("right_ear");
        this.leftEye = head.getChild("left_eye");
        this.rightEye = head.getChild("right_eye");
        this.leftArm = body.getChild("left_arm");
        this.rightArm = body.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        crown.children.entrySet().stream()
                .filter(entry -> entry.getKey().startsWith("leaf"))
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> leaves.add(entry.getValue()));
        // follow the stem chain to its last link, which carries the bell
        ModelPart link = crown.getChild("stem");
        stem = link;
        stemLinks.add(link);
        while (link.hasChild("next")) {
            link = link.getChild("next");
            stemLinks.add(link);
        }
        bell = link.getChild("bell");
        shape();
    }

    /**
     * Tapers the boxes of the head, ears, stem, flowers, body and limbs into their final shapes
     * and collects the flower parts of the bell.
     */
    private void shape() {
        Shape.taper(head, 0, 0.94F, 0.86F);
        Shape.taper(head, 1, 0.62F, 1.0F);
        Shape.taper(head, 2, 1.0F, 0.7F);
        Shape.taper(head, 3, 0.90F, 1.02F);
        for (ModelPart ear : List.of(leftEar, rightEar)) {
            Shape.taperX(ear, 0, 1.0F, 0.35F, 1.0F, 0.35F);
        }
        Shape.taperChain(stem, 1.0F, 0.6F);
        for (LeefyFlower flower : LeefyFlower.values()) {
            flowers.put(flower, bell.getChild("flower_" + flower.key()));
        }
        Shape.taper(flowers.get(LeefyFlower.BLUEBELL), 0, 0.55F, 1.15F);
        Shape.taper(flowers.get(LeefyFlower.MOONTHREAD), 0, 0.55F, 1.15F);
        for (LeefyFlower cup : List.of(LeefyFlower.POPPY, LeefyFlower.DANDELION, LeefyFlower.BALANCEBLOOM)) {
            Shape.taper(flowers.get(cup), 0, 0.6F, 1.3F);
        }
        ModelPart crystal = flowers.get(LeefyFlower.ARCTICASTI);
        Shape.taper(crystal, 0, 1.0F, 0.15F);
        Shape.point(crystal.getChild("shard_a"));
        Shape.point(crystal.getChild("shard_b"));
        Shape.taper(body, 0, 0.80F, 1.05F);
        for (ModelPart arm : List.of(leftArm, rightArm)) {
            Shape.taper(arm, 0, 1.0F, 0.75F);
        }
        for (ModelPart leg : List.of(leftLeg, rightLeg)) {
            Shape.taper(leg, 0, 0.85F, 1.10F);
        }
    }

    /** The layer definition, built by {@link LeefyLayer}. */
    public static LayerDefinition createLayer() {
        return LeefyLayer.create();
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /** The body part. */
    public ModelPart body() {
        return body;
    }

    /** A sine bump of the given duration at the start of each period (shifted by offset), zero for the rest. */
    private static float pulse(float age, float ticks, float duration, float offset) {
        float phase = ((age + offset) % ticks) / duration;
        return phase >= 1.0F ? 0.0F : Mth.sin(phase * Mth.PI);
    }

    @Override
    public void setupAnim(LeefyEntity leefy, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        LeefyFlower own = leefy.getFlower();
        flowers.forEach((flower, part) -> part.visible = flower == own);

        float partialTick = ageInTicks - (int) ageInTicks;
        // per-entity offset derived from the id, so leefies don't animate in lockstep
        float age = ageInTicks + (float) (leefy.getId() * 37 % 200);

        float work = leefy.workProgress(partialTick);
        float joy = leefy.joyProgress(partialTick);
        float angry = leefy.isAngry() ? 1.0F : 0.0F;

        float breath = Mth.sin(age * 0.1f);
        head.y += breath * 0.25f;
        body.yScale = 1.0f + breath * 0.03f;
        leftEar.zRot += breath * 0.06f;
        rightEar.zRot -= breath * 0.06f;

        // Blink: two overlapping periods; both eyes close together.
        float blinkAnim = Math.max(pulse(age, 97f, 5f, 0f), pulse(age, 211f, 5f, 11f));
        leftEye.yScale = rightEye.yScale = 1.0f - blinkAnim * 0.85f; // ~85% squash — near closed, not gone
        head.yRot = Mth.clamp(netHeadYaw, -50f, 50f) * Mth.DEG_TO_RAD * 0.8f;
        head.xRot = Mth.clamp(headPitch, -25f, 25f) * Mth.DEG_TO_RAD * 0.6f;

        // Head-tilt: slow (period ~173), direction alternating per entity.
        float tilt = pulse(age, 173f, 40f, 30f);
        head.zRot += tilt * 0.22f * (leefy.getId() % 2 == 0 ? 1f : -1f);

        // Occasional look up, suppressed while walking.
        float skywatch = pulse(age, 331f, 50f, 120f) * (1f - limbSwingAmount);
        head.xRot -= skywatch * 0.45f; // chin up to the sky

        // walk cycle: the body hops and rolls, legs swing against each other
        float trot = limbSwing * 1.4f;
        float hop = Math.abs(Mth.sin(trot)) * limbSwingAmount;
        body.y -= hop * 1.3f;
        body.zRot = Mth.sin(trot) * 0.14f * limbSwingAmount;
        head.zRot += Mth.sin(trot) * 0.08f * limbSwingAmount;
        leftLeg.xRot = Mth.sin(trot) * 1.0f * limbSwingAmount;
        rightLeg.xRot = Mth.sin(trot + Mth.PI) * 1.0f * limbSwingAmount;
        // the arms counter-swing the legs
        leftArm.xRot = Mth.sin(trot + Mth.PI) * 0.8f * limbSwingAmount;
        rightArm.xRot = Mth.sin(trot) * 0.8f * limbSwingAmount;
        // ears flap at twice the stride rate
        float flap = Mth.cos(trot * 2.0f) * 0.35f * limbSwingAmount;
        leftEar.zRot += flap;
        rightEar.zRot -= flap;

        // idle gestures only while standing still, not working and not angry
        float standing = (1.0f - Mth.clamp(limbSwingAmount * 3.0f, 0.0f, 1.0f)) * (1.0f - work) * (1.0f - angry);
        if (standing > 0.0f) {
            float fluster = Idle.window(age, 260.0f, 55.0f) * standing;
            if (Idle.pick(age, 260.0f, 2) == 0) {
                // stretch: arms raised with a slight tremble, body stretched and lowered, head up, ears out
                float shiver = Mth.sin(age * 1.7f) * 0.04f * fluster;
                leftArm.zRot -= (1.5f + shiver) * fluster;
                rightArm.zRot += (1.5f + shiver) * fluster;
                body.yScale += 0.1f * fluster;
                body.y -= 0.8f * fluster;
                head.xRot -= 0.3f * fluster;
                leftEar.zRot -= 0.7f * fluster;
                rightEar.zRot += 0.7f * fluster;
            } else {
                // side-to-side sway, shifting weight from one leg to the other
                float swivel = Mth.sin(age * 0.45f) * fluster;
                body.zRot += swivel * 0.18f;
                head.zRot -= swivel * 0.12f;
                leftLeg.xRot += Math.max(0.0f, swivel) * 0.6f;
                rightLeg.xRot += Math.max(0.0f, -swivel) * 0.6f;
                leftArm.zRot -= (0.6f + swivel * 0.3f) * fluster;
                rightArm.zRot += (0.6f - swivel * 0.3f) * fluster;
                body.y -= Math.abs(swivel) * 0.6f;
            }
        }

        // leaves sway around their rest spread; anger folds them in, hopping, joy and work open them
        for (int i = 0; i < leaves.size(); i++) {
            ModelPart leaf = leaves.get(i);
            float frond = Mth.sin(age * 0.07f + i * 1.3f) * 0.06f;
            // The spread comes from the leaf's initial rotation.
            float droop = -leaf.getInitialPose().xRot;
            leaf.xRot = -(droop + frond + hop * 0.25f
                    - angry * droop * 0.65f     // anger: fold the leaves in
                    + Mth.sin(joy * Mth.PI) * 0.35f  // joy: quick open-up at peak
                    + work * 0.15f);             // work: open a little
            leaf.zRot = Mth.sin(age * 0.05f + i * 2.1f) * 0.04f;
        }

        // the crown turns slowly; the bell swings with an idle sway, the stride and the body roll, and counters the head pitch
        crown.yRot = Mth.sin(age * 0.03f) * 0.05f;
        float sway = Mth.sin(age * 0.09f) * 0.12f
                + Mth.cos(trot) * 0.4f * limbSwingAmount
                + body.zRot * 1.5f;
        bell.zRot += sway;
        bell.xRot += Mth.sin(age * 0.07f + 1.0f) * 0.1f - head.xRot * 0.6f;
        for (int i = 1; i < stemLinks.size(); i++) {
            stemLinks.get(i).zRot += Mth.sin(age * 0.06f - i * 0.5f) * 0.03f + hop * 0.05f;
        }

        // working: body lowered and leaning forward, head nodding, arms pumping alternately
        if (work > 0.0f) {
            float lane = ageInTicks * 0.5f;
            body.y += 1.2f * work;
            body.xRot += 0.25f * work;    // lean forward
            head.xRot += (0.35f + Mth.sin(lane * 0.5f) * 0.08f) * work; // head nod
            leftArm.xRot -= (1.3f + Mth.sin(lane) * 0.45f) * work;
            rightArm.xRot -= (1.3f + Mth.sin(lane + Mth.PI) * 0.45f) * work;
            leftEar.zRot += 0.3f * work;
            rightEar.zRot -= 0.3f * work;
        }

        // angry: stamping feet, head shaking, ears pinned back, arms raised
        if (angry > 0.0f) {
            float stomp = Mth.sin(ageInTicks * 0.8f);
            leftLeg.xRot += Math.max(0.0f, stomp) * -0.5f;
            rightLeg.xRot += Math.max(0.0f, -stomp) * -0.5f;
            body.y -= Math.abs(stomp) * 0.4f;
            body.xRot += 0.15f;           // leaning forward
            head.zRot += Mth.sin(ageInTicks * 1.7f) * 0.06f; // head shake
            leftEar.zRot -= 0.5f;         // pinned flat...
            rightEar.zRot += 0.5f;
            leftEar.yRot += 0.6f;         // ...and turned out
            rightEar.yRot -= 0.6f;
            leftArm.xRot -= 2.2f;         // arms forward and up
            rightArm.xRot -= 2.2f;
            leftArm.zRot -= 0.3f;
            rightArm.zRot += 0.3f;
            if (!leefy.onGround()) {
                // in the air: lean forward, legs tucked
                body.xRot += 0.5f;
                leftLeg.xRot += 0.6f;
                rightLeg.xRot += 0.6f;
            }
        }

        // joy: a hop with a full turn, arms and ears up, the bell shaking
        if (joy > 0.0f) {
            float rise = Mth.sin(joy * Mth.PI);              // arc up and back down
            body.y -= rise * 2.0f;                            // the hop proper
            body.yRot += joy * joy * (3.0f - 2.0f * joy) * Mth.TWO_PI; // smoothstep full turn
            leftArm.zRot -= rise * 2.4f;                      // cheer!
            rightArm.zRot += rise * 2.4f;
            leftEar.zRot -= rise * 0.9f;                      // ears perk up
            rightEar.zRot += rise * 0.9f;
            bell.zRot += Mth.sin(joy * Mth.PI * 4.0f) * 0.6f * rise; // bell shakes
        }
    }
}
