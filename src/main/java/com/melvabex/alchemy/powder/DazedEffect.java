package com.melvabex.alchemy.powder;

import com.melvabex.registry.ModEffects;
import com.melvabex.registry.ModParticles;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Dazed — a Dazed mob loses its target and stops moving, with a glint circling above its head.
 */
@EventBusSubscriber(modid = "melvabex")
public class DazedEffect extends MobEffect {

    /**
     * Harmful, with a gold tint.
     */
    public DazedEffect() {
        super(MobEffectCategory.HARMFUL, 0xD9A441);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return duration % 5 == 0; // a puff of glitter four times a second
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Client ticks do nothing; returning true keeps the effect.
        if (!(entity.level() instanceof ServerLevel server)) {
            return true;
        }
        if (entity instanceof Mob mob) {
            // Stand down — a Dazed brain drops its quarry and stops its stride.
            mob.setTarget(null);
            // Brain-driven mobs hold their target in memory, which setTarget alone does not clear.
            if (mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) {
                mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
            mob.getNavigation().stop();
        }
        // A glint circling just above the head.
        double circle = entity.tickCount * 0.5;
        // Width 0.6 gives a circle of radius 0.51.
        double radius = entity.getBbWidth() * 0.6 + 0.15;
        server.sendParticles(ColorParticleOption.create(ModParticles.POWDER_GLINT.get(), 0xFFF2C25A),
                entity.getX() + Math.cos(circle) * radius,
                entity.getY() + entity.getBbHeight() + 0.25,
                entity.getZ() + Math.sin(circle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        return true;
    }

    /** Dazed mobs refuse to take on a new target. */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Only a new, non-null target is refused, so the clearing in applyEffectTick still goes
        // through.
        if (event.getNewAboutToBeSetTarget() != null && event.getEntity().hasEffect(ModEffects.DAZED)) {
            event.setCanceled(true);
        }
    }
}
