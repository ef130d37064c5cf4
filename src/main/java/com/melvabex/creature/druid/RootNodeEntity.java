/*
 * A stationary mob that a druid raises with raise(), which spawns it on the server, stores its
 * kind ordinal and owner entity id in synced data, sets its health from config and plays a spawn
 * effect. On the server, tick() looks up the owner every few ticks and calls wither() once the
 * druid is missing, dead or vanishing. On the client, tick() watches the synced PULSES counter and
 * restarts a local pulseAge timer whenever it changes, which pulseAge(partialTick) exposes for
 * interpolation. When killed, die() plays a larger burst and passes the node to its druid's
 * onNodeDestroyed.
 */
package com.melvabex.creature.druid;

import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * A root node raised by a druid. It cannot be pushed, knocked back or leashed,
 * is not saved with the world, and withers away once its druid is gone or
 * vanishing. When destroyed it reports back to its druid.
 */
public class RootNodeEntity extends Mob {

    /**
     * Kinds are stored by ordinal in KIND and also shift the spawn sound's pitch, so reordering
     * constants changes both.
     */
    public enum Kind {
        SAP,
        THORN,
        SPORE;
    }

    /**
     * Read back through kind(), which wraps any out-of-range value instead of throwing.
     */
    private static final EntityDataAccessor<Integer> KIND =
        SynchedEntityData.defineId(RootNodeEntity.class, EntityDataSerializers.INT);
    /**
     * Holds a runtime entity id, resolved again with level().getEntity on every owner() call.
     */
    private static final EntityDataAccessor<Integer> OWNER =
        SynchedEntityData.defineId(RootNodeEntity.class, EntityDataSerializers.INT);
    /**
     * Only changes matter: clients compare it with shownPulses, never its absolute value.
     */
    private static final EntityDataAccessor<Integer> PULSES =
        SynchedEntityData.defineId(RootNodeEntity.class, EntityDataSerializers.INT);

    public static final int RISE_TICKS = 24;

    /**
     * The owner is checked once per 10 ticks, so a node can outlive its druid by up to 10 ticks.
     */
    private static final int OWNER_CHECK_INTERVAL = 10;

    private int shownPulses;
    /**
     * Starts at the cap of 100 so a fresh node shows no pulse; a client that first sees PULSES
     * above 0 still resets it on its first tick.
     */
    private int pulseAge = 100;

    public RootNodeEntity(EntityType<? extends RootNodeEntity> type, Level level) {
        super(type, level);
        xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 40.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
            .add(Attributes.ARMOR, 4.0);
    }

    @Nullable
    public static RootNodeEntity raise(ServerLevel level, DruidEntity owner, Kind kind,
                                       double x, double y, double z) {
        // If the entity type cannot create an instance, raise returns null and spawns nothing.
        RootNodeEntity node = ModEntities.ROOT_NODE.get().create(level);
        if (node == null) {
            return null;
        }
        node.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
        node.entityData.set(KIND, kind.ordinal());
        node.entityData.set(OWNER, owner.getId());
        // The config value replaces the base 40 from createAttributes; setHealth must follow so
        // the node starts full at the new maximum.
        node.getAttribute(Attributes.MAX_HEALTH).setBaseValue(BonConfig.COMMON.druidNodeHealth.getAsDouble());
        node.setHealth(node.getMaxHealth());
        // Together with removeWhenFarAway returning false, this keeps the node from despawning
        // while the druid lives.
        node.setPersistenceRequired();
        level.addFreshEntity(node);

        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ROOTED_DIRT.defaultBlockState()),
            x,
            y + 0.2,
            z,
            24,
            0.4,
            0.2,
            0.4,
            0.1);
        level.sendParticles(ModParticles.RESEARCH_SPARK.get(), x, y + 0.6, z, 10, 0.35, 0.4, 0.35, 0.02);
        // Pitch is 0.9 for SAP, 1.0 for THORN and 1.1 for SPORE.
        level.playSound(null, x, y, z, ModSounds.NODE_AWAKEN.get(), node.getSoundSource(), 1.0F, 0.9F + kind.ordinal() * 0.1F);
        return node;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(KIND, 0);
        builder.define(OWNER, 0);
        builder.define(PULSES, 0);
    }

    public Kind kind() {
        // floorMod keeps negatives in range, e.g. 4 gives 1 (THORN) and -1 gives 2 (SPORE).
        return Kind.values()[Math.floorMod(entityData.get(KIND), Kind.values().length)];
    }

    @Nullable
    public Entity owner() {
        // Null when the id no longer resolves, which tick() treats as a lost owner.
        return level().getEntity(entityData.get(OWNER));
    }

    public void pulse() {
        entityData.set(PULSES, entityData.get(PULSES) + 1);
    }

    public float pulseAge(float partialTick) {
        // Adds the frame fraction for smooth rendering, e.g. pulseAge 5 at partialTick 0.5 gives
        // 5.5.
        return pulseAge + partialTick;
    }

    /**
     * No goals are added, so the node never moves or attacks on its own.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    public void knockback(double strength, double x, double z) {
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    protected boolean shouldDropLoot() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WOOD_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.NODE_BREAK.get();
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            // Client only: a changed counter restarts the timer at 0; otherwise the timer counts
            // up and stops at 100.
            int pulses = entityData.get(PULSES);
            if (pulses != shownPulses) {
                shownPulses = pulses;
                pulseAge = 0;
            } else if (pulseAge < 100) {
                pulseAge++;
            }
            return;
        }
        if (tickCount % OWNER_CHECK_INTERVAL == 0) {
            Entity owner = owner();
            // Withers when the id resolves to nothing, to a non-druid, or to a druid that is dead
            // or vanishing.
            if (!(owner instanceof DruidEntity druid) || !druid.isAlive() || druid.isVanishing()) {
                wither();
            }
        }
    }

    /**
     * Removes the node with a small burst of rooted dirt particles.
     */
    public void wither() {
        // The isRemoved check stops repeated calls from emitting more particles, and on the client
        // the call does nothing.
        if (!isRemoved() && level() instanceof ServerLevel level) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ROOTED_DIRT.defaultBlockState()),
                getX(),
                getY() + 0.3,
                getZ(),
                12,
                0.3,
                0.3,
                0.3,
                0.05);
            discard();
        }
    }

    @Override
    public void die(DamageSource source) {
        // Runs the normal death handling first; the effects and the report below happen only on
        // the server.
        super.die(source);
        if (level() instanceof ServerLevel level) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.MANGROVE_ROOTS.defaultBlockState()),
                getX(),
                getY() + 0.6,
                getZ(),
                40,
                0.4,
                0.5,
                0.4,
                0.15);
            level.sendParticles(ModParticles.RESEARCH_SPARK.get(), getX(), getY() + 0.8, getZ(), 24, 0.4, 0.5, 0.4, 0.08);
            level.sendParticles(ModParticles.LEAF_BIT.get(), getX(), getY() + 0.8, getZ(), 16, 0.4, 0.4, 0.4, 0.15);
            // If the druid can no longer be found, the destruction goes unreported.
            if (owner() instanceof DruidEntity druid) {
                druid.onNodeDestroyed(this);
            }
        }
    }
}
