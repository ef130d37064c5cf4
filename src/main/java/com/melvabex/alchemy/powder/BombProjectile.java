/*
 * A thrown projectile that, on the server, reads a powder id from its item's component, looks it
 * up as a PowderKind and, if one is found, bursts it at the impact point. The burst applies a
 * radius-limited blast to living entities, adds a ring of ice shards for the shrapnel trait,
 * spawns a lingering cloud entity and sends particles. Clients only draw a leaf trail while it
 * flies. Every server-side hit plays the burst sound and discards the projectile, even when the
 * powder is absent or unknown.
 */
package com.melvabex.alchemy.powder;

import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModDamageTypes;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown Plant Bomb. It bursts on impact, releasing the blast and lingering cloud of the powder
 * stored on its item.
 */
public class BombProjectile extends ThrowableItemProjectile {

    public BombProjectile(EntityType<? extends BombProjectile> type, Level level) {
        super(type, level);
    }

    public BombProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.PLANT_BOMB.get(), thrower, level);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.PLANT_BOMB.get();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    /** Leaf trail while in flight. */
    @Override
    public void tick() {
        super.tick();
        // Runs on the client only, on every second tick, so the trail is drawn locally and never
        // sent from the server.
        if (level().isClientSide && tickCount % 2 == 0) {
            level().addParticle(ModParticles.LEAF_BIT.get(), getX(), getY() + 0.1, getZ(), 0.0, 0.01, 0.0);
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Clients stop here, so only the server resolves the burst, plays the sound and removes
        // the entity.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // Burst just off a wall rather than inside it.
        Vec3 blast = result instanceof BlockHitResult br && br.getDirection().getAxis().isHorizontal()
                ? position().add(Vec3.atLowerCornerOf(br.getDirection().getNormal()).scale(0.4))
                : position();
        // With no powder, or an id PowderKind cannot resolve, nothing bursts, but the sound still
        // plays and the projectile is still discarded.
        ResourceLocation powder = getItem().get(ModComponents.POWDER.get());
        if (powder != null) {
            PowderKind.get(server.registryAccess(), powder)
                    .ifPresent(kind -> burst(server, powder, kind, blast));
        }
        server.playSound(null, blast.x, blast.y, blast.z, ModSounds.BOMB_BURST.get(),
                SoundSource.NEUTRAL, 1.2f, 0.9f + random.nextFloat() * 0.2f);
        discard();
    }

    /**
     * Burst — the powder's blast on everything in range, its shrapnel if it has any, and its
     * lingering cloud.
     */
    private void burst(ServerLevel server, ResourceLocation powder, PowderKind kind, Vec3 blast) {
        float radius = kind.radius();
        // This may be null, and then no entity is skipped as the thrower.
        Entity thrower = getOwner();

        // Blast — a Gong powder hits with its own damage type and falls off more steeply.
        boolean transcendent = kind.trait().filter(t -> t == PowderKind.Trait.GONG).isPresent();
        kind.bomb().ifPresent(c -> {
            // The search box is a cube, so entities in its corners reach this loop and are dropped
            // by the distance check below.
            AABB area = new AABB(blast, blast).inflate(radius);
            for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
                if (living == thrower || living.isSpectator()) {
                    continue;
                }
                // Distance is measured to the target's mid-height, so a target standing at the
                // blast point is still half its height away.
                Vec3 feel = living.position().add(0.0, living.getBbHeight() * 0.5, 0.0).subtract(blast);
                double dist = feel.length();
                if (dist > radius) {
                    continue;
                }
                // Knockback — weaker the farther from the blast.
                if (c.knockback() > 0) {
                    // Force falls off linearly to zero at the edge. With knockback 2, radius 4 and
                    // distance 1, force is 1.5 and the upward push is 0.25 + 0.525 = 0.775.
                    double force = c.knockback() * (1 - dist / radius);
                    // A near-zero offset cannot be normalized, so a target at the centre is pushed
                    // straight up.
                    Vec3 push = dist < 1.0e-3 ? new Vec3(0, 1, 0) : feel.normalize();
                    living.push(push.x * force, 0.25 + force * 0.35, push.z * force);
                    living.hurtMarked = true;
                }
                if (c.damage() > 0) {
                    // At the edge a normal blast keeps half its damage and a Gong blast keeps a
                    // quarter. With damage 10, radius 4 and distance 2, that is 7.5 for a normal
                    // blast and 6.25 for a Gong blast.
                    float damage = (float) (c.damage()
                            * (1 - dist / radius * (transcendent ? 0.75 : 0.5)));
                    living.hurt(transcendent
                            ? ModDamageTypes.source(server, ModDamageTypes.GONG, this, thrower)
                            : server.damageSources().thrown(this, thrower), damage);
                }
            }
        });

        // Shrapnel — a ring of ice shards sprayed outward.
        if (kind.trait().filter(t -> t == PowderKind.Trait.SHRAPNEL).isPresent()) {
            int shards = 14;
            // A random start bearing rotates the whole ring, and each shard then sits 2π/14 apart
            // with up to ±0.15 rad of jitter.
            double bearing = random.nextDouble() * Math.PI * 2.0;
            for (int i = 0; i < shards; i++) {
                double angle = bearing + i * Math.PI * 2.0 / shards + (random.nextDouble() - 0.5) * 0.3;
                double speed = 0.85 + random.nextDouble() * 0.35;
                double lift = 0.05 + random.nextDouble() * 0.22;
                Vec3 flight = new Vec3(Math.cos(angle) * speed, lift, Math.sin(angle) * speed);
                // Each shard starts 0.3 out along its own heading and 0.45 up.
                server.addFreshEntity(IceShard.fly(server, blast.add(Math.cos(angle) * 0.3, 0.45, Math.sin(angle) * 0.3), flight, thrower));
            }
        }

        // The lingering powder cloud.
        server.addFreshEntity(PowderCloud.of(ModEntities.POWDER_CLOUD.get(), server, powder, kind, thrower, blast));

        // Sets the alpha to fully opaque on the powder's RGB colour.
        int tinted = 0xFF000000 | kind.color();
        // With a count of 0, the offset values are passed to the single ring particle as its
        // motion, which carries radius × 1.2 to it.
        server.sendParticles(ColorParticleOption.create(ModParticles.POWDER_RING.get(), tinted),
                blast.x, blast.y + 0.06, blast.z, 0, radius * 1.2, 0.0, 0.0, 1.0);
        server.sendParticles(ColorParticleOption.create(ModParticles.POWDER_PUFF.get(), tinted),
                blast.x, blast.y + 0.4, blast.z, 30, radius * 0.3, 0.3, radius * 0.3, 0.06);
        server.sendParticles(ModParticles.LEAF_BIT.get(),
                blast.x, blast.y + 0.4, blast.z, 24, 0.3, 0.3, 0.3, 0.25);
        server.sendParticles(ColorParticleOption.create(ModParticles.POWDER_GLINT.get(), tinted),
                blast.x, blast.y + 0.7, blast.z, 14, radius * 0.35, 0.5, radius * 0.35, 0.08);
    }
}
