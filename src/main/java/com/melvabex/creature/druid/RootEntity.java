/*
 * Spawns a brief root upthrust whose fiery flag, size and lifetime are synced to clients. erupt
 * sets these before adding it to the world. emergence maps age to a height factor that rises over
 * RISE_TICKS and sinks over the last SINK_TICKS. On the client, tick runs one eruption hook and
 * sheds flames while the roots stand; the server discards them at the end of their lifetime.
 */
package com.melvabex.creature.druid;

import com.melvabex.client.ClientHooks;
import com.melvabex.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * One root upthrust: it lifts out of the ground, holds for a few ticks, and sinks back
 * before being discarded at the end of its lifetime.
 */
public class RootEntity extends Entity {
    private static final EntityDataAccessor<Boolean> FIERY =
        SynchedEntityData.defineId(RootEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> SIZE =
        SynchedEntityData.defineId(RootEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> LIFETIME =
        SynchedEntityData.defineId(RootEntity.class, EntityDataSerializers.INT);

    public static final int RISE_TICKS = 4;
    public static final int SINK_TICKS = 9;

    public RootEntity(EntityType<? extends RootEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * A random yaw keeps neighbouring roots from all facing the same way.
     */
    public static void erupt(ServerLevel level, double x, double y, double z, boolean fiery, float size, int lifetime) {
        RootEntity roots = ModEntities.ROOTS.get().create(level);
        if (roots == null) return;
        roots.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
        roots.entityData.set(FIERY, fiery);
        roots.entityData.set(SIZE, size);
        roots.entityData.set(LIFETIME, lifetime);
        level.addFreshEntity(roots);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FIERY, false);
        builder.define(SIZE, 1.0F);
        builder.define(LIFETIME, 34);
    }

    public boolean isFiery() {
        return entityData.get(FIERY);
    }

    public float getSize() {
        return entityData.get(SIZE);
    }

    public int getLifetime() {
        return entityData.get(LIFETIME);
    }

    /** 0 underground → 1 fully raised, easing out on the rise and in on the sink. */
    public float emergence(float partialTick) {
        float age = this.tickCount + partialTick;
        float rise = Math.clamp(age / RISE_TICKS, 0.0F, 1.0F);
        // Sinking starts SINK_TICKS before the lifetime ends. Example with lifetime 34: at age 2
        // rise is 0.5, giving 0.75; at age 30 sink is (30 - 25) / 9, about 0.556, giving about
        // 0.69; at age 34 it is 0. A lifetime under 13 lets rise and sink overlap.
        float sink = Math.clamp((age - (getLifetime() - SINK_TICKS)) / SINK_TICKS, 0.0F, 1.0F);
        return (1.0F - (1.0F - rise) * (1.0F - rise)) * (1.0F - sink * sink);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            if (this.tickCount == 1) {
                ClientHooks.rootsErupted(this); // once, on the first client tick
            }
            // Flames every second tick until sinking begins, spread about ±0.35 and up to 1.4
            // blocks times the size, drifting slowly upward.
            if (isFiery() && this.tickCount % 2 == 0 && this.tickCount < getLifetime() - SINK_TICKS) {
                this.level().addParticle(ParticleTypes.FLAME,
                    this.getX() + (this.random.nextDouble() - 0.5) * 0.7 * getSize(),
                    this.getY() + this.random.nextDouble() * 1.4 * getSize(),
                    this.getZ() + (this.random.nextDouble() - 0.5) * 0.7 * getSize(),
                    0.0, 0.03, 0.0);
            }
        } else if (this.tickCount >= getLifetime()) {
            // Removal is left to the server; the client copy only draws effects.
            this.discard();
        }
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    /**
     * Not written to disk, so roots caught in an unloading chunk are simply gone.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
