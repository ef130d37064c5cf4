/*
 * Client model for the four-legged gnome form. The constructor caches body, head and four legs,
 * gathers mushroom and grass parts sorted by name, and reshapes the geometry once. setupAnim
 * resets the pose, then stacks offsets: presence-driven sinking and alpha, breathing and head
 * look, a gallop or trot gait, periodic sniffing, shaking and resting while still, prank posture
 * and giggle jitter. Last come the mushrooms and tufts, which react to the body's roll and to a
 * rock value left by the gait. The static previewPose string, shared by every instance, can force
 * one of these poses instead of the entity's own state.
 */
package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.client.entity.layer.GnomeQuadLayer;
import com.melvabex.creature.gnome.GnomeEntity;
import com.melvabex.creature.gnome.GnomeEntity.Mood;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

public class GnomeQuadModel extends HierarchicalModel<GnomeEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(MelvaBex.id("gnome_quad"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart frontLeft;
    private final ModelPart frontRight;
    private final ModelPart backLeft;
    private final ModelPart backRight;
    /**
     * These lists are filled once in the constructor in name order; each part's index sets its
     * phase in setupAnim.
     */
    private final List<ModelPart> mushrooms = new ArrayList<>();
    private final List<ModelPart> tufts = new ArrayList<>();

    /** Sanftes Auftauchen und Verblassen. */
    private float alpha = 1f;

    /** Erzwungene Vorschau-Pose; null für die normale Animation. */
    public static String previewPose = null;

    /**
     * The mushroom and tuft lists must be filled before shape(), because shape() iterates the
     * mushrooms.
     */
    public GnomeQuadModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.frontLeft = root.getChild("front_left_leg");
        this.frontRight = root.getChild("front_right_leg");
        this.backLeft = root.getChild("back_left_leg");
        this.backRight = root.getChild("back_right_leg");
        mushrooms.addAll(named(body, "mushroom"));
        tufts.addAll(named(body, "grass"));
        shape();
    }

    private void shape() {
        Shape.taper(body, 0, 0.82f, 1.00f);
        Shape.taper(body, 1, 0.80f, 1.04f);
        ModelPart plate = head.getChild("plate");
        Shape.taper(plate, 1, 0.80f, 1.00f);
        Shape.taper(plate, 2, 1.00f, 0.80f);
        Shape.point(head.getChild("horn"));
        for (ModelPart mushroom : mushrooms) {
            // Hut und Stiel verjüngen sich.
            Shape.taper(mushroom, 1, 0.70f, 1.00f);
            Shape.taper(mushroom, 0, 0.80f, 1.10f);
        }
        // Moospolster laufen aus.
        named(body, "moss").forEach(m -> Shape.taper(m, 0, 0.65f, 1.00f));
        for (ModelPart leg : List.of(frontLeft, frontRight, backLeft, backRight)) {
            Shape.taper(leg, 0, 1.0f, 1.12f);
            // Every leg needs children named claw0 and claw1, or getChild throws.
            Shape.point(leg.getChild("claw0"));
            Shape.point(leg.getChild("claw1"));
        }
    }

    private static List<ModelPart> named(ModelPart part, String prefix) {
        // Sorting by name makes the order, and thus the per-index phases in setupAnim, independent
        // of the map's iteration order.
        return part.children.entrySet().stream()
                .filter(e -> e.getKey().startsWith(prefix))
                .sorted(java.util.Map.Entry.comparingByKey())
                .map(java.util.Map.Entry::getValue)
                .toList();
    }

    public static LayerDefinition createLayer() {
        return GnomeQuadLayer.create();
    }

    public ModelPart root() { return root; }

    /** Sinusbogen über die ersten length Ticks jeder Periode, sonst 0. */
    private static float pulse(float age, float period, float length, float offsetTicks) {
        // With period 140 and length 40, age 150 gives 10/40 = 0.25 and sin(π/4) ≈ 0.71. Age 200
        // gives 1.5, which returns 0.
        float phase = (age + offsetTicks) % period / length;
        return phase >= 1f ? 0f : Mth.sin(phase * Mth.PI);
    }

    @Override
    public void setupAnim(GnomeEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);

        float partialTick = ageInTicks - (int) ageInTicks;
        float visible = entity.presence(partialTick);
        this.alpha = 0.82f * visible;

        float idle = ageInTicks + (entity.getId() * 53 % 300);
        // Vorschau-Posen überschreiben Gang und Stimmung.
        String preview = previewPose;
        // Trot and gallop previews drive the legs from the age clock at full amplitude, so the
        // gait plays in place.
        if ("trot".equals(preview) || "gallop".equals(preview)) {
            limbSwing = ageInTicks * 0.45f;
            limbSwingAmount = 1f;
        }
        // still is computed after the preview override, so a trot or gallop preview yields still =
        // 0 and suppresses the still-only motions.
        float still = 1.0f - Mth.clamp(limbSwingAmount * 3.0f, 0.0f, 1.0f);
        // Any preview other than gallop or prank falls back to WANDER, ignoring the entity's mood.
        Mood mood = "gallop".equals(preview) ? Mood.FLEE
                : "prank".equals(preview) ? Mood.PRANK
                : preview != null ? Mood.WANDER : entity.getMood();

        // Körper sinkt beim Erscheinen aus dem Waldboden
        float sink = (1f - visible) * 7f;
        body.y += sink;
        // Setting the leg yScale to presence shrinks the legs to nothing at presence 0 while they
        // sink with the body.
        for (ModelPart leg : List.of(frontLeft, frontRight, backLeft, backRight)) { leg.y += sink; leg.yScale = visible; }

        // Ruhiges Atmen.
        float snort = Mth.sin(idle * 0.09f);
        body.yScale = 1.0f + snort * 0.025f;
        float stride = limbSwing * 1.2f;
        head.yRot += Mth.clamp(netHeadYaw, -40.0f, 40.0f) * Mth.DEG_TO_RAD * 0.6f;
        head.xRot += Mth.clamp(headPitch, -20.0f, 20.0f) * Mth.DEG_TO_RAD * 0.5f;
        head.xScale = head.yScale = head.zScale = 0.85f;
        float rock;
        if (mood == Mood.FLEE) {
            // Galopp: vordere und hintere Beine paarweise, mit Federung
            float fore = Mth.sin(stride) * 1.1f * limbSwingAmount;
            // The hind pair lags the fore pair by 2 rad of stride phase. The right legs swing at
            // 85% of the left amplitude, so each pair does not move as a single block.
            float hind = Mth.sin(stride + 2.0f) * 1.1f * limbSwingAmount;
            frontLeft.xRot = fore; frontRight.xRot = fore * 0.85f;
            backLeft.xRot = hind;  backRight.xRot = hind * 0.85f;
            body.xRot = Mth.sin(stride + 1.0f) * 0.2f * limbSwingAmount;
            // Only the positive half of the sine lifts the body, once per stride.
            body.y -= Math.max(0f, Mth.sin(stride + 1.0f)) * 1.6f * limbSwingAmount;
            // rock is kept for the mushroom and tuft sway at the end; the giggle can add to it.
            rock = Mth.sin(stride + 1.0f) * 0.35f * limbSwingAmount;
        } else {
            // Trab: diagonale Paare
            float trot = Mth.sin(stride) * 0.9f * limbSwingAmount;
            // Diagonal pairs share a phase: front-left with back-right, and front-right with
            // back-left in the opposite direction.
            frontLeft.xRot = trot;  backRight.xRot = trot;
            frontRight.xRot = -trot; backLeft.xRot = -trot;
            body.y -= Math.abs(Mth.sin(stride)) * 0.7f * limbSwingAmount;
            body.zRot = Mth.sin(stride) * 0.06f * limbSwingAmount;
            // The doubled stride frequency makes the trot rock twice per stride.
            rock = Mth.sin(stride * 2.0f) * 0.2f * limbSwingAmount;
        }

        // Rastphase: Schnuppern senkt den Kopf, ein seltener Schütteln-Takt
        // zappelt durch den Rumpf, und der seltenste Moment ruht ganz im Gras.
        float snuff = (preview != null ? "sniff".equals(preview) ? 1f : 0f
                : pulse(idle, 140f, 40f, 0.0f)) * still;
        // Without a preview, snuff rises and falls over the first 40 of every 140 idle ticks. Any
        // preview other than sniff turns it off, and still scales it to 0 while moving.
        body.xRot += 0.22f * snuff;
        body.y += 0.8f * snuff;
        head.xRot += (0.30f + Mth.sin(idle * 1.3f) * 0.12f) * snuff;

        // Gelegentliches Schütteln, Leib und Kopf gegenläufig.
        float shudder = (preview != null ? "shake".equals(preview) ? 1f : 0f
                : GnomeEntity.shake(entity.getId(), ageInTicks)) * still;
        // This uses the same 2.6 frequency as the mushroom and tuft shake, so all parts shudder in
        // time, with the head countering the body.
        body.zRot += Mth.sin(ageInTicks * 2.6f) * 0.28f * shudder;
        head.zRot -= Mth.sin(ageInTicks * 2.6f) * 0.20f * shudder;

        // Rest plays over the first 220 of every 620 idle ticks, shifted by 300, and only while
        // still in WANDER.
        float rest = pulse(idle, 620f, 220f, 300f) * still * (mood == Mood.WANDER ? 1f : 0f);
        // Scaling by 1.8 and clamping holds a full rest whenever the arc exceeds 1/1.8 ≈ 0.56. A
        // rest preview forces 1 regardless of mood or movement, and other previews force 0.
        rest = preview != null ? "rest".equals(preview) ? 1f : 0f
                : Mth.clamp(rest * 1.8f, 0f, 1f);
        body.y += 3.0f * rest;
        head.xRot += 0.35f * rest;
        head.y += 0.8f * rest;
        // At full rest, the front and hind legs fold 1.4 rad in opposite directions while body and
        // legs drop.
        frontLeft.xRot -= 1.4f * rest; frontRight.xRot -= 1.4f * rest;
        backLeft.xRot += 1.4f * rest;  backRight.xRot += 1.4f * rest;
        for (ModelPart leg : List.of(frontLeft, frontRight, backLeft, backRight)) leg.y += 2.2f * rest;
        body.yScale += Mth.sin(idle * 0.05f) * 0.03f * rest;

        // Necken: der Leib duckt sich nach vorn und wackelt ab und an mit dem Hinterteil.
        if (mood == Mood.PRANK) {
            float wag = Mth.sin(idle * 0.9f);
            // The wag plays only during the first 18 of every 30 idle ticks.
            wag *= pulse(idle, 30f, 18f, 0f);
            body.y += 1.4f;
            body.xRot += 0.18f;
            frontLeft.xRot -= 0.5f; frontRight.xRot -= 0.5f;
            body.zRot += wag * 0.12f;
            // A positive wag raises the back-left leg and a negative wag the back-right one.
            backLeft.y -= Math.max(0f, wag) * 0.6f;
            backRight.y -= Math.max(0f, -wag) * 0.6f;
        }

        // Kichern schüttelt auch die Vierbeiner.
        float giggle = "giggle".equals(preview) ? 0.42f
                : preview != null ? 0f : entity.giggleProgress(partialTick);
        // A giggle preview freezes progress at 0.42, and any other preview suppresses the giggle.
        // jit = sin(πg)·sin(6πg) runs three shake periods over g from 0 to 1. At 0.42 it is about
        // 0.97·1.0 ≈ 0.97, kicking front-left and back-right by about 1.16 rad.
        if (giggle > 0f) {
            float jit = Mth.sin(giggle * Mth.PI) * Mth.sin(giggle * Mth.PI * 6f);
            body.zRot += jit * 0.35f;
            frontLeft.xRot -= Math.max(0f, jit) * 1.2f;
            backRight.xRot += Math.max(0f, jit) * 1.2f;
            frontRight.xRot -= Math.max(0f, -jit) * 1.2f;
            backLeft.xRot += Math.max(0f, -jit) * 1.2f;
            rock += jit * 0.4f;
        }

        // This loop runs last, so body.zRot, body.xRot, rock and shudder already hold every
        // contribution made above.
        for (int i = 0; i < mushrooms.size(); i++) {
            ModelPart m = mushrooms.get(i);
            // Pilze wippen nach und kippen gegen das Rollen des Leibs.
            float lag = i * 0.6f;
            // Each mushroom gets its own phase from its index and leans against 80% of the body
            // roll. Even and odd indices follow rock in opposite directions, and lag delays the
            // shake by 0.6 rad per index.
            m.zRot += Mth.sin(idle * 0.06f + i * 1.7f) * 0.04f - body.zRot * 0.8f
                    + rock * (i % 2 == 0 ? 1f : -0.8f) + Mth.sin(ageInTicks * 2.6f - lag) * 0.35f * shudder;
            m.xRot += Mth.sin(idle * 0.05f + i) * 0.03f - body.xRot * 0.6f
                    + (mood == Mood.FLEE ? 0.35f * limbSwingAmount : 0f);
            // The squash is up to 15% of the rock amplitude; for example, rock 0.2 gives a yScale
            // of 0.97.
            m.yScale = 1.0f - Math.abs(rock) * 0.15f;
        }
        for (int i = 0; i < tufts.size(); i++) {
            // Tufts share the body's rock and shudder but lack the counter-lean against body roll
            // that the mushrooms have.
            tufts.get(i).xRot += Mth.sin(idle * 0.07f + i * 1.3f) * 0.05f + rock * 0.3f
                    + Mth.sin(ageInTicks * 2.6f + i) * 0.25f * shudder;
        }
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light,
                               int overlay, int color) {
        // The stored alpha from the preceding setupAnim multiplies the incoming alpha, clamped to
        // 0..255. Presence 1 turns 255 into 209.
        int a = Mth.clamp((int) (FastColor.ARGB32.alpha(color) * alpha), 0, 255);
        super.renderToBuffer(poseStack, buffer, light, overlay, FastColor.ARGB32.color(a, color));
    }
}
