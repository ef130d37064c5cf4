package com.melvabex.alchemy.powder;

import com.melvabex.registry.ModEffects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * Hides the affected entity: every ten ticks it and the mobs nearby that target
 * it drop their targets, no new targets involving it are set, and it cannot be seen.
 */
@EventBusSubscriber(modid = "melvabex")
public class VeiledEffect extends MobEffect {
    /**
     * Reach in blocks on each side of the entity's block, so the search box is 49 blocks wide.
     */
    private static final double LOSE_REACH = 24.0;

    public VeiledEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xA9C6E8);
    }

    /** Whether the entity has the veiled effect. */
    public static boolean isVeiled(LivingEntity entity) {
        return entity != null && entity.hasEffect(ModEffects.VEILED);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // This runs when the remaining duration is a multiple of ten, for example at 100, 90, 80
        // and so on.
        return duration % 10 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        hide(entity);
        // Returning true keeps the effect active.
        return true;
    }

    /** Makes the entity, if a mob, and every nearby mob targeting it drop their targets. */
    public static void hide(LivingEntity entity) {
        // Targets are only changed on the server.
        if (entity.level().isClientSide) {
            return;
        }
        if (entity instanceof Mob mob) {
            lose(mob);
        }
        // Both the plain target and the brain's ATTACK_TARGET memory are checked, because
        // brain-driven mobs keep their target in memory.
        for (Mob other : entity.level().getEntitiesOfClass(Mob.class,
                new AABB(entity.blockPosition()).inflate(LOSE_REACH),
                nearby -> nearby.getTarget() == entity
                        || (nearby.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)
                        && nearby.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null) == entity))) {
            lose(other);
        }
    }

    private static void lose(Mob mob) {
        mob.setTarget(null);
        // Memories are erased only when present.
        if (mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) {
            mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
        if (mob.getBrain().hasMemoryValue(MemoryModuleType.ANGRY_AT)) {
            mob.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
        }
    }

    /** Cancels new targets when either the target or the targeting entity is veiled. */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // A null target is never cancelled, so the target clearing in lose() still goes through. A
        // veiled mob also cannot pick up any new target.
        if (event.getNewAboutToBeSetTarget() != null
                && (isVeiled(event.getNewAboutToBeSetTarget()) || isVeiled(event.getEntity()))) {
            event.setCanceled(true);
        }
    }

    /** A veiled entity is never seen. */
    @SubscribeEvent
    public static void onVisibility(LivingEvent.LivingVisibilityEvent event) {
        if (isVeiled(event.getEntity())) {
            // A visibility factor of zero, so detection that scales by this factor never sees the
            // entity.
            event.modifyVisibility(0.0);
        }
    }
}
