/*
 * Applies worn amulet virtues on the server through event handlers. Every PERIOD ticks, each
 * virtue grants its potion effects while its condition holds and runs its trait. Vitality toggles
 * a max-health modifier and frost ward thaws the wearer. Reveal and cat grace act every 40 ticks
 * on nearby monsters and creepers. Hits from a living attacker trigger retaliate and frost ward
 * against that attacker, and cat grace scales fall damage.
 */
package com.melvabex.alchemy.amulet;

import com.melvabex.MelvaBex;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModSounds;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "melvabex")
public final class AmuletEffects {
	private static final ResourceLocation VITALITY = MelvaBex.id("amulet_vitality");
	private static final int PERIOD = 20;
	/**
	 * Effects last three periods (60 ticks), longer than the 20-tick refresh gap, so they do not
	 * run out between refreshes. Night vision gets fifteen periods, which is 300 ticks.
	 */
	private static final int EFFECT_TICKS = PERIOD * 3;
	private static final int NIGHT_VISION_TICKS = PERIOD * 15;

	private AmuletEffects() {
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		// Runs once every 20 ticks based on each player's own tick count, so different players are
		// handled on different ticks.
		if (!player.level().isClientSide && player.tickCount % PERIOD == 0) {
			apply(player);
		}
	}

	public static void apply(Player player) {
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}

		// Collected across all virtues, so the health modifier is settled once after the loop and
		// is removed when no worn virtue has vitality.
		boolean vitality = false;
		for (AmuletVirtue virtue : AmuletWearing.virtues(player)) {
			if (virtue.condition().test(player)) {
				for (AmuletVirtue.Effect effect : virtue.effects()) {
					int ticks = effect.effect().is(MobEffects.NIGHT_VISION) ? NIGHT_VISION_TICKS : EFFECT_TICKS;
					// The effect is ambient, shows no particles and keeps its icon. Reapplying it
					// each period renews the duration.
					player.addEffect(new MobEffectInstance(effect.effect(), ticks, effect.amplifier(), true, false, true));
				}
			}
			// Traits run whether or not the virtue's condition held above.
			if (virtue.trait().isEmpty()) {
				continue;
			}
			switch (virtue.trait().get()) {
				case VITALITY -> vitality = true;
				case FROST_WARD -> player.setTicksFrozen(0);
				case REVEAL -> {
					// tickCount is already a multiple of 20 here, so this holds on every second
					// call, 40 ticks apart.
					if (player.tickCount % 40 == 0) {
						reveal(level, player);
					}
				}
				case CAT_GRACE -> {
					if (player.tickCount % 40 == 0) {
						warnCreepers(level, player);
					}
				}
				default -> {
				}
			}
		}
		applyVitality(player, vitality);
	}


	private static void reveal(ServerLevel level, Player player) {
		double radius = BonConfig.COMMON.amuletRevealRadius.getAsDouble();
		for (LivingEntity monster : level.getEntitiesOfClass(LivingEntity.class,
				player.getBoundingBox().inflate(radius),
				entity -> entity instanceof Enemy && entity.isAlive())) {
			monster.addEffect(new MobEffectInstance(MobEffects.GLOWING, EFFECT_TICKS, 0, true, false, false));
		}
	}


	private static void warnCreepers(ServerLevel level, Player player) {
		double radius = BonConfig.COMMON.amuletCreeperRadius.getAsDouble();
		for (Creeper creeper : level.getEntitiesOfClass(Creeper.class, player.getBoundingBox().inflate(radius))) {
			// Picks a random spot up to 12 blocks sideways and 6 vertically, away from the player.
			// When no spot is found, the creeper is left as it is.
			Vec3 away = DefaultRandomPos.getPosAway(creeper, 12, 6, player.position());
			if (away != null) {
				// A negative swell direction makes the creeper wind down its fuse instead of
				// charging further.
				creeper.setSwellDir(-1);
				creeper.getNavigation().moveTo(away.x, away.y, away.z, 1.3D);
			}
		}
	}


	private static void applyVitality(Player player, boolean wanted) {
		AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
		if (health == null) {
			return;
		}
		// Checking first keeps at most one modifier under the VITALITY id.
		boolean has = health.hasModifier(VITALITY);
		if (wanted && !has) {
			health.addPermanentModifier(new AttributeModifier(VITALITY,
					BonConfig.COMMON.amuletVitalityHealth.getAsDouble(), AttributeModifier.Operation.ADD_VALUE));
		} else if (!wanted && has) {
			health.removeModifier(VITALITY);
			// Once the bonus is removed, current health is lowered to the new maximum if it is
			// above it.
			player.setHealth(Math.min(player.getHealth(), player.getMaxHealth()));
		}
	}

	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		LivingEntity victim = event.getEntity();
		if (!(victim instanceof Player) || !(victim.level() instanceof ServerLevel level)) {
			return;
		}
		// Only a living attacker other than the victim counts, so environmental damage and
		// self-inflicted damage trigger nothing.
		if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker == victim) {
			return;
		}

		for (AmuletVirtue virtue : AmuletWearing.virtues(victim)) {
			if (virtue.trait().isEmpty()) {
				continue;
			}
			if (virtue.trait().get() == AmuletTrait.RETALIATE) {
				attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
						BonConfig.COMMON.amuletRetaliateTicks.getAsInt(), 2));
				level.playSound(null, attacker.blockPosition(), ModSounds.SNAP_TRAP_SNAP.get(),
						SoundSource.PLAYERS, 0.6F, 1.3F);
			} else if (virtue.trait().get() == AmuletTrait.FROST_WARD) {
				// Keeps the larger of the current frozen ticks and the freeze threshold plus 40,
				// so the attacker ends up past full freeze.
				attacker.setTicksFrozen(Math.max(attacker.getTicksFrozen(), attacker.getTicksRequiredToFreeze() + 40));
			}
		}
	}

	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		if (event.getEntity() instanceof Player player && !player.level().isClientSide
				&& AmuletWearing.has(player, AmuletTrait.CAT_GRACE)) {
			// Scales the existing multiplier. For example, a config value of 0.5 turns a
			// multiplier of 1 into 0.5, so the player takes half the fall damage.
			event.setDamageMultiplier(event.getDamageMultiplier()
					* (float) BonConfig.COMMON.amuletFallMultiplier.getAsDouble());
		}
	}
}
