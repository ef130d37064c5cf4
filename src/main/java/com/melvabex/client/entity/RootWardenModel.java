/*
 * Poses and animates the forest defender's model. The constructor looks up the named parts once
 * and reshapes their cube corners through Shape. Each frame, setupAnim resets every part, then
 * picks a base stance from aggression and walking speed. While a blow is in progress, a keyframed
 * blow stance replaces that base. The stance is then written as absolute rotations, and head,
 * idle, walk and cloak motion are added on top, so the absolute writes must come before any +=
 * offsets.
 */
package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.client.entity.layer.RootWardenLayer;
import com.melvabex.creature.defender.ForestDefenderEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

public class RootWardenModel extends HierarchicalModel<ForestDefenderEntity> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(MelvaBex.id("root_warden"), "main");

    /**
     * Must equal the number of branchN children under the bush and cloakN children under the body,
     * because the constructor looks each one up by index.
     */
    private static final int BRANCHES = 3;
    private static final int PANELS = 3;

    /**
     * One readable frame of the warden. Every animated part is solved to an absolute value
     * from these, so any two positions + a timing curve blend into any other cleanly.
     */
    private record Stance(float bodyX, float bodyY,
                          float armX, float armZ, float foreX,
                          float swordX, float swordZ,
                          float reachX, float reachZ, float reachForeX, float reachForeZ) {

        /**
         * Blends field by field: t = 0 returns this stance and t = 1 returns other. For example,
         * LEAN.to(CARRY, 0.5F) gives armX = 0.30.
         */
        Stance to(Stance other, float t) {
            return new Stance(Mth.lerp(t, bodyX, other.bodyX), Mth.lerp(t, bodyY, other.bodyY),
                    Mth.lerp(t, armX, other.armX), Mth.lerp(t, armZ, other.armZ), Mth.lerp(t, foreX, other.foreX),
                    Mth.lerp(t, swordX, other.swordX), Mth.lerp(t, swordZ, other.swordZ),
                    Mth.lerp(t, reachX, other.reachX), Mth.lerp(t, reachZ, other.reachZ),
                    Mth.lerp(t, reachForeX, other.reachForeX), Mth.lerp(t, reachForeZ, other.reachForeZ));
        }
    }

    // ── The warden's stances. ──
    private static final Stance LEAN =
            new Stance(0.08F, 0.0F, 0.45F, 0.0F, -2.05F, 0.80F, 0.0F, -0.6F, -0.25F, -0.80F, 0.25F);
    private static final Stance CARRY =
            new Stance(0.08F, 0.0F, 0.15F, 0.20F, -1.00F, -0.55F, 0.0F, -0.4F, -0.20F, -0.60F, 0.25F);
    private static final Stance GUARD =
            new Stance(0.16F, 0.0F, 0.30F, 0.0F, -1.75F, -1.00F, -0.60F, -1.2F, -0.40F, -0.50F, 0.25F);
    private static final Stance CHOP_UP =
            new Stance(-0.12F, 0.0F, -2.25F, 0.20F, -1.00F, -1.15F, 0.0F, -2.2F, -0.40F, -1.20F, 0.25F);
    private static final Stance CHOP_DOWN =
            new Stance(0.35F, 0.0F, -0.30F, -0.40F, -1.15F, -0.10F, 0.0F, 0.1F, 0.80F, -1.60F, -0.25F);
    private static final Stance SWEEP_BACK =
            new Stance(0.08F, 0.80F, 0.60F, 1.00F, -2.05F, 2.15F, -0.60F, -1.0F, -0.70F, -0.50F, 0.25F);
    private static final Stance SWEEP_THROUGH =
            new Stance(0.12F, -0.90F, 0.0F, 0.40F, -1.75F, 0.05F, -0.30F, 0.4F, -0.90F, -0.30F, 0.25F);
    private static final Stance RITE_RAISE =
            new Stance(-0.15F, 0.0F, -3.00F, 0.15F, -0.15F, -0.10F, 0.0F, -2.8F, -0.35F, -0.30F, 0.25F);
    private static final Stance RITE_PLUNGE =
            new Stance(0.50F, 0.0F, -0.90F, 0.05F, -0.50F, 0.75F, 0.0F, -1.1F, -0.10F, -0.90F, 0.25F);

    // Per-blow keyframe times (ticks) and the stance reached at each; null means the current base stance.
    private static final float[][] BLOW_TIMES = {
            {0, 9, 12, 22, 30}, {0, 9, 12, 22, 30}, {0, 14, 22, 28, 46, 56}};
    /**
     * Each row lines up with the BLOW_TIMES row of the same blow kind and must be the same length.
     * Two equal poses in a row make a hold; kind 0 rises to CHOP_UP by tick 9, strikes by 12,
     * holds until 22, and returns to base by 30.
     */
    private static final Stance[][] BLOW_POSES = {
            {null, CHOP_UP, CHOP_DOWN, CHOP_DOWN, null},
            {null, SWEEP_BACK, SWEEP_THROUGH, SWEEP_THROUGH, null},
            {null, RITE_RAISE, RITE_RAISE, RITE_PLUNGE, RITE_PLUNGE, null}};

    /**
     * These part references are resolved once in the constructor and reused every frame.
     */
    private final ModelPart root, body, bush, mask, reachArm, reachForearm, swordArm, sword;
    private final ModelPart leftLeg, rightLeg, leftShin, rightShin;
    private final List<ModelPart> cloak = new ArrayList<>();
    private final List<ModelPart> branches = new ArrayList<>();

    public RootWardenModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.bush = body.getChild("bush");
        this.mask = bush.getChild("mask");
        this.reachArm = body.getChild("reach_arm");
        this.reachForearm = reachArm.getChild("forearm");
        this.swordArm = body.getChild("sword_arm");
        this.sword = swordArm.getChild("forearm").getChild("sword");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        this.leftShin = leftLeg.getChild("shin");
        this.rightShin = rightLeg.getChild("shin");
        for (int i = 0; i < PANELS; i++) cloak.add(body.getChild("cloak" + i));
        for (int i = 0; i < BRANCHES; i++) branches.add(bush.getChild("branch" + i));

        // Moves vertex positions in place, so calling it a second time on the same parts would
        // scale the already tapered corners again.
        shape();
    }

    /** Carve taper into the parts built from flat cubes. */
    private void shape() {
        // Head-bush.
        Shape.taper(bush, 0, 0.62f, 1.00f);   // outer sack: narrow at the top, full width at the bottom
        // Tapers the bush's second cube, which widens slightly toward its bottom.
        Shape.taper(bush, 1, 0.85f, 1.10f);
        Shape.taper(bush.getChild("lump"), 0, 0.70f, 1.05f);

        // Mask and press-forward parts: tips narrower than roots.
        Shape.taper(mask, 0, 1.00f, 0.62f);
        Shape.taper(body, 0, 1.15f, 0.85f);     // shoulders wider than the waist
        // Each branch is a chain of next links that narrows to 30% at its last tip.
        for (ModelPart branch : branches) Shape.taperChain(branch, 1.00f, 0.30f);
        Shape.taperFar(sword.getChild("quillon_l"), 0, 1.00f, 0.40f);  // crosspiece tapers toward its tips
        Shape.taperFar(sword.getChild("quillon_r"), 0, 1.00f, 0.40f);
        Shape.taper(reachArm, 0, 1.15f, 0.80f);
        Shape.taper(swordArm, 0, 1.15f, 0.80f);
        // Fingers: thick at the knuckle, thin at the fingertip.
        for (int i = 0; i < 4; i++) Shape.taperChain(reachForearm.getChild("finger" + i), 1.00f, 0.20f);

        for (ModelPart foot : List.of(leftLeg, rightLeg)) {
            Shape.taper(foot, 0, 1.10f, 0.85f);
            ModelPart shin = foot.getChild("shin");
            // The shin flares out to 145% at its bottom end.
            Shape.taper(shin, 0, 0.85f, 1.45f);
            // Toes taper down to claws.
            for (int i = 0; i < 5; i++) Shape.taperZ(shin.getChild("toe" + i), 0, 0.20f, 1.00f);
            Shape.taperChain(shin.getChild("curl"), 1.00f, 0.35f);
        }
    }

    public static LayerDefinition createLayer() {
        return RootWardenLayer.create();
    }

    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ForestDefenderEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Without this reset, the += offsets below would pile up from one frame to the next.
        root.getAllParts().forEach(ModelPart::resetPose);

        boolean roused = entity.isAggressive();
        // The fraction of the current tick that has elapsed, which lets the blow progress
        // interpolate smoothly between ticks.
        float partialTick = ageInTicks - entity.tickCount;
        // Every periodic motion below uses this shifted age rather than ageInTicks; the exception
        // is the rite quiver.
        float age = ageInTicks + Idle.offset(entity, 3);
        float breath = Mth.sin(age * 0.05F);
        // Maps limb speed onto 0–1: 0.2 gives 0.6, and anything from about 0.334 up gives 1.
        float walk = Mth.clamp(limbSwingAmount * 3.0F, 0.0F, 1.0F);

        // When roused, GUARD moves at most 40% of the way toward CARRY; for example, walk 0.5
        // gives t = 0.2. When calm, LEAN blends all the way to CARRY.
        Stance stance = roused ? GUARD.to(CARRY, walk * 0.4F) : LEAN.to(CARRY, walk);

        // ── Blow cycle: keyframed stances blended over the blow's duration ──
        float blow = entity.blowProgress(partialTick);
        float impact = 0.0F, quiver = 0.0F;
        // A negative progress means no blow, which leaves the base stance in place.
        if (blow >= 0.0F) {
            // Kinds past the last row fall back to the rite row.
            int kind = Math.min(entity.blowKind(), BLOW_TIMES.length - 1);
            // Converts progress to ticks. For example, progress 0.5 of a 30-tick blow gives 15
            // ticks, which lands in kind 0's 12–22 segment.
            float ticks = blow * entity.blowDuration(kind);
            float[] when = BLOW_TIMES[kind];
            Stance[] poses = BLOW_POSES[kind];
            // Uses the first segment whose end time is at least ticks. If ticks is past the last
            // time, no segment matches and the base stance is kept.
            for (int i = 0; i < when.length - 1; i++) {
                if (ticks <= when[i + 1]) {
                    // A null entry resolves to the base stance chosen above, so a blow starts from
                    // and returns to the current walking or standing stance.
                    Stance from = poses[i] == null ? stance : poses[i];
                    Stance to = poses[i + 1] == null ? stance : poses[i + 1];
                    // The max guards against dividing by zero if two neighbouring keyframes share
                    // a time.
                    float t = (ticks - when[i]) / Math.max(0.001F, when[i + 1] - when[i]);
                    // Segments that end on a strike pose use t*t so the motion speeds up into the
                    // hit; all other segments use Idle.ease.
                    boolean quick = to == CHOP_DOWN || to == SWEEP_THROUGH || to == RITE_PLUNGE;
                    stance = from.to(to, quick ? t * t : Idle.ease(t));
                    // Impact is only set during a hold on a strike pose, and it fades from 1 to 0
                    // over six ticks. For example, kind 0 at tick 15 gives 1 - 3/6 = 0.5.
                    if (from == to && (to == CHOP_DOWN || to == SWEEP_THROUGH || to == RITE_PLUNGE))
                        impact = Math.max(0.0F, 1.0F - (ticks - when[i]) / 6.0F);
                    // A small shake of the sword is applied only while the rite holds its raised
                    // stance.
                    if (from == RITE_RAISE && to == RITE_RAISE)
                        quiver = Mth.sin(ageInTicks * 2.2F) * 0.03F;
                    break;
                }
            }
        }

        // ── Apply the stance, absolute ──
        body.xRot = stance.bodyX() + breath * 0.012F;
        body.yRot = stance.bodyY();
        swordArm.xRot = stance.armX();
        swordArm.zRot = stance.armZ();
        swordArm.getChild("forearm").xRot = stance.foreX();
        sword.xRot = stance.swordX() + quiver;
        sword.zRot = stance.swordZ();
        reachArm.xRot = stance.reachX();
        reachArm.zRot = stance.reachZ();
        reachForearm.xRot = stance.reachForeX();
        reachForearm.zRot = stance.reachForeZ();
        bush.xRot += impact * 0.12F;            // the head dips on each impact
        body.y += impact * 0.8F;                // weight pushed into the ground

        // ── Head: the bush and mask follow the look direction ──
        bush.yRot += netHeadYaw * Mth.DEG_TO_RAD * 0.35F;
        bush.zRot += Mth.sin(age * 0.027F) * 0.03F;       // slow sway
        mask.yRot += netHeadYaw * Mth.DEG_TO_RAD * 0.40F;
        mask.xRot += headPitch * Mth.DEG_TO_RAD * 0.5F;
        mask.zRot += Mth.sin(age * 0.04F) * 0.06F;
        for (int i = 0; i < branches.size(); i++) // branches sway and flex on impact
            branches.get(i).zRot += Mth.sin(age * 0.06F + i * 2.0F) * 0.04F + impact * 0.15F;

        // ── Idle: one gesture at a time, only while calm and standing ──
        float calm = (1.0F - walk) * (roused || blow >= 0.0F ? 0.0F : 1.0F);
        if (calm > 0.0F) {
            float gesture = Idle.window(age, 220.0F, 90.0F) * calm;
            // The shifted age, split into 220-tick periods, chooses the gesture: case 0, case 1 or
            // the default.
            switch (Idle.pick(age, 220.0F, 3)) {
                case 0 -> {   // a slow sideways sway
                    float side = Idle.pick(age, 440.0F, 2) == 0 ? 1.0F : -1.0F;
                    bush.yRot += side * 0.45F * gesture;
                    mask.zRot += side * 0.35F * gesture;
                    mask.yRot += side * 0.30F * gesture;
                }
                case 1 -> {   // raises its hand and flexes the fingers
                    reachArm.xRot -= 0.9F * gesture;
                    reachArm.zRot += 0.35F * gesture;
                    reachForearm.xRot -= 0.7F * gesture;
                    float flex = Mth.sin(age * 0.25F) * gesture;
                    for (int i = 0; i < 4; i++) reachForearm.getChild("finger" + i).xRot += flex * 0.5F;
                    bush.xRot += 0.1F * gesture;
                }
                default -> {  // settles its weight to one side
                    body.zRot += 0.08F * gesture;
                    body.y += 0.5F * gesture;
                    swordArm.xRot -= 0.12F * gesture;
                    rightLeg.zRot -= 0.05F * gesture;
                }
            }
        }

        // ── Walk ──
        float stride = limbSwing * 0.5F;
        leftLeg.xRot += Mth.cos(stride) * 0.6F * limbSwingAmount;
        rightLeg.xRot += Mth.cos(stride + Mth.PI) * 0.6F * limbSwingAmount;
        leftShin.xRot += Math.max(0.0F, -Mth.sin(stride)) * 0.5F * limbSwingAmount;
        rightShin.xRot += Math.max(0.0F, Mth.sin(stride)) * 0.5F * limbSwingAmount;
        body.zRot += Mth.cos(stride) * 0.05F * limbSwingAmount;
        if (blow >= 0.0F) {                     // brace the legs during a blow
            // For progress from 0 to 1, the brace starts at 0, peaks at the middle of the blow,
            // and returns to 0 at its end.
            float brace = Mth.sin(blow * Mth.PI);
            leftLeg.zRot -= 0.12F * brace;
            rightLeg.zRot += 0.12F * brace;
        }

        // ── Cloak: sways always, swings with the walk and on impact ──
        for (int i = 0; i < cloak.size(); i++)
            cloak.get(i).xRot += Mth.sin(age * 0.05F + i * 1.9F) * 0.04F
                    + ((i == 2 ? 0.22F : -0.08F) * limbSwingAmount)
                    + impact * (i == 2 ? 0.30F : -0.15F);
        // This drift is added after the idle gesture, so the reaching hand keeps moving even while
        // other gestures play.
        reachForearm.xRot += Mth.sin(age * 0.07F) * 0.04F;
    }
}
