/*
 * Places short-lived ground markers that carry a radius, a fuse length and a kind, all synced to
 * clients. place writes these values before adding the entity so they travel with the spawn.
 * progress and fade turn the entity's age into 0-to-1 values. The server discards the mark
 * FADE_TICKS after the fuse, and it is never saved with the chunk.
 */
package com.melvabex.creature.druid;

import com.melvabex.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A warning mark on the ground with a radius and a fuse; it fades out after the fuse runs
 * out and is then discarded.
 */
public class GroundMarkEntity extends Entity {
    /**
     * Stored in KIND by ordinal, so reordering the constants changes what existing values mean.
     */
    public enum Kind { SEED, THORN }

    private static final EntityDataAccessor<Float> RADIUS =
        SynchedEntityData.defineId(GroundMarkEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> FUSE =
        SynchedEntityData.defineId(GroundMarkEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> KIND =
        SynchedEntityData.defineId(GroundMarkEntity.class, EntityDataSerializers.INT);

    public static final int FADE_TICKS = 5;

    public GroundMarkEntity(EntityType<? extends GroundMarkEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void place(ServerLevel level, double x, double y, double z, float radius, int fuse, Kind kind) {
        GroundMarkEntity mark = ModEntities.GROUND_MARK.get().create(level);
        if (mark == null) return;
        mark.moveTo(x, y, z, 0.0F, 0.0F);
        mark.entityData.set(RADIUS, radius);
        mark.entityData.set(FUSE, fuse);
        mark.entityData.set(KIND, kind.ordinal());
        level.addFreshEntity(mark);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RADIUS, 2.0F);
        builder.define(FUSE, 40);
        builder.define(KIND, 0);
    }

    public float radius() {
        return entityData.get(RADIUS);
    }

    public Kind kind() {
        // floorMod keeps any stored integer in range, e.g. 5 becomes 1 (THORN) and -1 also becomes
        // 1.
        return Kind.values()[Math.floorMod(entityData.get(KIND), Kind.values().length)];
    }

    /** 0 freshly placed → 1 when the fuse has run out. */
    public float progress(float partialTick) {
        // Max(1, fuse) avoids dividing by zero; example: fuse 40 at tick 20 with partial 0.5 gives
        // 20.5 / 40 = 0.5125.
        return Math.clamp((this.tickCount + partialTick) / Math.max(1, entityData.get(FUSE)), 0.0F, 1.0F);
    }

    /** 1 until the fuse runs out, then fading to 0 over {@link #FADE_TICKS}. */
    public float fade(float partialTick) {
        // Example with fuse 40: tick 42 gives 1 - 2/5 = 0.6, and tick 45 gives 0, the same tick at
        // which the server discards it.
        return Math.clamp(1.0F - (this.tickCount + partialTick - entityData.get(FUSE)) / FADE_TICKS, 0.0F, 1.0F);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide && this.tickCount >= entityData.get(FUSE) + FADE_TICKS) {
            this.discard();
        }
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    /**
     * Together with the empty save methods, a mark is dropped when its chunk unloads rather than
     * restored later.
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
