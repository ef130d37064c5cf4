package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.client.entity.layer.LeafSentinelLayer;
import com.melvabex.creature.defender.ForestDefenderEntity;

import java.util.List;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

/**
 * Hierarchical model for ForestDefenderEntity: the geometry is shaped once at construction, and
 * each frame blends keyframed stances with breathing, gait and idle motion.
 */
public class LeafSentinelModel extends HierarchicalModel<ForestDefenderEntity> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(MelvaBex.id("leaf_sentinel"), "main");

    private static final float HUNCH = 0.25F;
    private static final List<String> CLUSTERS = List.of("back", "left", "right", "front_left", "front_right", "collar");

    /** The body pose that motion lerps between. */
    private record Stance(float bodyX, float bodyY, float bodyDy, float bodyDz,
                          float armX, float armY, float armZ,
                          float foreX, float clawX, float clawZ) {
        /**
         * Plain linear blend of every field; t = 0 gives this stance and t = 1 gives o. Values
         * outside 0..1 are not clamped.
         */
        Stance to(Stance o, float t) {
            return new Stance(
                    Mth.lerp(t, this.bodyX, o.bodyX), Mth.lerp(t, this.bodyY, o.bodyY),
                    Mth.lerp(t, this.bodyDy, o.bodyDy), Mth.lerp(t, this.bodyDz, o.bodyDz),
                    Mth.lerp(t, this.armX, o.armX), Mth.lerp(t, this.armY, o.armY),
                    Mth.lerp(t, this.armZ, o.armZ),
                    Mth.lerp(t, this.foreX, o.foreX),
                    Mth.lerp(t, this.clawX, o.clawX), Mth.lerp(t, this.clawZ, o.clawZ));
        }
    }

    // body = torso, claw = claw arm, blade = sword arm.
    private static final Stance REST = new Stance(HUNCH, 0, 0, 0,   -0.55F, 0F, -0.35F,  -0.75F, -0.3F, 2.1F);
    private static final Stance GUARD = new Stance(HUNCH + 0.12F, 0, 1.0F, 0,  -0.45F, -0.3F, -0.9F,  -2.2F, -1.3F, 1.1F);

    private static final Stance LUNGE_BACK = new Stance(0.5F, 0.35F, 1.6F, 1.5F,  0.6F, -0.2F, -0.6F,  -0.9F, -1.4F, 0.6F);
    private static final Stance LUNGE_OUT = new Stance(0.7F, -0.25F, 1.2F, -3.5F,  -1.95F, 0.1F, -0.15F,  -0.05F, 0.5F, 1.6F);
    private static final Stance RISING_CUT = new Stance(0.15F, -0.7F, 0.4F, -2.0F,  -2.9F, 0.5F, -1.4F,  -0.4F, -0.3F, 2.4F);

    private static final Stance DRAW = new Stance(0.45F, 0.8F, 1.4F, 0.5F,  -0.8F, 1.1F, 0.2F,  -0.2F, -0.6F, 2.0F);
    private static final Stance CUT_THROUGH = new Stance(0.55F, -0.5F, 1.2F, -1.0F,  -1.75F, 0F, -0.1F,  -0.1F, 0.2F, 2.6F);
    private static final Stance CUT_FOLLOW = new Stance(0.5F, -1.0F, 1.0F, -0.8F,  -1.65F, -1.3F, -0.2F,  -0.1F, 0.3F, 2.6F);

    private static final Stance BACK_WIND = new Stance(HUNCH, 0.9F, 0.8F, -1.0F,  -2.6F, 0.4F, 1.2F,  -0.8F, -0.8F, 1.4F);
    private static final Stance BACKHAND = new Stance(0.55F, -0.8F, 1.2F, -1.5F,  -1.3F, 0F, -1.5F,  -0.2F, 0F, 2.2F);

    private static final Stance SPIN_WIND = new Stance(0.35F, 0F, 0.6F, -1.0F,  -3.2F, 0F, -0.3F,  -0.6F, -0.9F, 1.8F);
    private static final Stance SPIN_CUT = new Stance(0.7F, 0F, 1.4F, -2.5F,  -0.9F, 0F, -0.6F,  -0.2F, 0.4F, 2.6F);

    /**
     * Keyframe times in ticks for each blow kind; a null pose in
     * {@link #BLOW_POSES} stands for the current rest or guard stance.
     */
    private static final float[][] BLOW_TIMES = {
            {0, 4, 7, 10, 28, 34},          // 1: forward
            {0, 4, 6, 8, 24, 30},           // 2: diagonal
            {0, 5, 7, 11, 15, 20, 25, 46, 52}, // 3: spin
    };
    /**
     * Row and column must line up with BLOW_TIMES: poses[k][i] is reached at times[k][i], so both
     * rows need the same length.
     */
    private static final Stance[][] BLOW_POSES = {
            {null, LUNGE_BACK, LUNGE_OUT, RISING_CUT, RISING_CUT, null},
            {null, DRAW, CUT_THROUGH, CUT_FOLLOW, CUT_FOLLOW, null},
            {null, LUNGE_BACK, LUNGE_OUT, BACK_WIND, BACKHAND, SPIN_WIND, SPIN_CUT, SPIN_CUT, null},
    };

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart core;
    private final ModelPart clawArm;
    private final ModelPart clawForearm;

    // Number of links in the sword chain.
    private static final int KATANA_LINKS = 6;

    private final ModelPart bladeArm;
    private final ModelPart blade;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart leftShin;
    private final ModelPart rightShin;

    public LeafSentinelModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.jaw = head.getChild("beak").getChild("jaw");
        this.core = body.getChild("core");
        this.clawArm = body.getChild("claw_arm");
        this.clawForearm = clawArm.getChild("forearm");
        this.bladeArm = body.getChild("blade_arm");
        this.blade = bladeArm.getChild("blade");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        this.leftShin = leftLeg.getChild("shin");
        this.rightShin = rightLeg.getChild("shin");

        shape();
    }

    /**
     * Hand-shaping on top of the uniform segments — see {@link Shape}.
     */
    private void shape() {
        // Trunk: flared flanks and ribs that end in pointed thorns.
        Shape.taper(body, 1, 1.30F, 0.70F);
        Shape.taper(body, 2, 1.12F, 0.86F);
        for (int i = 0; i < 8; i++) {
            Shape.point(body.getChild("ring" + i).getChild("thorn"));
        }

        // Head: wedge skull, a tapering beak and jaw, pointed teeth and
        // thinning tendrils.
        Shape.taper(head, 0, 0.8F, 1.0F);
        Shape.taperZ(head, 0, 0.8F, 1.0F);
        ModelPart beak = head.getChild("beak");
        Shape.taperZ(beak, 0, 0.3F, 1.0F);
        Shape.taperZ(jaw, 0, 0.3F, 1.0F);
        // Every child whose name starts with "tooth" is pointed, whatever the number of teeth.
        head.children.forEach((name, part) -> {
            if (name.startsWith("tooth")) Shape.point(part);
        });
        for (int i = 0; i < 4; i++) {
            Shape.taperChain(head.getChild("tendril" + i), 1.0F, 0.20F);
        }

        // Back tendrils thinning toward the tips.
        Shape.taperChain(body.getChild("tendril_back_left"), 1.0F, 0.20F);
        Shape.taperChain(body.getChild("tendril_back_right"), 1.0F, 0.20F);

        // Cloak vines: broad bases tapering to the tips.
        ModelPart cloak = body.getChild("cloak");
        for (String cluster : CLUSTERS) {
            ModelPart c = cloak.getChild(cluster);
            // Counts up from vine0 and stops at the first missing index. A cluster without vine0
            // gets no shaping.
            for (int i = 0; c.hasChild("vine" + i); i++) {
                Shape.taperChain(c.getChild("vine" + i), 1.0F, 0.30F);
            }
        }

        // Claw arm: limb thinning toward the hand, then tapering fingers.
        Shape.taper(clawArm, 0, 1.15F, 0.85F);
        Shape.taper(clawForearm, 0, 0.8F, 1.2F);
        for (int i = 0; i < 4; i++) {
            Shape.taperChain(clawForearm.getChild("finger" + i), 1.2F, 0.20F);
        }

        // Blade arm: the blade widens from the arm, then each hinged edge
        // link narrows a little more until the last tapers to a point.
        Shape.taper(bladeArm, 0, 1.15F, 0.85F);
        Shape.taper(blade, 0, 0.85F, 1.2F);
        ModelPart link = blade.getChild("edge");
        for (int i = 0; i < 5; i++) {
            // Widths go 1.00→0.97, 0.97→0.94 … 0.88→0.85, so each link starts where the previous
            // one ended.
            Shape.taper(link, 0, 1.0F - i * 0.03F, 1.0F - (i + 1) * 0.03F);
            link = link.getChild("next");
        }
        // Begins at 0.85, matching the end of the fifth link, making six links in total.
        Shape.taper(link, 0, 0.85F, 0.05F); // the point tapers to near-nothing

        // Legs: thick thighs, shins that taper to the ankle, pointed toes.
        for (ModelPart leg : List.of(leftLeg, rightLeg)) {
            Shape.taper(leg, 0, 1.25F, 0.8F);
            ModelPart shin = leg.getChild("shin");
            Shape.taper(shin, 0, 0.8F, 0.5F);
            for (int i = 0; i < 4; i++) {
                Shape.taperZ(shin.getChild("toe" + i), 0, 0.25F, 1.0F);
            }
        }
    }

    public static LayerDefinition createLayer() {
        return LeafSentinelLayer.create();
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ForestDefenderEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Most parts below are adjusted with += and -=, so every pose must start from its reset
        // value or the offsets would pile up from frame to frame.
        root.getAllParts().forEach(ModelPart::resetPose);

        boolean aggro = entity.isAggressive();
        // The fractional tick between game ticks, so blow progress stays smooth at high frame
        // rates.
        float pt = ageInTicks - entity.tickCount;
        float time = ageInTicks + Idle.offset(entity, 5);
        float breath = Mth.sin(time * 0.09F);
        // Reaches 1 once limbSwingAmount is 1/3, which fully gates off idle life while walking.
        float walk = Mth.clamp(limbSwingAmount * 3.0F, 0.0F, 1.0F);

        Stance stance = aggro ? GUARD : REST;

        // Strike choreography: segments into a cut pose snap out fast,
        // all other segments ease in and out.
        float strike = 0;
        float spin = 0;
        float blowProgress = entity.blowProgress(pt);
        if (blowProgress >= 0) {
            // Kinds past the last row play the last (spin) blow instead of indexing out of range.
            int kind = Math.min(entity.blowKind(), BLOW_TIMES.length - 1);
            // Converts normalized progress to ticks, e.g. progress 0.5 of a 34-tick blow gives t =
            // 17, which falls in the 10-28 hold of the forward blow.
            float t = blowProgress * entity.blowDuration(kind);
            float[] times = BLOW_TIMES[kind];
            Stance[] poses = BLOW_POSES[kind];

            // If t is past the last keyframe, no segment matches, so the stance stays rest or
            // guard and strike stays 0.
            for (int i = 0; i < times.length - 1; i++) {
                if (t <= times[i + 1]) {
                    // A null pose resolves to the stance chosen above (GUARD when aggressive,
                    // otherwise REST), so a blow starts and ends on whichever one is current.
                    Stance from = poses[i] == null ? stance : poses[i];
                    Stance to = poses[i + 1] == null ? stance : poses[i + 1];
                    // The floor avoids dividing by zero if two keyframes share a time. Example: t
                    // = 5.5 in the 4-7 segment gives seg = 0.5.
                    float seg = (t - times[i])
                            / Math.max(0.001F, times[i + 1] - times[i]);
                    // Poses are matched by identity. A new cut pose must be added here to get the
                    // fast snap and the strike pulse.
                    boolean isCut = from != to && (to == LUNGE_OUT || to == RISING_CUT
                            || to == CUT_THROUGH || to == BACKHAND
                            || to == SPIN_CUT);
                    // Cuts ease out with 1-(1-seg)^2, so seg 0.5 is already 0.75 of the way there.
                    stance = from.to(to, isCut ? 1 - (1 - seg) * (1 - seg) : Idle.ease(seg));
                    // Strike runs from 1 down to 0.5 across a cut, stays at 0.5 while a pose is
                    // held (from == to), and is 0 while winding up.
                    strike = isCut ? 1 - seg * 0.5F : (from == to ? 0.5F : 0);
                    break;
                }
            }

            // The spin blow turns the body a full circle between ticks 20 and 25.
            if (kind == 2 && t > 20 && t < 25) {
                // Ticks 20-25 are the SPIN_WIND to SPIN_CUT segment, so the turn happens together
                // with the cut.
                spin = -(Mth.TWO_PI) * Idle.ease((t - 20) / 5.0F);
            }
        }

        // Body: the stance is the center of the breath sway and gait bob.
        body.xRot = stance.bodyX() + breath * 0.015F;
        body.yRot = stance.bodyY() + spin;
        body.y += stance.bodyDy() + Math.abs(Mth.sin(limbSwing * 0.45F)) * 0.8F * limbSwingAmount
                + breath * 0.15F;
        body.z += stance.bodyDz();

        // Arms follow the stance; the walk swing is dropped while a blow plays.
        bladeArm.xRot = stance.armX() + Mth.cos(limbSwing * 0.8F) * 0.3F * limbSwingAmount
                * (blowProgress >= 0 ? 0 : 1);
        bladeArm.yRot = stance.armY();
        bladeArm.zRot = stance.armZ();
        blade.xRot = stance.foreX();
        clawArm.xRot = stance.clawX();
        clawArm.zRot = stance.clawZ() - breath * 0.06F;
        clawForearm.zRot -= Mth.sin(time * 0.06F) * 0.12F;

        // Head: tracks the look direction at 70% and sways slowly; the jaw
        // opens when roused or mid-strike.
        head.yRot += netHeadYaw * Mth.DEG_TO_RAD * 0.7F;
        head.xRot += headPitch * Mth.DEG_TO_RAD * 0.7F;
        head.zRot += Mth.sin(time * 0.031F) * 0.08F;
        // Whichever is larger wins, so a strike can open the jaw wider than the roused chatter but
        // never less.
        jaw.xRot += Math.max(strike * 0.7F, aggro
                ? Math.abs(Mth.sin(time * 0.9F)) * 0.45F
                : 0.04F + breath * 0.04F);

        // Core: a slow heartbeat at rest, a faster throb when roused,
        // swelling on the strike.
        float beat = Math.max(0, Mth.sin(time * (aggro ? 0.4F : 0.18F)));
        // Clamping the sine at 0 leaves half of each cycle without a pulse. Glow ranges from 1.0
        // to 1.55 (1 + 0.25 + 0.30).
        float glow = 1.0F + beat * beat * 0.25F + strike * 0.30F;
        core.xScale = glow;
        core.yScale = glow;
        core.zScale = glow;

        // Idle life, gated off under motion, combat, and roused.
        float idleGate = (1.0F - walk) * (aggro || blowProgress >= 0 ? 0 : 1);
        if (idleGate > 0) {
            int which = Idle.pick(time, 170, 2);
            float w = Idle.window(time, 170, 60) * idleGate;
            if (which == 0) {
                // Head snaps aside to one side and tilts with it.
                float side = Idle.pick(time, 340, 2) == 0 ? 1 : -1;
                // Saturates once w reaches about 0.45, so the head snaps over and holds instead of
                // following the window's curve.
                float hold = Mth.clamp(w * 2.2F, 0, 1);
                head.yRot += 1.35F * side * hold;
                head.zRot += 0.4F * side * hold;
            } else {
                // The claw lifts toward the face and the fingers flex.
                clawArm.zRot -= 1.0F * w;
                clawArm.xRot -= 0.6F * w;
                clawForearm.zRot += 0.6F * w;
                head.xRot += 0.25F * w;
                head.yRot -= 0.35F * w;
                for (int i = 0; i < 4; i++) {
                    clawForearm.getChild("finger" + i).xRot +=
                            Mth.sin(time * 0.3F + i) * 0.3F * w;
                }
            }
        }

        // Legs: walking stride, a forward-lunging plant during the strike.
        float cycle = limbSwing * 0.8F;
        leftLeg.xRot += Mth.cos(cycle) * 0.9F * limbSwingAmount;
        // A phase offset of PI keeps the legs in opposite strides.
        rightLeg.xRot += Mth.cos(cycle + Mth.PI) * 0.9F * limbSwingAmount;
        // Each shin bends only during its own half of the cycle, because the clamp drops the other
        // half.
        leftShin.xRot += Math.max(0, -Mth.sin(cycle)) * 0.8F * limbSwingAmount;
        rightShin.xRot += Math.max(0, Mth.sin(cycle)) * 0.8F * limbSwingAmount;
        if (blowProgress >= 0) {
            // Zero at the start and end of the blow and 1 at its midpoint.
            float lunge = Mth.sin(blowProgress * Mth.PI);
            rightLeg.xRot -= 0.5F * lunge;
            leftLeg.xRot += 0.35F * lunge;
            rightShin.xRot += 0.3F * lunge;
        }

        // Cloak: lifts with walking, when roused and on the strike, and
        // stirs slowly.
        ModelPart cloak = body.getChild("cloak");
        float lift = 0.25F * limbSwingAmount + (aggro ? 0.05F : 0) + strike * 0.3F;
        for (int i = 0; i < CLUSTERS.size(); i++) {
            ModelPart c = cloak.getChild(CLUSTERS.get(i));
            float stir = Mth.sin(time * 0.06F + i * 1.9F) * 0.025F;
            // Cases follow the order of CLUSTERS, so reordering that list moves these motions onto
            // different clusters.
            switch (i) {
                case 0 -> c.xRot += stir + lift;          // back
                case 1, 3 -> c.zRot -= stir + lift * 0.4F; // left side
                case 2, 4 -> c.zRot += stir + lift * 0.4F; // right side
                default -> c.xRot += stir * 0.5F;         // collar
            }
        }

        // Head tendrils sway and trail back with walking and strikes.
        for (int i = 0; i < 4; i++) {
            ModelPart t = head.getChild("tendril" + i);
            t.xRot += Mth.sin(time * 0.05F + i) * 0.06F - 0.2F * limbSwingAmount - strike * 0.3F;
        }
    }
}
