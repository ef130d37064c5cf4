/*
 * Defines the small ice projectile that a frost bomb sprays. fly builds a shard with a position, a
 * velocity and an owner, and leaves it to the caller to add to the level. A hit on any entity
 * other than the owner deals damage and adds freeze ticks. On the server, any hit bursts into
 * snowflakes and a glass sound and removes the shard, and tick also removes it once it outlives
 * LIFETIME.
 */
package com.melvabex.alchemy.powder;

import com.melvabex.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A shard of ice sprayed by a frost bomb. It wounds and chills what it hits and shatters on
 * anything, or melts away after a short flight.
 */
public class IceShard extends ThrowableProjectile {

    private static final float DAMAGE = 2.0F;
    /**
     * This is added to the target's frozen ticks on each hit, subject to the cap in onHitEntity.
     */
    private static final int CHILL_TICKS = 60;
    /**
     * LIFETIME is in ticks; since tick discards only when tickCount exceeds 40, a shard is removed
     * on its 41st tick, about two seconds of flight.
     */
    private static final int LIFETIME = 40;

    public IceShard(EntityType<? extends IceShard> type, Level level) {
        super(type, level);
    }

    /** A shard leaving pos with the given flight, credited to the thrower. */
    public static IceShard fly(ServerLevel level, Vec3 pos, Vec3 flight, @Nullable Entity thrower) {
        // fly only sets the position, motion and owner; the shard does not exist in the world
        // until the caller adds it with addFreshEntity.
        IceShard shard = new IceShard(ModEntities.ICE_SHARD.get(), level);
        shard.setPos(pos);
        shard.setDeltaMovement(flight);
        shard.setOwner(thrower);
        return shard;
    }

    /**
     * The shard defines no synced data beyond what its projectile base gives it.
     */
    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount > LIFETIME) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        // A shard never turns on its thrower.
        if (target == getOwner()) return;
        // The damage source names the shard as the direct cause and the owner as the attacker, so
        // harm is credited to the thrower.
        target.hurt(damageSources().thrown(this, getOwner()), DAMAGE);
        if (target instanceof LivingEntity living && living.canFreeze()) {
            // The chill stacks but is capped at 20 ticks past the freezing point. For example, if
            // freezing needs 140 ticks and the target holds 100, then min(160, 160) gives 160; if
            // it holds 130, then min(160, 190) still gives 160.
            living.setTicksFrozen(Math.min(living.getTicksRequiredToFreeze() + 20, living.getTicksFrozen() + CHILL_TICKS));
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // This runs only on the server and only while the shard is still in the level, so the
        // burst and sound play once before discard.
        if (level() instanceof ServerLevel server && !isRemoved()) {
            server.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(), getZ(), 6, 0.1, 0.1, 0.1, 0.05);
            server.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 0.3F, 1.6F);
            discard();
        }
    }
}
