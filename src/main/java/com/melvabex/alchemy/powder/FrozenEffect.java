package com.melvabex.alchemy.powder;

import com.melvabex.MelvaBex;
import com.melvabex.network.FrozenPayload;
import com.melvabex.registry.ModEffects;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Frozen — a Frozen entity is held in place: its movement is cancelled every tick, and while frozen
 * it deals no damage and a player can neither attack nor use items, blocks or entities. Clients
 * learn of it from a targeted {@link FrozenPayload} sent when it is applied, when it ends and when
 * a player starts tracking the entity.
 */
@EventBusSubscriber(modid = "melvabex")
public class FrozenEffect extends MobEffect {

    /**
     * ADD_MULTIPLIED_TOTAL with -1.0 scales the final value by (1 − 1) = 0. The shared id is fine
     * because each attribute is separate.
     */
    public FrozenEffect() {
        super(MobEffectCategory.HARMFUL, 0xBEEAF8);
        // Speed, jump and flight all drop to nothing.
        this.addAttributeModifier(Attributes.MOVEMENT_SPEED, MelvaBex.id("frozen_still"),
                -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        this.addAttributeModifier(Attributes.JUMP_STRENGTH, MelvaBex.id("frozen_still"),
                -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        this.addAttributeModifier(Attributes.FLYING_SPEED, MelvaBex.id("frozen_still"),
                -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /** True for a living entity under the Frozen effect. */
    public static boolean isFrozen(Entity entity) {
        // False for null and for non-living entities, so a damage source with no entity is never
        // treated as frozen.
        return entity instanceof LivingEntity living && living.hasEffect(ModEffects.FROZEN);
    }

    /** Applies every tick of the duration. */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Every tick, so movement never builds up between ticks.
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Locked in place: horizontal motion stops and it cannot rise; falling motion is kept.
        Vec3 motion = entity.getDeltaMovement();
        // Upward y of 0.3 becomes 0, while a fall of -0.4 is kept, so a frozen entity in the air
        // still drops.
        entity.setDeltaMovement(0.0, Math.min(0.0, motion.y), 0.0);
        if (entity instanceof Mob mob) {
            mob.getNavigation().stop();
        }
        // Hold the freeze meter at least one tick short of full.
        entity.setTicksFrozen(Math.max(entity.getTicksFrozen(), entity.getTicksRequiredToFreeze() - 1));
        return true;
    }

    // Client sync — the chill crosses the wire as its own payload.

    private static void tell(LivingEntity entity, int ticksRemaining) {
        // Only the server sends payloads.
        if (!(entity.level() instanceof ServerLevel server)) {
            return;
        }
        FrozenPayload payload = new FrozenPayload(entity.getId(), ticksRemaining);
        for (ServerPlayer player : server.players()) {
            // Within 160 blocks, compared squared to match distanceToSqr; the frozen player always
            // hears of itself. Players without the channel are skipped so they are never sent an
            // unknown payload.
            if ((player == entity || player.distanceToSqr(entity) < 160.0 * 160.0)
                    && player.connection != null && player.connection.hasChannel(FrozenPayload.TYPE)) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    @SubscribeEvent
    public static void onAdded(MobEffectEvent.Added event) {
        if (!event.getEffectInstance().is(ModEffects.FROZEN)) {
            return;
        }
        LivingEntity entity = event.getEntity();
        // Sent on every application, including a refresh, so clients get the new duration.
        tell(entity, event.getEffectInstance().getDuration());
        // The freezing sound plays only on first application, not on a refresh.
        if (event.getOldEffectInstance() == null && entity.level() instanceof ServerLevel server) {
            server.playSound(null, entity.blockPosition(), SoundEvents.GLASS_PLACE, SoundSource.NEUTRAL, 0.8F, 1.4F);
        }
    }

    @SubscribeEvent
    public static void onExpired(MobEffectEvent.Expired event) {
        if (event.getEffectInstance() != null && event.getEffectInstance().is(ModEffects.FROZEN)) {
            // The instance may be null here, so it is checked before its type.
            thaw(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onRemoved(MobEffectEvent.Remove event) {
        if (event.getEffectInstance() != null && event.getEffectInstance().is(ModEffects.FROZEN)) {
            thaw(event.getEntity());
        }
    }

    /** Thaw — tells clients, shatters the ice and clears the freeze meter. */
    private static void thaw(LivingEntity entity) {
        // A remaining time of 0 tells clients the effect is over. It runs before the server check
        // because tell makes its own.
        tell(entity, 0);
        if (!(entity.level() instanceof ServerLevel server)) {
            return;
        }
        server.playSound(null, entity.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.9F, 1.2F);
        server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ICE.defaultBlockState()),
                entity.getX(), entity.getY() + entity.getBbHeight() / 2.0F, entity.getZ(),
                30, entity.getBbWidth() / 2.0F, entity.getBbHeight() / 3.0F, entity.getBbWidth() / 2.0F, 0.1);
        // Clear the freeze meter at once.
        entity.setTicksFrozen(0);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only a server player tracking a living entity needs the state.
        if (!(event.getTarget() instanceof LivingEntity living) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MobEffectInstance effect = living.getEffect(ModEffects.FROZEN);
        if (effect != null && player.connection != null && player.connection.hasChannel(FrozenPayload.TYPE)) {
            // Sends the remaining duration, so a late viewer matches the current freeze.
            PacketDistributor.sendToPlayer(player, new FrozenPayload(living.getId(), effect.getDuration()));
        }
    }

    // Behaviour — cannot hit or act while holding still.

    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        // The attacker is the source's entity, so this covers both melee and projectiles owned by
        // a frozen entity.
        if (isFrozen(event.getSource().getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        // These player actions are blocked only for players, since the events carry a Player.
        cancelIfFrozen(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        cancelIfFrozen(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelIfFrozen(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        cancelIfFrozen(event.getEntity(), event);
    }

    @SubscribeEvent
    public static void onBreak(PlayerInteractEvent.LeftClickBlock event) {
        cancelIfFrozen(event.getEntity(), event);
    }

    private static void cancelIfFrozen(Player player, ICancellableEvent event) {
        if (isFrozen(player)) {
            event.setCanceled(true);
        }
    }
}
