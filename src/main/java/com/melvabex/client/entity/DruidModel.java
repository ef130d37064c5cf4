package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.client.entity.layer.DruidLayer;
import com.melvabex.config.BonConfig;
import com.melvabex.creature.druid.DruidEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.util.Mth;

public class DruidModel extends HierarchicalModel<DruidEntity> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(MelvaBex.id("druid"), "main");

	/** How far the model sinks when fully buried. */
	private static final float BURIED = 72F;
	/** Ticks an action's pose takes to ease in. */
	private static final float EASE_IN_TICKS = 6F;
	/** Share of an action's arm pose that the Wrath form keeps. */
	private static final float WRATH_ARM_REACH = 0.4F;
	/** Ticks the last action's pose takes to ease out after it ends. */
	private static final float EASE_OUT_TICKS = 9F;

	private final ModelPart root;
	private final ModelPart all;
	private final ModelPart hips;
	private final ModelPart head;
	private final ModelPart body;
	private final ModelPart heart;
	private final ModelPart baseGrowth;
	private final ModelPart leftArm;
	private final ModelPart rightArm;
	private final ModelPart leftForearm;
	private final ModelPart rightForearm;
	private final ModelPart leftRoots;
	private final ModelPart rightRoots;
	private final ModelPart leftLeg;
	private final ModelPart rightLeg;
	private final ModelPart leftShin;
	private final ModelPart rightShin;

	/** Parts shown only in the base form or only in the Wrath form. */
	private final List<ModelPart> baseOnly = new ArrayList<>();
	private final List<ModelPart> wrathOnly = new ArrayList<>();

	public DruidModel(ModelPart root) {
		this.root = root;
		this.all = root.getChild("all");
		this.hips = all.getChild("hips");
		this.body = all.getChild("body");
		this.heart = body.getChild("heart");
		this.head = body.getChild("head");
		this.baseGrowth = body.getChild("base_growth");
		this.leftArm = body.getChild("left_arm");
		this.rightArm = body.getChild("right_arm");
		this.leftForearm = leftArm.getChild("forearm");
		this.rightForearm = rightArm.getChild("forearm");
		this.leftRoots = leftArm.getChild("roots");
		this.rightRoots = rightArm.getChild("roots");
		this.leftLeg = all.getChild("left_leg");
		this.rightLeg = all.getChild("right_leg");
		this.leftShin = leftLeg.getChild("shin");
		this.rightShin = rightLeg.getChild("shin");

		// Each of these parts must have both a "base" and a "wrath" child; getChild throws if one
		// is missing.
		for (ModelPart part : List.of(hips, body, head, leftArm, rightArm, leftLeg, rightLeg, leftShin, rightShin)) {
			baseOnly.add(part.getChild("base"));
			wrathOnly.add(part.getChild("wrath"));
		}
		baseOnly.addAll(List.of(baseGrowth, leftForearm, rightForearm));
		wrathOnly.addAll(List.of(body.getChild("wrath_growth"), leftRoots, rightRoots));

		// shape() runs once, when the model is built from its baked parts.
		shape();
	}

	/**
	 * Reshapes the baked cubes: tapers the torso, limbs and growths and
	 * sharpens the pointed pieces.
	 */
	private void shape() {
		ModelPart trunk = body.getChild("base");
		Shape.taper(trunk, 0, 0.85F, 1.25F);
		Shape.taper(trunk, 1, 1.1F, 0.72F);
		Shape.taper(trunk, 2, 1.08F, 0.8F);
		Shape.taper(trunk, 4, 0.6F, 1.0F);

		ModelPart pelvis = hips.getChild("base");
		Shape.taper(pelvis, 0, 0.85F, 1.05F);
		for (ModelPart loin : named(pelvis, "loin")) {
			Shape.taperFar(loin, 0, 1.0F, 0.2F);
		}

		ModelPart face = head.getChild("base");
		Shape.taper(face, 0, 1.0F, 0.86F);
		for (ModelPart shiver : named(face, "shiver")) {
			Shape.point(shiver);
		}

		// Base form crown: antlers and leaf mantle.
		Shape.taper(baseGrowth, 0, 0.75F, 1.05F);
		Shape.taper(baseGrowth, 1, 0.75F, 1.05F);
		for (String side : List.of("_left", "_right")) {
			Shape.taperBranch(baseGrowth.getChild("antler" + side));
			ModelPart mantle = baseGrowth.getChild("mantle" + side);
			Shape.taper(mantle, 0, 0.78F, 1.12F);
			for (int i = 0; i < 3; i++) {
				Shape.point(mantle.getChild("strand" + i));
			}
		}
		Shape.taperBranch(rightForearm.getChild("branch"));

		for (ModelPart arm : List.of(leftArm, rightArm)) {
			Shape.taper(arm.getChild("base"), 0, 1.15F, 0.82F);
			ModelPart forearm = arm.getChild("forearm");
			Shape.taper(forearm, 0, 0.72F, 1.08F);
			Shape.taper(forearm, 1, 0.86F, 1.3F);
			for (ModelPart claw : named(forearm, "claw")) {
				Shape.point(claw);
			}
			Shape.taperFar(forearm.getChild("plate_out"), 0, 1.0F, 0.3F);
			Shape.taperFar(forearm.getChild("plate_front"), 0, 1.0F, 0.3F);
			Shape.taper(arm.getChild("wrath"), 0, 1.0F, 0.8F);
			ModelPart roots = arm.getChild("roots");
			for (ModelPart strand : named(roots, "strand")) {
				Shape.taperChain(strand.getChild("root"), 1.25F, 0.3F);
			}
		}
		for (ModelPart leg : List.of(leftLeg, rightLeg)) {
			Shape.taper(leg.getChild("base"), 0, 1.2F, 0.85F);
			ModelPart shin = leg.getChild("shin");
			ModelPart lower = shin.getChild("base");
			Shape.taper(lower, 0, 0.85F, 1.0F);
			Shape.taper(lower, 1, 0.8F, 1.3F);
			for (int i = 0; i < 4; i++) {
				Shape.taperZ(lower.getChild("toe" + i), 0, 0.3F, 1.0F);
			}
			Shape.taperFar(lower.getChild("flap_front"), 0, 1.0F, 0.25F);
			Shape.taperFar(lower.getChild("flap_side"), 0, 1.0F, 0.25F);
			Shape.taper(leg.getChild("wrath"), 0, 1.3F, 0.75F);
			ModelPart point = shin.getChild("wrath");
			Shape.taper(point, 0, 1.1F, 0.15F);
			Shape.point(point.getChild("fin"));
		}
		ModelPart figure = body.getChild("wrath");
		Shape.taper(figure, 0, 0.85F, 1.5F);
		Shape.taper(figure, 1, 1.2F, 0.6F);
		Shape.taper(figure, 2, 0.8F, 1.05F);

		ModelPart hipsOfWrath = hips.getChild("wrath");
		Shape.taper(hipsOfWrath, 0, 0.75F, 1.1F);
		for (ModelPart petal : named(hipsOfWrath, "petal")) {
			Shape.taperFar(petal, 0, 1.0F, 0.3F);
		}

		ModelPart neck = head.getChild("wrath");
		Shape.taper(neck, 0, 0.75F, 1.2F);
		ModelPart skull = neck.getChild("skull");
		Shape.taper(skull, 0, 1.0F, 0.72F);
		Shape.taper(skull, 1, 1.0F, 0.7F);

		// Wrath form horns and growth.
		ModelPart growth = body.getChild("wrath_growth");
		for (String side : List.of("_left", "_right")) {
			Shape.taperChain(skull.getChild("horn" + side), 1.1F, 0.1F);
			Shape.point(skull.getChild("hook" + side));
			Shape.point(growth.getChild("spike" + side));
			Shape.taperChain(growth.getChild("arch" + side), 1.0F, 0.12F);
			Shape.taperChain(growth.getChild("ring" + side), 0.9F, 0.35F);
			Shape.taperChain(growth.getChild("bough" + side), 1.0F, 0.2F);
			Shape.taperChain(growth.getChild("reach" + side), 1.0F, 0.2F);
			Shape.taperChain(growth.getChild("sprig" + side), 0.9F, 0.2F);
		}
		taperTwigs(growth);
		for (ModelPart bracket : named(growth, "bracket")) {
			Shape.taperX(bracket, 0, 1.5F, 0.6F, 0.5F, 1.0F);
		}
	}

	/**
	 * Tapers every child whose name starts with "twig", at any depth.
	 */
	private static void taperTwigs(ModelPart part) {
		// The recursion also descends into twigs, so twigs nested under twigs are each tapered in
		// turn.
		for (Map.Entry<String, ModelPart> child : part.children.entrySet()) {
			if (child.getKey().startsWith("twig")) {
				Shape.taperChain(child.getValue(), 0.8F, 0.15F);
			}
			taperTwigs(child.getValue());
		}
	}

	/**
	 * Matches direct children only, unlike taperTwigs.
	 */
	private static List<ModelPart> named(ModelPart part, String prefix) {
		List<ModelPart> found = new ArrayList<>();
		part.children.forEach((name, child) -> {
			if (name.startsWith(prefix)) {
				found.add(child);
			}
		});
		return found;
	}

	public static LayerDefinition createLayer() {
		return DruidLayer.create();
	}

	@Override
	public ModelPart root() {
		return root;
	}

	private static float ease(float x) {
		float t = Mth.clamp(x, 0F, 1F);
		// Smoothstep: ease(0.25) = 0.15625, ease(0.5) = 0.5. The clamp lets callers pass times
		// before a phase starts, which hold at 0, or after it ends, which hold at 1.
		return t * t * (3F - 2F * t);
	}

	@Override
	public void setupAnim(DruidEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Every later step adds to the pose with += or -=, so all parts go back to their baked
		// pose first; without this the offsets would pile up from frame to frame.
		root.getAllParts().forEach(ModelPart::resetPose);
		// The fractional part of the age is the partial tick, e.g. 123.4 gives 0.4. The int cast
		// truncates toward zero, so this holds only for a non-negative age.
		float partialTick = ageInTicks - (int) ageInTicks;
		boolean wrath = entity.getForm() == DruidEntity.Form.WRATH;

		// Visibility is set on every frame because the form can change while the model is in use.
		baseOnly.forEach(part -> part.visible = !wrath);
		wrathOnly.forEach(part -> part.visible = wrath);

		// The Wrath form moves its parts to its own pivots.
		if (wrath) {
			// These pivots override the baked ones only in the Wrath form. resetPose puts the
			// baked ones back for the base form on the next frame.
			hips.y = -5F;
			body.y = -4F;
			head.setPos(0F, -17F, 0F);
			heart.setPos(0F, -11F, -0.4F);
			leftArm.setPos(4.5F, -15.5F, 0F);
			rightArm.setPos(-4.5F, -15.5F, 0F);
			leftLeg.setPos(1.3F, -2F, 0F);
			rightLeg.setPos(-1.3F, -2F, 0F);
			leftShin.y = 13F;
			rightShin.y = 13F;
		}

		// The heartbeat swells the heart; it beats faster when enraged.
		float pulseRate = entity.isEnraged() ? 0.5F : 0.22F;
		// The negative half of the sine is cut off, and squaring sharpens each beat. beat stays in
		// [0, 1], so the heart scales from 1 to 1.3, or from 0.65 to 0.845 in the Wrath form.
		float beat = Math.max(0F, Mth.sin(ageInTicks * pulseRate));
		beat *= beat;
		float heartScale = (wrath ? 0.65F : 1F) * (1F + beat * 0.3F);
		heart.zScale = heartScale;
		heart.yScale = heartScale;
		heart.xScale = heartScale;
		// In the Wrath form the heart only shows while enraged.
		heart.visible = !wrath || entity.isEnraged();

		// Breathing and a slow sway, then the head follows the look.
		float breath = Mth.sin(ageInTicks * (wrath ? 0.16F : 0.06F));
		float sway = Mth.sin(ageInTicks * 0.045F);
		body.yScale = 1F + breath * (wrath ? 0.03F : 0.012F);
		body.zRot = sway * 0.02F;
		// The Wrath head follows only 35% of the look yaw.
		head.yRot = netHeadYaw * Mth.DEG_TO_RAD * (wrath ? 0.35F : 1F);
		head.xRot = headPitch * Mth.DEG_TO_RAD;
		head.zRot = Mth.sin(ageInTicks * 0.031F) * 0.07F;

		// At rest the arms hang low and move with the breath.
		leftArm.zRot = -0.07F - sway * 0.03F;
		rightArm.zRot = 0.07F + sway * 0.03F;
		leftArm.xRot = breath * 0.03F;
		rightArm.xRot = -breath * 0.03F;
		leftForearm.xRot = -0.22F - breath * 0.03F;
		rightForearm.xRot = -0.22F + breath * 0.03F;
		baseGrowth.zRot = sway * 0.012F;

		// Walking: legs stride, arms swing against the stride.
		float stride = limbSwing * 0.55F;
		leftLeg.xRot = Mth.cos(stride) * 0.95F * limbSwingAmount;
		rightLeg.xRot = Mth.cos(stride + (float) Math.PI) * 0.95F * limbSwingAmount;
		leftArm.xRot += Mth.cos(stride + (float) Math.PI) * 0.45F * limbSwingAmount + 0.15F * limbSwingAmount;
		rightArm.xRot += Mth.cos(stride) * 0.45F * limbSwingAmount + 0.15F * limbSwingAmount;
		body.xRot = 0.06F + 0.12F * limbSwingAmount;
		head.xRot -= 0.06F + 0.1F * limbSwingAmount;
		leftShin.xRot = Math.max(0F, -Mth.sin(stride)) * 0.9F * limbSwingAmount + 0.05F;
		rightShin.xRot = Math.max(0F, Mth.sin(stride)) * 0.9F * limbSwingAmount + 0.05F;
		leftForearm.xRot -= 0.25F * limbSwingAmount;
		rightForearm.xRot -= 0.25F * limbSwingAmount;
		// Subtracting lifts the model twice per stride cycle, because abs(sin) peaks twice.
		all.y -= Math.abs(Mth.sin(stride)) * 0.6F * limbSwingAmount;

		if (wrath) {
			// Standing still, the Wrath form rests its weight on one leg.
			float poise = 1F - Mth.clamp(limbSwingAmount * 3F, 0F, 1F);
			leftLeg.zRot += 0.05F * poise;
			rightLeg.xRot += 0.2F * poise;
			rightLeg.zRot -= 0.1F * poise;
			rightShin.xRot += 0.14F * poise;
			hips.zRot -= 0.08F * poise;
			hips.x += 0.5F * poise;
			body.zRot += 0.06F * poise;
			body.x += 0.3F * poise;
		}
		// Fighting forms hold the arms raised, except the Wrath form, which has its own stance.
		if (entity.getForm().fights() && !wrath) {
			leftArm.xRot -= 0.25F;
			rightArm.xRot -= 0.25F;
		}
		// Idle gestures, only while standing still with no action.
		float still = (1F - Mth.clamp(limbSwingAmount * 3F, 0F, 1F)) * (entity.getAction() == DruidEntity.Action.NONE ? 1F : 0F);
		if (still > 0F) {
			float idle = ageInTicks + Idle.offset(entity, 7);
			float intensity = Idle.window(idle, 240F, 100F) * still;
			if (wrath) {
				float shape = Mth.sin(idle * 0.2F) * intensity;
				body.y += Math.abs(shape) * 0.8F;
				leftArm.zRot -= shape * 0.06F;
				rightArm.zRot += shape * 0.06F;
				// Which way the head tilts is picked per idle window, out of 2.
				head.zRot += (Idle.pick(idle, 240F, 2) == 0 ? 0.3F : -0.3F) * Idle.ease(intensity * 2F);
			} else {
				switch (Idle.pick(idle, 240F, 3)) {
					case 0 -> {
						// Looking around.
						float scan = Mth.sin(Idle.progress(idle, 240F, 100F) * (float) Math.PI * 2F);
						head.yRot += scan * 0.9F * intensity;
						body.yRot = scan * 0.15F * intensity;
					}
					case 1 -> {
						// Leaning back with the arms spread.
						body.xRot -= 0.12F * intensity;
						head.xRot -= 0.3F * intensity;
						leftArm.zRot -= 0.35F * intensity;
						rightArm.zRot += 0.35F * intensity;
						leftArm.xRot -= 0.25F * intensity;
						rightArm.xRot -= 0.25F * intensity;
					}
					default -> {
						// The right arm raised, its forearm waving.
						rightArm.xRot -= 1F * intensity;
						rightForearm.xRot -= 1.1F * intensity;
						rightArm.zRot -= 0.25F * intensity;
						head.yRot -= 0.35F * intensity;
						head.xRot += 0.25F * intensity;
						rightForearm.zRot += Mth.sin(idle * 0.15F) * 0.1F * intensity;
					}
				}
			}
		}

		// Wrath or enraged: leaning forward with a shake.
		if (wrath || entity.isEnraged()) {
			float wind = wrath ? 1F : 0.6F;
			float shiver = Mth.sin(ageInTicks * 1.9F) * 0.025F * wind;
			body.xRot += 0.16F * wind;
			head.xRot += 0.05F * wind;
			head.zRot += shiver * 2F;
			if (wrath) {
				// The arms are children of the body, so subtracting the body's pitch cancels its
				// lean, walking lean included, and the arms keep their angle in the world.
				leftArm.xRot -= body.xRot;
				rightArm.xRot -= body.xRot;
				leftArm.zRot -= 0.2F + shiver;
				rightArm.zRot += 0.2F + shiver;
			} else {
				leftForearm.xRot -= 0.3F * wind;
				rightForearm.xRot -= 0.3F * wind;
				leftArm.xRot -= 0.35F * wind;
				rightArm.xRot -= 0.35F * wind;
				leftArm.zRot -= 0.3F * wind + shiver;
				rightArm.zRot += 0.3F * wind + shiver;
			}
		}

		// The roots follow the forearms at half the bend.
		leftRoots.xRot = (leftForearm.xRot + 0.22F) * 0.5F;
		rightRoots.xRot = (rightForearm.xRot + 0.22F) * 0.5F;

		// The action's pose, eased in while active and eased out after it ends.
		float time = entity.poseTime(partialTick);
		DruidEntity.Action action = entity.getAction();
		// The arm angles are captured after the rest, walk, idle and lean layers but before the
		// action pose, so the Wrath lerp below scales only what pose() adds.
		float restLeftX = leftArm.xRot;
		float restLeftZ = leftArm.zRot;
		float restRightX = rightArm.xRot;
		float restRightZ = rightArm.zRot;
		if (action != DruidEntity.Action.NONE) {
			// The pose weight eases in over the action's first 6 ticks.
			pose(action, time, ease(time / EASE_IN_TICKS), ageInTicks, false);
		} else if (entity.previousAction() != DruidEntity.Action.NONE && time < EASE_OUT_TICKS) {
			// Here time is read as ticks since the previous action ended. The weight falls from 1
			// to 0 over 9 ticks, after which that pose is no longer applied.
			pose(entity.previousAction(), time, 1F - ease(time / EASE_OUT_TICKS), ageInTicks, true);
		}
		// The Wrath form keeps only part of the arm movement.
		if (wrath) {
			// Keeps 40% of the action's change, e.g. a rest of 0 and a pose of -2.5 gives -1.0.
			leftArm.xRot = Mth.lerp(WRATH_ARM_REACH, restLeftX, leftArm.xRot);
			leftArm.zRot = Mth.lerp(WRATH_ARM_REACH, restLeftZ, leftArm.zRot);
			rightArm.xRot = Mth.lerp(WRATH_ARM_REACH, restRightX, rightArm.xRot);
			rightArm.zRot = Mth.lerp(WRATH_ARM_REACH, restRightZ, rightArm.zRot);
		}

		// Sinks in while vanishing, rises out after spawning.
		float buried = entity.isVanishing()
			? ease(time / 24F)
			: 1F - ease((entity.tickCount + partialTick) / 24F);
		if (action == DruidEntity.Action.BURROW) {
			// Down over the first 12 ticks, back up over the next 12.
			buried = time < 12F ? ease(time / 12F) : 1F - ease((time - 12F) / 12F);
		}
		// Positive y points down in model space, so a larger value sinks the model.
		all.y += buried * BURIED;
		// Shakes and lifts the arms while passing through the ground.
		float heave = buried * (1F - buried) * 4F;
		all.x += Mth.sin(ageInTicks * 2.3F) * 0.35F * heave;
		leftArm.xRot -= 1.2F * heave;
		rightArm.xRot -= 1.2F * heave;
	}

	/** Applies an action's pose scaled by {@code weight}; {@code ended} marks the ease-out after the action finished. */
	private void pose(DruidEntity.Action action, float time, float weight, float ageInTicks, boolean ended) {
		switch (action) {
			case CAST_ROOTS -> {
				// Both arms raised, trembling.
				float chant = Mth.sin(ageInTicks * 1.4F) * 0.06F;
				leftArm.xRot += (-2.5F + chant) * weight;
				rightArm.xRot += (-2.5F - chant) * weight;
				leftArm.zRot -= 0.3F * weight;
				rightArm.zRot += 0.3F * weight;
				head.xRot -= 0.3F * weight;
				body.xRot -= 0.08F * weight;
			}
			case ROOT_WAVE -> {
				// The right arm held forward, then follows through.
				float arc = ended ? 1F : ease((time - 18F) / 5F);
				rightArm.xRot += (-1.55F - 0.35F * arc) * weight;
				leftArm.xRot += 0.5F * weight;
				leftArm.zRot -= 0.25F * weight;
				body.yRot += 0.3F * weight;
				body.xRot += (0.1F + 0.3F * arc) * weight;
				head.xRot += 0.1F * arc * weight;
			}
			case LEAF_STORM -> {
				// Arms spread; the whole model spins two turns while winding up.
				float spin = ended ? 1F : Mth.clamp(time / 28F, 0F, 1F);
				leftArm.zRot -= 1.35F * weight;
				rightArm.zRot += 1.35F * weight;
				leftArm.xRot -= 0.2F * weight;
				rightArm.xRot -= 0.2F * weight;
				// spin² × 4π ends at exactly two full turns, the same facing as no turn, so adding
				// nothing during the ease-out causes no jump.
				all.yRot += ended ? 0F : spin * spin * 2F * (float) Math.PI * 2F;
				body.xRot -= 0.1F * weight;
				all.y -= Mth.sin(spin * (float) Math.PI) * 1.5F * weight;
			}
			case STRIKE -> {
				if (ended) {
					// Follow-through after the strike.
					rightArm.xRot += 0.9F * weight;
					body.xRot += 0.35F * weight;
					body.yRot -= 0.2F * weight;
					return;
				}
				// The right arm draws back over the configured windup.
				float charge = ease(time / BonConfig.COMMON.druidStrikeWindupTicks.getAsInt());
				rightArm.xRot += -3F * charge * weight;
				rightArm.zRot += 0.35F * charge * weight;
				body.yRot += 0.3F * charge * weight;
				body.xRot -= 0.15F * charge * weight;
				leftArm.xRot += 0.4F * charge * weight;
			}
			case ENRAGE -> {
				// A crouch, then rearing up with the arms wide and a shake.
				float crouch = ended ? 0F : 1F - ease((time - 4F) / 8F);
				float rise = ended ? 1F : ease((time - 8F) / 8F);
				float shiver = Mth.sin(ageInTicks * 2.6F) * 0.08F * rise;
				body.xRot += (0.5F * crouch - 0.3F * rise) * weight;
				head.xRot += (0.1F * crouch - 0.45F * rise) * weight;
				leftArm.zRot -= (1.5F * rise + shiver) * weight;
				rightArm.zRot += (1.5F * rise + shiver) * weight;
				leftArm.xRot += 0.6F * rise * weight;
				rightArm.xRot += 0.6F * rise * weight;
				all.y += (2.5F * crouch - 1F * rise) * weight;
				head.zRot += shiver;
			}
			case SEED_RAIN -> {
				// Both arms raised; they swing down as each wave of seeds lands.
				float raise = ended ? 1F : ease(time / 14F);
				float release = BonConfig.COMMON.druidSeedWarningTicks.getAsInt();
				// Waves land after the 14-tick raise plus the warning delay. E.g. a warning of 20
				// and a second-wave delay of 10 put the waves at 34 and 64.
				float wave1 = 14F + release;
				float wave2 = wave1 + BonConfig.COMMON.druidSeedSecondWaveDelayTicks.getAsInt()
					+ release;
				// Takes the larger of the two bursts, so the arms never dip twice as far when the
				// bursts overlap.
				float active = ended ? 0F : Math.max(burst(time, wave1), burst(time, wave2));
				float shiver = Mth.sin(ageInTicks * 0.5F) * 0.08F * raise;
				float reach = -2.7F * raise + 1.1F * active;
				leftArm.xRot += (reach + shiver) * weight;
				rightArm.xRot += (reach - shiver) * weight;
				leftArm.zRot -= 0.55F * raise * weight;
				rightArm.zRot += 0.55F * raise * weight;
				body.xRot -= (0.2F * raise - 0.35F * active) * weight;
				head.xRot -= 0.45F * raise * weight;
				all.y -= 1F * raise * weight;
			}
			case ROOT_PULL -> {
				// The left arm reaches out, then hauls back.
				float haul = ended ? 1F : ease((time - 14F) / 6F);
				leftArm.xRot += (-1.6F + 1.9F * haul) * weight;
				leftArm.zRot -= 0.1F * weight;
				rightArm.xRot += 0.5F * (1F - haul) * weight;
				body.yRot -= (0.35F - 0.6F * haul) * weight;
				body.xRot += (0.25F - 0.4F * haul) * weight;
				all.y += 1.5F * (1F - haul) * weight;
			}
			case BURROW -> {
				// Arms drawn in, head down.
				leftArm.zRot += 0.2F * weight;
				rightArm.zRot -= 0.2F * weight;
				leftArm.xRot -= 0.5F * weight;
				rightArm.xRot -= 0.5F * weight;
				head.xRot += 0.4F * weight;
			}
			default -> {
			}
		}
	}

	/** Peaks 2 ticks after {@code at} and fades out over 5 ticks on either side. */
	private static float burst(float time, float at) {
		// With at = 34: a time of 36 gives 1, 33.5 gives 0.5, and at or before 31 or at or after
		// 41 gives 0.
		return Mth.clamp(1F - Math.abs(time - at - 2F) / 5F, 0F, 1F);
	}

}
