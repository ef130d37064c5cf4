/*
 * Client model for the gnome creature. The constructor caches the body, mask, arm and leg parts,
 * groups each variant's descendants by name prefix, and reshapes the geometry once through Shape.
 * Each frame, setupAnim restores the rest pose and then stacks offsets in a fixed order: variant
 * visibility, breathing and the presence-driven sinking and scaling, head look, the walk cycle,
 * mood postures, a per-variant idle gesture while standing in WANDER, and finally the giggle
 * shake. It also stores an alpha that renderToBuffer, called afterwards, multiplies into the
 * colour's alpha channel.
 */
package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.client.entity.layer.GnomeLayer;
import com.melvabex.creature.gnome.GnomeEntity;
import com.melvabex.creature.gnome.GnomeEntity.Variant;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

public class GnomeModel extends HierarchicalModel<GnomeEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(MelvaBex.id("gnome"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart mask;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;

    /** Kinder nach Variante: nur die der aktuellen Sorte werden gerendert. */
    private final Map<Variant, List<ModelPart>> own = new EnumMap<>(Variant.class);

    /** Sanftes Auf- und Abtauchen. */
    private float alpha = 1f;

    /**
     * The six parts fetched by name must exist, since ModelPart.getChild throws for a missing
     * child. Variant groups are gathered before shape() runs.
     */
    public GnomeModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.mask = body.getChild("mask");
        this.leftArm = body.getChild("left_arm");
        this.rightArm = body.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        for (Variant v : Variant.values()) {
            List<ModelPart> parts = new ArrayList<>();
            // The trailing underscore makes a part match only when the key is followed by the
            // separator. A longer name that merely begins with the key's letters is therefore not
            // grouped under that variant.
            collect(root, v.key() + "_", parts);
            own.put(v, parts);
        }
        shape();
    }

    /** Sammelt rekursiv alle Nachfahren, deren Name mit dem Präfix beginnt. */
    private static void collect(ModelPart part, String prefix, List<ModelPart> into) {
        // Recursion continues into every child, matched or not. A matching part nested under
        // another matching part is listed too, after its parent.
        for (var entry : part.children.entrySet()) {
            if (entry.getKey().startsWith(prefix)) into.add(entry.getValue());
            collect(entry.getValue(), prefix, into);
        }
    }

    /**
     * Unlike collect, this looks at direct children only and does not sort, so the result follows
     * the children map's iteration order. It is used by shape() and, for the claws, on every
     * frame.
     */
    private static List<ModelPart> named(ModelPart part, String prefix) {
        List<ModelPart> found = new ArrayList<>();
        part.children.forEach((name, child) -> {
            if (name.startsWith(prefix)) found.add(child);
        });
        return found;
    }

    /** Scharfe Silhouetten statt Blockform. */
    private void shape() {
        Shape.taper(body, 0, 0.80f, 0.94f);
        Shape.taper(body, 1, 0.62f, 1.00f);
        Shape.taper(mask, 1, 0.75f, 1.00f);
        Shape.taper(mask, 2, 1.00f, 0.75f);
        // Wangen laufen am Gesicht nach vorn aus.
        named(body, "cheek").forEach(c -> Shape.taper(c, 0, 0.80f, 0.90f));
        // Die Hörner laufen zur Spitze.
        named(mask, "hollow_horn").forEach(h -> Shape.taperChain(h, 1.0f, 0.2f));
        named(mask, "grass_ear").forEach(Shape::point);
        // Arme verjüngt, die Krallen laufen spitz zu.
        for (ModelPart arm : List.of(leftArm, rightArm)) {
            Shape.taper(arm, 0, 0.78f, 1.12f);
            named(arm, "claw").forEach(Shape::point);
            // Die Hohlkrallen laufen zur Spitze.
            named(arm, "hollow_talon").forEach(t -> Shape.taperChain(t, 1.0f, 0.1f));
        }
        for (ModelPart leg : List.of(leftLeg, rightLeg)) {
            Shape.taper(leg, 0, 1.0f, 1.10f);
        }
        // Das Geweih läuft spitz aus.
        Shape.taperChain(body.getChild("antler_horn_l"), 1.25f, 0.08f);
        Shape.taperChain(body.getChild("antler_horn_r"), 1.15f, 0.10f);
        Shape.taperBranch(body.getChild("antler_bough"));
        // Zarte Anbauten: spitze Knospen, schlanke Triebe, klare Kristalle.
        named(body, "antler_thorn").forEach(Shape::point);
        // Die Wurzeltriebe laufen zu feinen Spitzen aus.
        named(body, "antler_root").forEach(r -> Shape.taperChain(r, 1.0f, 0.2f));
        named(body, "crystal_").forEach(c -> Shape.taper(c, 0, 0.30f, 1.0f));
        named(leftArm, "crystal_").forEach(c -> Shape.taper(c, 0, 0.30f, 1.0f));
        named(body, "moss_cushion").forEach(c -> Shape.taper(c, 0, 0.70f, 1.0f));
        named(leftArm, "moss_cushion").forEach(c -> Shape.taper(c, 0, 0.70f, 1.0f));
        // Der Mantel wird verjüngt.
        Shape.taper(body.getChild("hollow_cloak"), 0, 0.90f, 1.12f);
    }

    public static LayerDefinition createLayer() {
        return GnomeLayer.create();
    }

    public ModelPart root() { return root; }

    @Override
    public void setupAnim(GnomeEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Every animated value below is either set or added on top of the rest pose restored here.
        // Without this reset, the += offsets would pile up from frame to frame.
        root.getAllParts().forEach(ModelPart::resetPose);

        Variant variant = entity.getVariant();
        // Parts of each non-current variant are hidden and the current variant's parts are shown.
        // Parts outside all variant groups keep whatever visible flag they had.
        own.forEach((v, parts) -> parts.forEach(p -> p.visible = v == variant));

        // Die Hohlen tragen keine Krallen.
        for (ModelPart arm : List.of(leftArm, rightArm)) {
            // This runs after the variant pass, so for HOLLOW these direct claw children stay
            // hidden even if a variant group had just shown them.
            named(arm, "claw").forEach(p -> p.visible = variant != Variant.HOLLOW);
        }

        // This is the fractional part of the age: 105.4 ticks gives 0.4. It serves as the
        // interpolation fraction for presence and giggleProgress.
        float partialTick = ageInTicks - (int) ageInTicks;
        float visible = entity.presence(partialTick);
        this.alpha = 0.82f * visible;
        // This per-entity phase offset keeps gnomes from moving in step. For id 7: 7*53 = 371, and
        // 371 % 300 = 71 extra ticks.
        float idle = ageInTicks + (entity.getId() * 53 % 300);
        float breathe = Mth.sin(idle * 0.08f);
        // Breathing moves the body by up to ±0.3 units. Lower presence pushes it further down, by
        // 6 units at presence 0, so the gnome rises as presence grows.
        body.y += breathe * 0.3f + (1f - visible) * 6f;
        body.zRot = Mth.sin(idle * 0.05f) * 0.05f;
        // At presence 0.5 the width scales are 0.8 and the height scale is 0.85 plus the small
        // breathing term.
        body.xScale = body.zScale = 0.6f + 0.4f * visible;
        body.yScale = 0.7f + 0.3f * visible + breathe * 0.02f;
        // The mask is a child of body, so its turn adds to the body's. A yaw of 60 degrees is
        // clamped to 40 and gives about 0.21 rad for the body plus 0.24 rad more for the mask.
        mask.yRot = Mth.clamp(netHeadYaw, -40f, 40f) * Mth.DEG_TO_RAD * 0.35f;
        mask.xRot = Mth.clamp(headPitch, -20f, 20f) * Mth.DEG_TO_RAD * 0.3f;
        body.yRot = Mth.clamp(netHeadYaw, -40f, 40f) * Mth.DEG_TO_RAD * 0.3f;

        if (variant == Variant.HOLLOW) {
            // Die Arme stehen weiter ab und sind leicht nach vorn gehoben.
            leftArm.x -= 1;
            rightArm.x += 1;
            leftArm.xRot -= 0.3f;
            rightArm.xRot -= 0.3f;
        }

        // Gang: Beine gegenläufig, Arme im Gegentakt, der Leib hüpft und wiegt.
        float swing = limbSwing * 1.3f;
        // The absolute sine peaks twice per swing period, so the body hops with each leg's step.
        // All gait terms scale with limbSwingAmount and vanish when standing.
        float lift = Math.abs(Mth.sin(swing)) * limbSwingAmount;
        body.y -= lift * 1.2f;
        body.zRot += Mth.sin(swing) * 0.14f * limbSwingAmount;
        leftLeg.xRot = Mth.sin(swing) * 1.0f * limbSwingAmount;
        // The PI shift puts the right leg in antiphase with the left. Each arm swings opposite to
        // the leg on its own side.
        rightLeg.xRot = Mth.sin(swing + Mth.PI) * 1.0f * limbSwingAmount;
        leftArm.xRot += Mth.sin(swing + Mth.PI) * 0.6f * limbSwingAmount;
        rightArm.xRot += Mth.sin(swing) * 0.6f * limbSwingAmount;

        // Haltung nach Stimmung.
        switch (entity.getMood()) {
            case PRANK -> {
                body.y += 1.2f;
                body.xRot += 0.3f;
                leftArm.xRot -= 0.9f;
                rightArm.xRot -= 0.9f;
            }
            case FLEE -> {
                // The flee lean grows with speed, from 0.10 rad when standing to 0.45 rad at full
                // limbSwingAmount.
                body.xRot += 0.35f * limbSwingAmount + 0.10f;
                leftArm.xRot += 0.8f;
                rightArm.xRot += 0.8f;
            }
            case WANDER -> {
                // Im Stehen wiegt sich der Leib sanft.
                float peer = Mth.sin(idle * 0.12f) * (1f - limbSwingAmount);
                body.zRot += peer * 0.06f;
            }
            default -> { }
        }

        // Steht er beim Wandern still, spielt jede Sorte ab und an eine kleine Geste.
        float rest = 1f - Mth.clamp(limbSwingAmount * 3f, 0f, 1f);
        // rest is 1 when standing and falls to 0 once limbSwingAmount reaches one third; for
        // example, 0.1 gives 0.7. Outside WANDER it becomes 0, so no gesture plays.
        rest *= entity.getMood() == GnomeEntity.Mood.WANDER ? 1f : 0f;
        if (rest > 0f) {
            // The gesture strength comes from Idle.window on the idle clock with arguments 150 and
            // 60. It is then scaled down by rest as the gnome begins to move.
            float act = Idle.window(idle, 150, 60) * rest;
            switch (variant) {
                case MOSS -> {
                    // Leib und Maske schwanken, die Arme heben sich.
                    body.zRot += Mth.sin(idle * 0.30f) * 0.12f * act;
                    mask.zRot += Mth.sin(idle * 0.30f + 0.6f) * 0.10f * act;
                    leftArm.xRot -= 0.7f * act;
                    rightArm.xRot -= 0.7f * act;
                    leftArm.zRot -= 0.35f * act;
                    rightArm.zRot += 0.35f * act;
                }
                case ANTLER -> {
                    // Gruß: der rechte Arm hebt sich und winkt, Maske und Leib neigen sich.
                    rightArm.xRot -= 1.2f * act;
                    // A large z-roll lifts the right arm sideways, and the small sine term makes
                    // it wave.
                    rightArm.zRot += (1.7f + Mth.sin(idle * 1.2f) * 0.2f) * act;
                    mask.zRot -= 0.25f * act;
                    body.zRot -= 0.06f * act;
                }
                case GRASS -> {
                    // Wippen, die Arme abwechselnd gehoben.
                    float beat = Mth.sin(idle * 0.5f);
                    body.y -= Math.abs(beat) * 1.2f * act;
                    // The positive and negative halves of the same beat lift the left and right
                    // arm in turn.
                    leftArm.xRot -= Math.max(0f, beat) * 1.2f * act;
                    rightArm.xRot -= Math.max(0f, -beat) * 1.2f * act;
                }
                case CRYSTAL -> {
                    // Die Arme erhoben, die Maske blickt auf, der Leib schwankt.
                    leftArm.xRot -= 1.3f * act;
                    rightArm.xRot -= 1.3f * act;
                    leftArm.zRot -= 0.2f * act;
                    rightArm.zRot += 0.2f * act;
                    mask.xRot += 0.3f * act;
                    body.zRot += Mth.sin(idle * 0.12f) * 0.05f * act;
                }
                case HOLLOW -> {
                    // Die Arme tippen abwechselnd, die Maske neigt und dreht sich.
                    float beat = Math.max(0f, Mth.sin(idle * 0.7f)) * act;
                    leftArm.xRot -= 0.25f * beat;
                    // Shifting by PI makes the right arm tap during the half-period in which the
                    // left arm is idle.
                    rightArm.xRot -= 0.25f * Math.max(0f, Mth.sin(idle * 0.7f + Mth.PI)) * act;
                    leftArm.zRot += 0.12f * beat;
                    mask.zRot += 0.3f * act;
                    mask.yRot += 0.25f * act;
                }
                default -> { }
            }
        }

        // Kichern schüttelt den Leib und wirft die Arme hoch.
        float giggle = entity.giggleProgress(partialTick);
        if (giggle > 0f) {
            // sin(10πg) gives five shake periods as g runs from 0 to 1, and the sin(πg) envelope
            // fades them in and out. The arm raise follows the envelope alone and peaks at g = 0.5
            // with 1.6 rad.
            float fit = Mth.sin(giggle * Mth.PI * 10f) * Mth.sin(giggle * Mth.PI);
            body.zRot += fit * 0.12f;
            body.y -= Math.abs(fit) * 0.6f;
            leftArm.xRot -= 1.6f * Mth.sin(giggle * Mth.PI);
            rightArm.xRot -= 1.6f * Mth.sin(giggle * Mth.PI);
            leftArm.zRot += 0.4f * Mth.sin(giggle * Mth.PI);
            rightArm.zRot -= 0.4f * Mth.sin(giggle * Mth.PI);
        }
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light,
                               int overlay, int color) {
        // alpha comes from the last setupAnim, so that call must precede rendering. With incoming
        // alpha 255 and presence 1 the result is (int)(255*0.82) = 209; the clamp keeps it within
        // 0..255.
        int a = Mth.clamp((int) (FastColor.ARGB32.alpha(color) * alpha), 0, 255);
        super.renderToBuffer(poseStack, buffer, light, overlay, FastColor.ARGB32.color(a, color));
    }
}
