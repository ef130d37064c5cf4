/*
 * Lingering powder cloud entity that sits at one point for a synced number of ticks, shrinking
 * from its full radius to half. The server applies the powder kind's status effects and trait
 * behaviour to living things inside it, and the client draws particles. Kind id, radius, duration,
 * colour and owner live in synced entity data so both sides agree, while age is a local counter
 * advanced each tick and saved to NBT. Every tick vortex and shrapnel clouds push mobs on both
 * sides. On the server the first tick and every fifth tick call act, which applies effects and
 * per-mob trait touches, and only at age 1 fires a one-off burst.
 */
package com.melvabex.alchemy.powder;

import com.melvabex.creature.druid.RootEntity;
import com.melvabex.plant.block.LabyrinthPlants;
import com.melvabex.registry.ModDamageTypes;
import com.melvabex.registry.ModParticles;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PowderCloud extends Entity {
    /**
     * The kind is synced as the string form of its resource id; its empty default means no kind
     * has been set yet.
     */
    private static final EntityDataAccessor<String> KIND = SynchedEntityData.defineId(PowderCloud.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(PowderCloud.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.defineId(PowderCloud.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(PowderCloud.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(PowderCloud.class, EntityDataSerializers.OPTIONAL_UUID);

    private static final int PERIOD = 5; // ticks between effect pulses

    /**
     * Thrower's UUID on the server side; it is mirrored into OWNER because everyTick also runs on
     * the client, where this field stays null for a cloud that arrived over the network.
     */
    @Nullable
    private UUID owner;
    /**
     * Ticks since spawn, advanced on both sides and saved, so life, radius, pulse timing and
     * expiry all continue correctly after a reload.
     */
    private int age;

    /**
     * Three-state cache: null means not resolved yet, empty means resolved to no trait or an
     * unknown kind, and present holds the trait. It is not saved, so it is resolved again after
     * load.
     */
    @Nullable
    private Optional<PowderKind.Trait> trait;

    /**
     * With noPhysics set, the cloud's movement ignores block collision.
     */
    public PowderCloud(EntityType<? extends PowderCloud> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Copies radius, duration and colour from the powder into synced data and records the owner in
     * both the field and OWNER; it does not add the entity to the level.
     */
    public static PowderCloud of(EntityType<PowderCloud> type, Level level, ResourceLocation kind, PowderKind powder,
                                 @Nullable Entity owner, Vec3 at) {
        PowderCloud cloud = new PowderCloud(type, level);
        cloud.entityData.set(KIND, kind.toString());
        cloud.entityData.set(RADIUS, powder.radius());
        cloud.entityData.set(DURATION, powder.duration());
        cloud.entityData.set(COLOR, powder.color());
        cloud.owner = owner == null ? null : owner.getUUID();
        cloud.entityData.set(OWNER, Optional.ofNullable(cloud.owner));
        cloud.setPos(at);
        return cloud;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults hold until of or readAdditionalSaveData overwrite them; the empty KIND
        // keeps trait() from caching a result too early.
        builder.define(KIND, "");
        builder.define(RADIUS, 2.5F);
        builder.define(DURATION, 100);
        builder.define(COLOR, 0xFFFFFF);
        builder.define(OWNER, Optional.empty());
    }

    /** The kind's trait, resolved once from the synced kind id. */
    public Optional<PowderKind.Trait> trait() {
        // While KIND is still empty (synced data not arrived), empty is returned without caching,
        // so a later call retries. Once KIND is set, the result is cached, including empty when
        // the id fails to parse or is missing from the registry.
        if (trait == null) {
            Optional<PowderKind> kind = Optional.ofNullable(ResourceLocation.tryParse(entityData.get(KIND)))
                    .flatMap(id -> PowderKind.get(level().registryAccess(), id));
            if (kind.isEmpty() && entityData.get(KIND).isEmpty()) {
                return Optional.empty(); // kind id not set yet: retry later
            }
            trait = kind.flatMap(PowderKind::trait);
        }
        return trait;
    }

    /** 0 just thrown → 1 spent. */
    public float life(float partialTick) {
        // Math.max guards a zero duration; for example, duration 100, age 50 and partialTick 0.5
        // give 50.5 / 100 = 0.505.
        return Mth.clamp((age + partialTick) / Math.max(1, entityData.get(DURATION)), 0.0F, 1.0F);
    }

    /** Full radius, before it shrinks with age. */
    public float fullRadius() {
        return entityData.get(RADIUS);
    }

    /** Current radius: shrinks to half the full radius over the cloud's life. */
    public float radius() {
        // The 0.5F factor makes the division float; with RADIUS 2.5 and duration 100, age 50 gives
        // 2.5 × 0.75 = 1.875, and age 100 gives 1.25.
        return entityData.get(RADIUS) * (1F - 0.5F * age / Math.max(1, entityData.get(DURATION)));
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        // Vortex and shrapnel act on mobs every tick for smooth motion, not just on the sample pulse.
        trait().filter(t -> t == PowderKind.Trait.VORTEX || t == PowderKind.Trait.SHRAPNEL).ifPresent(this::everyTick);
        // The client only draws and returns, so expiry and the effect pulses happen solely on the
        // server.
        if (level().isClientSide) {
            drift();
            return;
        }
        // With duration 100 the cloud is discarded on the tick age reaches 100, so pulses run at
        // ages 1, 5, 10 … 95.
        if (age >= entityData.get(DURATION)) {
            discard();
            return;
        }
        // The kind is looked up in the registry on every pulse rather than cached; an unknown id
        // simply skips the pulse.
        if (age == 1 || age % PERIOD == 0) {
            Optional<PowderKind> kind = Optional.ofNullable(ResourceLocation.tryParse(entityData.get(KIND)))
                    .flatMap(id -> PowderKind.get(level().registryAccess(), id));
            kind.ifPresent(k -> act((ServerLevel) level(), k));
        }
    }

    /**
     * Client-side look of the cloud: ground-hugging puffs, occasional glints and trait-specific
     * particles. Every draw picks a fresh spot inside the radius, so the cloud reads as a diffuse
     * spread, not a marked circle.
     */
    private void drift() {
        // COLOR holds only RGB, so full alpha is ORed in for the colour particle.
        int color = 0xFF000000 | entityData.get(COLOR);
        float radius = radius();
        var puff = ColorParticleOption.create(ModParticles.POWDER_PUFF.get(), color);
        // The puff count grows with the current radius: 2.5 gives 1 + 1 = 2 puffs per tick, and 5
        // gives 4.
        int puffs = 1 + (int) (radius * 0.6F);
        for (int i = 0; i < puffs; i++) {
            double[] at = inDisc(radius);
            // Multiplying two uniform draws biases the result toward 0, so most puffs sit low.
            double height = random.nextDouble() * random.nextDouble() * 1.4; // hugging ground
            level().addParticle(puff, at[0], getY() + height, at[1], 0.0, 0.006, 0.0);
        }
        if (tickCount % 3 == 0) {
            double[] at = inDisc(radius);
            level().addParticle(ColorParticleOption.create(ModParticles.POWDER_GLINT.get(), color),
                    at[0], getY() + 0.3 + random.nextDouble() * 1.1, at[1], 0.0, 0.0, 0.0);
        }
        trait().ifPresent(trait -> {
            // One spot is drawn for every trait each tick, even when that trait's branch emits
            // nothing this tick.
            double[] at = inDisc(radius);
            switch (trait) {
                case ROOTS -> {
                    if (tickCount % 4 == 0) {
                        level().addParticle(ModParticles.LEAF_BIT.get(),
                                at[0], getY() + 0.1, at[1], 0.0, 0.12, 0.0);
                    }
                }
                case FROST -> {
                    if (tickCount % 2 == 0) {
                        level().addParticle(ModParticles.FROST_FLAKE.get(),
                                at[0], getY() + 1.4 + random.nextDouble() * 0.6, at[1], 0.0, -0.02, 0.0);
                    }
                }
                case DOUSE -> {
                    if (tickCount % 2 == 0) {
                        level().addParticle(ModParticles.DEW_GLINT.get(),
                                at[0], getY() + random.nextDouble() * 1.2, at[1], 0.0, 0.0, 0.0);
                    }
                }
                case SCARE_CREEPERS -> {
                    if (tickCount % 6 == 0) {
                        level().addParticle(ModParticles.CAT_PAW.get(),
                                at[0], getY() + 0.2, at[1], 0.0, 0.02, 0.0);
                    }
                }
                case REVEAL -> {
                    // a ring once a second, not flicker every tick
                    if (tickCount % 20 == 1) {
                        // The ring particle receives the full, unshrunk radius through its x-speed
                        // argument.
                        level().addParticle(ColorParticleOption.create(ModParticles.POWDER_RING.get(), color),
                                getX(), getY() + 0.06, getZ(), entityData.get(RADIUS), 0.0, 0.0);
                    }
                }
                case VEIL -> {
                    level().addParticle(ModParticles.MOON_DUST.get(),
                            at[0], getY() + random.nextDouble() * 1.6, at[1], 0.0, 0.0, 0.0);
                    // thicker haze than the other kinds
                    for (int i = 0; i < 2; i++) {
                        double[] spot = inDisc(radius);
                        level().addParticle(ColorParticleOption.create(ModParticles.POWDER_PUFF.get(), 0xFFDCE6F6),
                                spot[0], getY() + 0.3 + random.nextDouble() * 1.7, spot[1], 0.0, 0.004, 0.0);
                    }
                    if (tickCount % 4 == 0) {
                        double[] spot = inDisc(radius);
                        level().addParticle(ColorParticleOption.create(ModParticles.POWDER_GLINT.get(), 0xFFE8F0FF),
                                spot[0], getY() + 0.4 + random.nextDouble() * 1.4, spot[1], 0.0, 0.01, 0.0);
                    }
                }
                case VORTEX -> {
                    // leaf bits swirling around the centre and drifting inward
                    for (int i = 0; i < 2; i++) {
                        // Two leaves per tick between 0.4 and 1.0 of the radius; their velocity is
                        // the tangent (-oz, ox)/dist plus half the inward direction, scaled by
                        // 0.18, so they circle and close in.
                        double angle = random.nextDouble() * Math.PI * 2;
                        double dist = radius * (0.4 + random.nextDouble() * 0.6);
                        double ox = Math.cos(angle) * dist;
                        double oz = Math.sin(angle) * dist;
                        double swirl = 0.18;
                        level().addParticle(ModParticles.LEAF_BIT.get(),
                                getX() + ox, getY() + 0.2 + random.nextDouble() * 1.2, getZ() + oz,
                                (-oz / dist - ox / dist * 0.5) * swirl, 0.03,
                                (ox / dist - oz / dist * 0.5) * swirl);
                    }
                }
                // At tickCount 1, 5 and 10 the rings rise by 0.04 per tick (0.14, 0.3, 0.5 above
                // the base) and grow to 0.85, 1.05 and 1.3 times the full radius.
                case GONG -> {
                    // three expanding rings, as if the gong was struck
                    if (tickCount == 1 || tickCount == 5 || tickCount == 10) {
                        level().addParticle(ColorParticleOption.create(ModParticles.POWDER_RING.get(), color),
                                getX(), getY() + 0.1 + tickCount * 0.04, getZ(),
                                entityData.get(RADIUS) * (0.8 + tickCount * 0.05), 0.0, 0.0);
                    }
                    if (tickCount < 16 && tickCount % 2 == 0) {
                        // The vanilla note particle reads its first speed argument as a colour,
                        // here one of 25 steps from 0 to 1.
                        level().addParticle(net.minecraft.core.particles.ParticleTypes.NOTE,
                                at[0], getY() + 0.6 + random.nextDouble(), at[1],
                                random.nextInt(25) / 24.0, 0.0, 0.0);
                    }
                }
                case SHRAPNEL -> {
                    if (tickCount % 2 == 0) {
                        level().addParticle(net.minecraft.core.particles.ParticleTypes.SNOWFLAKE,
                                at[0], getY() + 0.1 + random.nextDouble() * 0.8, at[1],
                                0.0, 0.01, 0.0);
                    }
                    if (tickCount % 3 == 0) { // glints on the ground
                        double[] spot = inDisc(radius);
                        level().addParticle(ColorParticleOption.create(ModParticles.POWDER_GLINT.get(), 0xFFF2FBFF),
                                spot[0], getY() + 0.08, spot[1], 0.0, 0.0, 0.0);
                    }
                }
            }
        });
    }

    /** A uniform point in the ground circle — sqrt-weighted so they don't cluster at the centre. */
    private double[] inDisc(float radius) {
        double angle = random.nextDouble() * Math.PI * 2;
        // Taking the square root of the uniform draw spreads points evenly over the disc's area.
        double dist = Math.sqrt(random.nextDouble()) * radius;
        return new double[]{getX() + Math.cos(angle) * dist, getZ() + Math.sin(angle) * dist};
    }

    private void act(ServerLevel level, PowderKind powder) {
        float radius = radius();
        // The box is only a coarse filter from 0.5 below to 1.8 above the cloud; the circle test
        // that follows trims its corners.
        AABB area = new AABB(getX() - radius, getY() - 0.5, getZ() - radius, getX() + radius, getY() + 1.8, getZ() + radius);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            double dx = living.getX() - getX();
            double dz = living.getZ() - getZ();
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }
            // The thrower is recognised by UUID, so it is still matched if its entity object was
            // reloaded.
            boolean self = owner != null && owner.equals(living.getUUID());
            // The thrower is skipped unless the powder targets players or has the veil trait; a
            // veil cloud therefore also hides its thrower.
            if (self && powder.target() != PowderKind.Target.PLAYERS
                    && powder.trait().filter(t -> t == PowderKind.Trait.VEIL).isEmpty()) {
                continue; // powders not aimed at players spare the thrower, except the veil
            }
            if (!powder.target().test(living)) {
                continue;
            }
            for (PowderKind.Effect effect : powder.effects()) {
                // Effects are added again on every pulse with their own duration, with the cloud
                // as their source.
                living.addEffect(new MobEffectInstance(effect.effect(), effect.duration(), effect.amplifier()), this);
            }
            powder.trait().ifPresent(trait -> touch(level, trait, living));
        }
        // Burst traits happen once, on the first pulse, rather than re-firing every sample bout.
        if (age == 1) {
            // The burst uses the radius as of age 1, which is almost the full radius.
            powder.trait().ifPresent(trait -> burst(level, trait, radius));
        }
    }

    /** Entity id -> cloud age until which no new root sprout is spawned for that mob. */
    private final Map<Integer, Integer> entangled = new HashMap<>();

    private void touch(ServerLevel level, PowderKind.Trait trait, LivingEntity living) {
        switch (trait) {
            case ROOTS -> {
                // Roots pin the mob: horizontal motion stopped, no upward motion.
                Vec3 motion = living.getDeltaMovement();
                // Horizontal motion is zeroed and vertical is clamped to at most 0, so a rooted
                // mob can fall but not jump; hurtMarked makes the server send the new velocity to
                // clients.
                living.setDeltaMovement(0.0, Math.min(0.0, motion.y), 0.0);
                living.hurtMarked = true;
                // no new sprout while the last one still holds
                Integer until = entangled.get(living.getId());
                // entangled is neither saved nor pruned, so after a reload every mob can sprout
                // again at once.
                if (until != null && age < until) {
                    break;
                }
                // three runners around the feet, scaled to the victim's size
                float size = net.minecraft.util.Mth.clamp(living.getBbHeight() * 1.0F, 0.6F, 1.8F);
                double reach = living.getBbWidth() / 2 + 0.12;
                double turn = random.nextDouble() * Math.PI * 2;
                final int hold = 50;
                for (int i = 0; i < 3; i++) {
                    double angle = turn + i * Math.PI * 2 / 3;
                    RootEntity.erupt(level, living.getX() + Math.cos(angle) * reach, living.getY(),
                            living.getZ() + Math.sin(angle) * reach, false, size, hold);
                }
                // A sprout at age 5 sets until to 46: the pulse at 45 is skipped and the one at 50
                // re-sprouts, just before the 50-tick hold ends at 55.
                entangled.put(living.getId(), age + hold - 9); // re-sprout shortly before the hold ends
                level.playSound(null, living.blockPosition(), SoundEvents.ROOTS_PLACE, SoundSource.NEUTRAL, 0.9F, 0.8F + random.nextFloat() * 0.3F);
            }
            case FROST -> living.clearFire();
            case DOUSE -> living.clearFire();
            case SCARE_CREEPERS -> {
                if (living instanceof Creeper creeper) {
                    // Negative swell direction makes the creeper un-swell; it then runs to a
                    // random spot up to 10 blocks away horizontally and 5 vertically from the
                    // cloud, at speed 1.4.
                    creeper.setSwellDir(-1);
                    Vec3 away = DefaultRandomPos.getPosAway(creeper, 10, 5, position());
                    if (away != null) {
                        creeper.getNavigation().moveTo(away.x, away.y, away.z, 1.4D);
                    }
                }
            }
            case VEIL -> {
                VeiledEffect.hide(living);
                if (living instanceof Player) {
                    // 40 ticks of invisibility outlasts the 5-tick pulse gap, so it stays unbroken
                    // while the player is inside; particles are hidden and the icon is shown.
                    living.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 40, 0, false, false, true), this);
                }
            }
            case VORTEX -> {
                // Pulses fall on multiples of 5, so age % 20 hits every fourth pulse, once a
                // second; the owner is passed as the causing entity and may be null.
                if (age % 20 == 0) {
                    // thorn damage once a second
                    living.hurt(ModDamageTypes.source(level, ModDamageTypes.THORN_VORTEX, this, ownerEntity(level)),
                            1.5F);
                }
            }
            case GONG -> {
                if (living instanceof Player) {
                    living.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0), this);
                }
            }
            case SHRAPNEL -> {} // handled every tick in everyTick
            case REVEAL -> {} // status effects only
        }
    }

    @Nullable
    private Entity ownerEntity(ServerLevel level) {
        // Returns null when there is no owner or the owner isn't loaded in this level.
        return owner == null ? null : level.getEntity(owner);
    }

    /** Runs every tick for traits whose effect should be smooth rather than pulsed. */
    private void everyTick(PowderKind.Trait trait) {
        // The vortex pulls across its full radius for the whole life, matching the rim roots from
        // burst; shrapnel follows the shrinking radius.
        float radius = trait == PowderKind.Trait.VORTEX ? entityData.get(RADIUS) : radius();
        // This box reaches one block higher than act's, so mobs hopping above the cloud are still
        // caught.
        AABB area = new AABB(getX() - radius, getY() - 0.5, getZ() - radius, getX() + radius, getY() + 1.8 + 1.0, getZ() + radius);
        // The synced OWNER is read because the owner field is only filled on the server side.
        UUID thrower = entityData.get(OWNER).orElse(null);
        boolean client = level().isClientSide;
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (living.getUUID().equals(thrower) || living.isSpectator()) {
                continue;
            }
            // Players are moved only by their own client and other mobs only by the server, so
            // each entity is pushed exactly once.
            if (client ? !living.isControlledByLocalInstance() : living instanceof Player) {
                continue;
            }
            // dx and dz point from the mob toward the centre.
            double dx = getX() - living.getX();
            double dz = getZ() - living.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > radius) {
                continue;
            }
            Vec3 motion = living.getDeltaMovement();
            if (trait == PowderKind.Trait.VORTEX) {
                // Within 0.5 blocks of the centre, the inward pull would overshoot, so motion is
                // damped instead.
                if (horizontal < 0.5) {
                    // at the centre: damp horizontal motion, no rising
                    living.setDeltaMovement(motion.x * 0.3, Math.min(motion.y, 0.0), motion.z * 0.3);
                } else {
                    // pull toward the centre plus a tangential push, so caught mobs spiral inward
                    double pull = Math.min(0.32, 0.07 + horizontal * 0.05);
                    // Unit vector toward the centre; with the pull above, a mob 2 blocks out gets
                    // 0.07 + 0.1 = 0.17 per tick, and from 5 blocks out the cap of 0.32 applies.
                    // The tangent (-inZ, inX) adds the spin.
                    double inX = dx / horizontal, inZ = dz / horizontal;
                    double round = 0.06; // tangential push
                    living.setDeltaMovement(
                            motion.x * 0.4 + inX * pull - inZ * round,
                            Math.min(motion.y, 0.02),
                            motion.z * 0.4 + inZ * pull + inX * round);
                }
                // Fall distance is reset while caught, so drops inside the vortex don't build up
                // fall damage.
                living.fallDistance = 0.0F;
            } else if (living.onGround()) {
                // For shrapnel, only mobs standing on the ground are passed to MirrorLily.slide.
                LabyrinthPlants.MirrorLily.slide(living);
            }
        }
    }

    /** One-off effects when the cloud first settles, per trait. */
    private void burst(ServerLevel level, PowderKind.Trait trait, float radius) {
        if (trait == PowderKind.Trait.FROST || trait == PowderKind.Trait.DOUSE) {
            // With radius 2.5, reach is 3, so fire is cleared in a 7 × 4 × 7 block box from one
            // below to two above the centre.
            int reach = net.minecraft.util.Mth.ceil(radius);
            BlockPos centre = blockPosition();
            for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-reach, -1, -reach), centre.offset(reach, 2, reach))) {
                if (level.getBlockState(pos).is(net.minecraft.tags.BlockTags.FIRE)) {
                    // Flag 3 causes a block update and sends the change to clients.
                    level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
                }
            }
            level.playSound(null, blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.NEUTRAL, 0.4F, 1.6F);
        } else if (trait == PowderKind.Trait.REVEAL) {
            level.playSound(null, blockPosition(), com.melvabex.registry.ModSounds.ECHO_MOSS_PULSE.get(),
                    SoundSource.NEUTRAL, 0.8F, 1.0F);
        } else if (trait == PowderKind.Trait.ROOTS) {
            level.playSound(null, blockPosition(), SoundEvents.ROOTS_PLACE, SoundSource.NEUTRAL, 1.0F, 0.7F);
        } else if (trait == PowderKind.Trait.VORTEX) {
            // a ring of roots erupts near the rim, lasting as long as the cloud
            float full = entityData.get(RADIUS);
            int clumps = 10;
            double turn = random.nextDouble() * Math.PI * 2;
            for (int i = 0; i < clumps; i++) {
                double angle = turn + i * Math.PI * 2 / clumps;
                // Ten roots sit evenly spaced from a random start angle at 0.82–0.94 of the full
                // radius, and last for the cloud's whole duration.
                double reach = full * (0.82 + random.nextDouble() * 0.12);
                RootEntity.erupt(level, getX() + Math.cos(angle) * reach, getY(),
                        getZ() + Math.sin(angle) * reach, false, 1.1F + random.nextFloat() * 0.5F, entityData.get(DURATION));
            }
            level.playSound(null, blockPosition(), SoundEvents.ROOTS_PLACE, SoundSource.NEUTRAL, 1.2F, 0.6F);
            level.playSound(null, blockPosition(), SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.NEUTRAL, 1.0F, 0.6F);
        } else if (trait == PowderKind.Trait.VEIL) {
            level.playSound(null, blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.2F, 0.6F);
            level.playSound(null, blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.NEUTRAL, 0.5F, 1.4F);
        } else if (trait == PowderKind.Trait.SHRAPNEL) {
            level.playSound(null, blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 1.2F, 0.7F);
            level.playSound(null, blockPosition(), SoundEvents.POWDER_SNOW_PLACE, SoundSource.NEUTRAL, 1.0F, 0.8F);
        } else if (trait == PowderKind.Trait.GONG) {
            // loud, low bell so the gong carries far
            level.playSound(null, blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.NEUTRAL, 3.0F, 0.5F);
            level.playSound(null, blockPosition(), SoundEvents.BELL_RESONATE, SoundSource.NEUTRAL, 2.0F, 0.8F);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing tags read as empty or 0; a duration of 0 makes the next server tick discard the
        // cloud, and an empty kind leaves trait() unresolved.
        entityData.set(KIND, tag.getString("Kind"));
        entityData.set(RADIUS, tag.getFloat("Radius"));
        entityData.set(DURATION, tag.getInt("Duration"));
        entityData.set(COLOR, tag.getInt("Color"));
        this.age = tag.getInt("Age");
        this.owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        entityData.set(OWNER, Optional.ofNullable(this.owner));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only synced data, age and owner are written; the trait cache and the entangled map are
        // rebuilt at runtime.
        tag.putString("Kind", entityData.get(KIND));
        tag.putFloat("Radius", entityData.get(RADIUS));
        tag.putInt("Duration", entityData.get(DURATION));
        tag.putInt("Color", entityData.get(COLOR));
        tag.putInt("Age", age);
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
    }

    // The cloud can't be targeted or hit.
    @Override
    public boolean isPickable() {
        // Returning false keeps the cloud from being picked, so it can't be targeted or hit.
        return false;
    }
}
