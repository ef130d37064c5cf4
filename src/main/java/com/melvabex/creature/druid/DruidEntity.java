package com.melvabex.creature.druid;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.config.BonConfig;
import com.melvabex.creature.leefy.LeefyEntity;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class DruidEntity extends Monster {
    public enum Form {
        APPARITION, INTERVENTION, HUNT, WRATH;

        /** The fighting forms: HUNT and WRATH. */
        public boolean fights() {
            return this == HUNT || this == WRATH;
        }
    }

    public enum Action {
        NONE, CAST_ROOTS, STRIKE, ROOT_WAVE, LEAF_STORM, ENRAGE, SEED_RAIN, ROOT_PULL, BURROW
    }

    private static final EntityDataAccessor<Integer> FORM = SynchedEntityData.defineId(DruidEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ACTION = SynchedEntityData.defineId(DruidEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> VANISHING = SynchedEntityData.defineId(DruidEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> ENRAGED = SynchedEntityData.defineId(DruidEntity.class,
            EntityDataSerializers.BOOLEAN);

    /** [ticks] — the rise into view. */
    public static final int APPEAR_TICKS = 24;
    /** [ticks] — the sink back into the soil. */
    public static final int VANISH_TICKS = 24;
    /** [ticks] — the line of motes shown before the root wave erupts. */
    public static final int WAVE_WARNING_TICKS = 18;

    /** [ticks] — the leaf ring walking in before the storm. */
    public static final int STORM_WARNING_TICKS = 28;
    /** [ticks] — how long the enrage action lasts. */
    public static final int ENRAGE_TICKS = 40;
    /** [ticks] — the warning line before the pull. */
    public static final int PULL_WARNING_TICKS = 14;
    /** [ticks up / ticks down] — submerged either side of the exit. */
    public static final int BURROW_HALF_TICKS = 12;
    private static final int PULL_REACH = 16;
    /** ticks of the quarry being out of reach or sight before burrowing. */
    private static final int LOST_TICKS_BEFORE_BURROW = 60;
    /** [ticks] — the flex held still while the seeds are called. */
    public static final int SEED_PREP_TICKS = 14;
    private static final int SEED_FALL_TICKS = 9;

    /** how far past the seed radius the scatter reaches. */
    private static final double SEED_SPREAD = 8.0;
    private static final double BRAMBLE_RADIUS = 1.3;

    /** cap on live zones; further marks are dropped. */
    private static final int MAX_ZONES = 24;

    /** Wrath is drawn larger. */
    public static final float WRATH_SCALE = 1.4f;
    private static final double ROOT_RADIUS = 1.6;

    /** [erupting roots, tip to trunk] */
    private static final int WAVE_LENGTH = 14;

    private static final double STORM_RADIUS = 4.2;
    /**
     * The boss-bar setters return the base BossEvent, hence the cast back to ServerBossEvent.
     */
    private final ServerBossEvent bossBar = (ServerBossEvent) new ServerBossEvent(
            Component.translatable("entity.melvabex.druid"),
            BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS).setDarkenScreen(true)
            .setCreateWorldFog(true);
    @Nullable
    private UUID quarry;

    // action planning — one deliberate exchange at a time
    private final Deque<Action> series = new ArrayDeque<>();
    private int actionTicks;
    private int gapTicks;
    /**
     * Even a fresh fighter waits 50 ticks before planning its first series.
     */
    private int seriesCooldown = 50;
    private int strikeCooldown;
    private int seedCooldown;
    private int rallyCooldown;

    // apparition
    private int vanishTicks;
    private int watchedTicks;

    // intervention
    private boolean intervened;

    // the action in flight
    @Nullable
    private Vec3 actionSpot;
    private Vec3 waveDirection = Vec3.ZERO;
    private boolean waveHit;
    /** consecutive ticks the quarry has been out of reach or sight. */
    private int lostTicks;

    // the heartwood kit — WRATH's nodes
    private final List<RootNodeEntity> nodes = new ArrayList<>();
    private boolean nodesRaised;
    private int sapTimer;
    private int thornTimer;

    // the living ground (server-only)
    private final List<Zone> zones = new ArrayList<>();

    /** last SEED_RAIN's first-wave spots — the second wave must land AWAY. */
    private final List<Vec3> firstWave = new ArrayList<>();
    private boolean seedWaveHit;
    private boolean seedRainHit;
    /**
     * Starts at -1 so a landing on tickCount 0 still chimes.
     */
    private int brambleSoundTick = -1;

    // client-side pose tracking
    private int poseTicks;
    private Action previousAction = Action.NONE;
    private Action shownAction = Action.NONE;

    public DruidEntity(EntityType<? extends DruidEntity> type, Level level) {
        super(type, level);
        // The non-fighting forms give no experience. summonFor raises this for HUNT and WRATH.
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 15.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FORM, Form.APPARITION.ordinal());
        builder.define(ACTION, Action.NONE.ordinal());
        builder.define(VANISHING, false);
        builder.define(ENRAGED, false);
    }

    /**
     * Bind this Druid to its quarry and give it its face and power — the summoner
     * decides
     * which embodiment it arrived in.
     */
    public void summonFor(ServerPlayer player, Form form) {
        this.quarry = player.getUUID();
        this.entityData.set(FORM, form.ordinal());
        if (form == Form.HUNT) {
            // The base max health must change before setHealth below, which is clamped to the
            // maximum.
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(BonConfig.COMMON.druidHuntHealth.getAsDouble());
            this.xpReward = 40;
        } else if (form == Form.WRATH) {
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(BonConfig.COMMON.druidWrathHealth.getAsDouble());
            this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.28);
            this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.9);
            // delay the first seed rain
            this.seedCooldown = 200;
            this.xpReward = 150;
        }
        this.setHealth(this.getMaxHealth());
        if (form.fights() && this.level() instanceof ServerLevel serverLevel) {
            // a boss arrives: a sounding and the ground answering it
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                    this.getSoundSource(), 0.6F, 0.6F);
            ringOfRoots(serverLevel, 2.5, 6, 0.8F);
        }
        // WRATH is drawn at WRATH_SCALE, so the hitbox is rebuilt once the form is set.
        this.refreshDimensions();
        this.updateBossName();
        this.setPersistenceRequired();
    }

    private void updateBossName() {
        // three names, one bar: the tier and phase read in the HUD
        String key = "entity.melvabex.druid"
                + (this.getForm() == Form.WRATH ? ".wrath" : "")
                + (this.isEnraged() ? ".enraged" : "");
        this.bossBar.setName(Component.translatable(key));
    }

    public Form getForm() {
        // floorMod folds any synced integer into a valid ordinal instead of throwing. With four
        // forms, 5 reads as INTERVENTION and -1 reads as WRATH.
        return Form.values()[Math.floorMod(this.entityData.get(FORM), Form.values().length)];
    }

    public Action getAction() {
        // The same wrap as getForm, so an out-of-range ACTION value still resolves to some Action
        // rather than failing on the client.
        return Action.values()[Math.floorMod(this.entityData.get(ACTION), Action.values().length)];
    }

    public boolean isVanishing() {
        return this.entityData.get(VANISHING);
    }

    /** Marks the second phase and renames the bar. */
    public void showSecondPhase() {
        this.entityData.set(ENRAGED, true);
        updateBossName();
    }

    public boolean isEnraged() {
        return this.entityData.get(ENRAGED);
    }

    @Nullable
    public UUID getQuarry() {
        return this.quarry;
    }

    // -------------------------------------------------------------------------
    // The flex
    // -------------------------------------------------------------------------

    /**
     * Ticks since the current pose began, for the body to tween with. Tracked
     * client-side; resets when the shown action changes.
     */
    public float poseTime(float partialTick) {
        return poseTicks + partialTick;
    }

    /** The pose the body is blending OUT of, client-side. */
    public Action previousAction() {
        return previousAction;
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        EntityDimensions base = super.getDefaultDimensions(pose);
        return this.getForm() == Form.WRATH ? base.scale(WRATH_SCALE) : base;
    }

    public void vanish() {
        if (!this.isVanishing()) {
            this.entityData.set(VANISHING, true);
            // Clearing the action and series keeps continueAction and the planner idle.
            // customServerAiStep returns early while vanishing anyway.
            this.entityData.set(ACTION, Action.NONE.ordinal());
            this.series.clear();
            this.getNavigation().stop();
            // Counted down in customServerAiStep, so the entity is discarded VANISH_TICKS ticks
            // after this call.
            this.vanishTicks = VANISH_TICKS;
            this.bossBar.removeAllPlayers();
            // This also clears the zones, so marked ground stops ticking the moment the Druid
            // starts to vanish.
            this.witherNodes();
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // the nodes go with the Druid
        this.witherNodes();
        super.remove(reason);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            Action now = this.getAction();
            if (now != this.shownAction) {
                this.previousAction = this.shownAction;
                this.shownAction = now;
                this.poseTicks = 0;
            } else {
                this.poseTicks++;
            }
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (FORM.equals(key)) {
            this.refreshDimensions();
        }
        // The sink animation starts its pose timer from zero when VANISHING changes.
        if (VANISHING.equals(key) && this.level().isClientSide) {
            // restart the pose timer for the sink
            this.poseTicks = 0;
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Only fighting forms that are not already vanishing show the bar.
        if (this.getForm().fights() && !this.isVanishing()) {
            this.bossBar.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        // Removal is unconditional, since the player may be on the bar from before.
        this.bossBar.removePlayer(player);
    }

    @Override
    protected void customServerAiStep() {
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // Progress is refreshed every server tick, including while vanishing.
        this.bossBar.setProgress(this.getHealth() / this.getMaxHealth());

        if (this.isVanishing()) {
            if (--this.vanishTicks <= 0) {
                this.discard();
            }
            return;
        }

        // no quarry in reach: leave
        Player target = this.quarry == null ? null : level.getPlayerByUUID(this.quarry);
        // 56 blocks is compared squared to avoid a square root. Losing the quarry for any of these
        // reasons always ends in a vanish.
        if (target == null || !target.isAlive() || target.isSpectator()
                || this.distanceToSqr(target) > 56.0 * 56.0) {
            this.vanish();
            return;
        }
        this.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distance = this.distanceTo(target);
        if (this.seriesCooldown > 0) {
            this.seriesCooldown--;
        }
        if (this.strikeCooldown > 0) {
            this.strikeCooldown--;
        }
        if (this.seedCooldown > 0) {
            this.seedCooldown--;
        }
        if (this.rallyCooldown > 0) {
            this.rallyCooldown--;
        }
        // Zones tick before the action switch, so fuses and brambles keep running mid-action and
        // during the INTERVENTION and APPARITION idles.
        this.tickZones(level, target); // the living ground runs under every embodiment
        if (this.getForm() == Form.WRATH) {
            this.tendNodes(level, target);
        }

        // An action in flight takes the whole tick. Enrage, burrow and planning are only
        // considered between actions.
        if (this.getAction() != Action.NONE) {
            this.continueAction(level, target);
            return;
        }
        switch (this.getForm()) {
            case APPARITION -> this.watch(level, target, distance);
            case INTERVENTION -> {
                if (this.intervened) {
                    // An INTERVENTION leaves after tick 144, or once the 100-tick cooldown set at
                    // the cast runs out. That cooldown ticks down even while CAST_ROOTS is still
                    // playing.
                    if (this.tickCount > 24 * 6 || this.seriesCooldown <= 0) {
                        this.vanish();
                    }
                } else if (this.tickCount > 34) {
                    this.begin(level, Action.CAST_ROOTS, target);
                    this.intervened = true;
                    this.seriesCooldown = 100;
                }
            }
            case HUNT, WRATH -> this.fight(level, target, distance);
        }
    }

    // -------------------------------------------------------------------------
    // Apparition
    // -------------------------------------------------------------------------

    /**
     * Creeps closer while unwatched; vanishes when stared at for over 12 ticks,
     * approached too near, or after its time is up.
     */
    private void watch(ServerLevel level, Player target, double distance) {
        Vec3 eye = target.getEyePosition();
        Vec3 ours = this.position().add(0.0, this.getBbHeight() * 0.6, 0.0);
        Vec3 toUs = ours.subtract(eye).normalize();
        // A dot product above 0.965 means the view ray is within about 15 degrees of the Druid's
        // upper body, and the sight line must also be clear.
        boolean lookedAt = target.getLookAngle().dot(toUs) > 0.965 && target.hasLineOfSight(this);
        // Any glance away resets the count, so the stare must last 13 consecutive ticks.
        this.watchedTicks = lookedAt ? this.watchedTicks + 1 : 0;

        if (distance < BonConfig.COMMON.druidApparitionFleeDistance.getAsDouble()
                || this.tickCount > BonConfig.COMMON.druidApparitionTicks.getAsInt()
                || this.watchedTicks > 12) {
            if (this.watchedTicks > 12) {
                BonAdvancements.grant(target, "watcher");
                level.playSound(null, this.getX(), this.getY(), this.getZ(),
                        ModSounds.DRUID_WHISPER.get(), this.getSoundSource(), 0.7F, 0.8F);
            }
            this.vanish();
        } else if (!lookedAt && this.tickCount > 24 && this.tickCount % 10 == 0) {
            this.getNavigation().moveTo(target, 0.6); // inch closer while you're not looking
        } else if (lookedAt) {
            this.getNavigation().stop();
        }
    }

    // -------------------------------------------------------------------------
    // Hunt / Wrath
    // -------------------------------------------------------------------------

    private void fight(ServerLevel level, Player target, double distance) {
        boolean wrath = this.getForm() == Form.WRATH;

        // the second face: once, at half health
        if (!this.isEnraged() && this.getHealth() <= this.getMaxHealth() * 0.5F) {
            this.series.clear();
            this.begin(level, Action.ENRAGE, target);
            return;
        }
        // Leefy rally: an enraged Druid wakes nearby Leefies periodically
        if (this.isEnraged() && this.rallyCooldown <= 0) {
            this.rallyLeefys(level, target);
        }

        // out of reach or sight too long: burrow up beside the quarry
        this.lostTicks = (distance > 15.0 || !this.hasLineOfSight(target)) ? this.lostTicks + 1 : 0;
        if (this.lostTicks > LOST_TICKS_BEFORE_BURROW) {
            this.lostTicks = 0;
            this.series.clear();
            this.begin(level, Action.BURROW, target);
            return;
        }

        // mid-series: work down the queue, moving into reach between moves
        if (!this.series.isEmpty()) {
            // gapTicks is set by finish() to 4 enraged or 9 calm, so each queued move waits that
            // long after the previous one ends.
            if (--this.gapTicks <= 0) {
                this.begin(level, this.series.poll(), target);
            } else if (distance > 2.5) {
                this.getNavigation().moveTo(target, 1.0);
            }
            return;
        }

        // no plan: press in closer, or plan the next breath
        if (this.seriesCooldown <= 0 && this.hasLineOfSight(target)) {
            this.planSeries(distance, wrath);
            // The next plan waits 95 ticks for a calm Hunt, 85 for a calm Wrath, 55 for an enraged
            // Hunt and 45 for an enraged Wrath.
            this.seriesCooldown = (this.isEnraged() ? 55 : 95) - (wrath ? 10 : 0);
            // A zero gap means the first queued move begins on the next idle tick, because the gap
            // is pre-decremented to at most 0.
            this.gapTicks = 0;
        } else if (distance <= 2.6 && this.strikeCooldown <= 0) {
            this.begin(level, Action.STRIKE, target);
        } else if (distance > 2.2) {
            this.getNavigation().moveTo(target, wrath ? 1.1 : 1.0);
        }
    }

    private void planSeries(double distance, boolean wrath) {
        boolean enraged = this.isEnraged();
        // Wrath calls the seed rain whenever it is ready
        if (wrath && this.seedCooldown <= 0) {
            this.series.add(Action.SEED_RAIN);
            this.seedCooldown = BonConfig.COMMON.druidSeedRainCooldownTicks.getAsInt();
            return;
        }
        // at range the pulls join the pool
        int roll = this.random.nextInt(distance > 5.0 ? 5 : 3);
        if (distance > 5.0) {
            switch (roll) {
                case 0 -> this.series.addAll(List.of(Action.ROOT_WAVE, Action.CAST_ROOTS));
                case 1 -> this.series.addAll(List.of(Action.CAST_ROOTS, Action.ROOT_WAVE));
                case 2 -> this.series.addAll(List.of(Action.ROOT_WAVE, Action.ROOT_WAVE));
                case 3 -> this.series.addAll(List.of(Action.ROOT_PULL, Action.STRIKE));
                default -> this.series.addAll(List.of(Action.ROOT_PULL, Action.LEAF_STORM));
            }
            if (enraged) {
                // Enraged, roll 0 becomes wave, roots, wave. Every other ranged roll gains a
                // trailing CAST_ROOTS.
                this.series.add(roll == 0 ? Action.ROOT_WAVE : Action.CAST_ROOTS);
            }
        } else {
            switch (roll) {
                case 0 -> this.series.addAll(List.of(Action.LEAF_STORM, Action.STRIKE));
                case 1 -> this.series.addAll(List.of(Action.STRIKE, Action.LEAF_STORM));
                default -> this.series.addAll(List.of(Action.LEAF_STORM, Action.ROOT_WAVE));
            }
            if (enraged) {
                this.series.add(Action.CAST_ROOTS);
            }
        }
    }

    /** Shows a pose without running its logic. */
    public void showAction(Action action) {
        this.entityData.set(ACTION, action.ordinal());
    }

    private void begin(ServerLevel level, Action action, Player target) {
        this.entityData.set(ACTION, action.ordinal());
        this.actionTicks = 0;
        this.getNavigation().stop();
        switch (action) {
            case CAST_ROOTS -> {
                this.actionSpot = target.position();
                level.playSound(null, this.actionSpot.x, this.actionSpot.y, this.actionSpot.z,
                        ModSounds.DRUID_ROOTS.get(), this.getSoundSource(), 0.9F, 1.0F);
            }
            case STRIKE -> this.playSound(ModSounds.DRUID_STRIKE.get(), 0.9F, 0.8F);
            case ROOT_WAVE -> {
                this.actionSpot = this.position();
                // If the quarry stands right on top of the Druid the direction is undefined, so
                // the wave runs along +X instead.
                Vec3 toward = new Vec3(target.getX() - this.getX(), 0.0, target.getZ() - this.getZ());
                this.waveDirection = toward.lengthSqr() < 1.0E-4
                        ? new Vec3(1.0, 0.0, 0.0)
                        : toward.normalize();
                this.waveHit = false;
                this.playSound(ModSounds.DRUID_ROOTS.get(), 0.9F, 1.2F);
            }
            case LEAF_STORM -> this.playSound(ModSounds.DRUID_RUSTLE.get(), 1.0F, 1.3F);
            case ENRAGE -> {
                this.entityData.set(ENRAGED, true);
                this.updateBossName();
                this.playSound(ModSounds.DRUID_ROAR.get(), 1.4F, this.getForm() == Form.WRATH ? 0.8F : 1.0F);
                // ENRAGE runs once, so the 15% is applied once: 0.25 becomes 0.2875. Wrath keeps
                // its 0.28.
                if (this.getForm() != Form.WRATH) {
                    // only the non-Wrath forms speed up
                    this.getAttribute(Attributes.MOVEMENT_SPEED)
                            .setBaseValue(this.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue() * 1.15);
                }
            }
            case SEED_RAIN -> {
                this.actionSpot = this.position();
                this.seedRainHit = false;
                this.playSound(ModSounds.DRUID_SEED_CALL.get(), 1.3F, 1.0F);
            }
            case ROOT_PULL -> {
                this.actionSpot = this.position();
                Vec3 toward = new Vec3(target.getX() - this.getX(), 0.0, target.getZ() - this.getZ());
                this.waveDirection = toward.lengthSqr() < 1.0E-4
                        ? new Vec3(1.0, 0.0, 0.0)
                        : toward.normalize();
                this.waveHit = false;
                this.playSound(ModSounds.DRUID_ROOTS.get(), 0.9F, 1.5F);
            }
            case BURROW -> this.playSound(SoundEvents.ROOTED_DIRT_BREAK, 1.2F, 0.6F);
            default -> {
            }
        }
    }

    private void finish() {
        this.entityData.set(ACTION, Action.NONE.ordinal());
        this.actionSpot = null;
        // the gap is the read: a beat to let you move before the next thing
        this.gapTicks = this.isEnraged() ? 4 : 9;
    }

    private void continueAction(ServerLevel level, Player target) {
        this.actionTicks++;
        boolean wrath = this.getForm() == Form.WRATH;
        switch (this.getAction()) {
            case NONE -> this.finish();
            case CAST_ROOTS -> this.rootSnare(level, target, wrath);
            case STRIKE -> {
                if (this.actionTicks >= BonConfig.COMMON.druidStrikeWindupTicks.getAsInt()) {
                    // Strike reach is 3.2 blocks, or 3.84 for Wrath, checked only on the windup's
                    // final tick.
                    if (this.distanceTo(target) <= 3.2 * (wrath ? 1.2 : 1.0)) {
                        this.strike(target, 4.0F, 14.0F);
                    }
                    // The cooldown is set whether the strike landed or not.
                    this.strikeCooldown = wrath ? 35 : 50; // WRATH strikes more often
                    this.finish();
                }
            }
            case ROOT_WAVE -> this.rootWave(level, target, wrath);
            case LEAF_STORM -> this.leafStorm(level, target, wrath);
            case ENRAGE -> this.enrage(level, target);
            case SEED_RAIN -> this.seedRain(level, target);
            case ROOT_PULL -> this.rootPull(level, target);
            case BURROW -> this.burrow(level, target);
        }
    }

    /**
     * Dirt motes circle the spot where the roots will rise, then a trunk and a
     * ring of roots erupt there, snaring anyone inside.
     */
    private void rootSnare(ServerLevel level, Player target, boolean wrath) {
        if (this.actionSpot == null) {
            this.finish();
            return;
        }
        // The Wrath warning is three quarters of the configured one, using integer division: 20
        // becomes 15 and 10 becomes 7.
        int warning = wrath ? BonConfig.COMMON.druidRootWarningTicks.getAsInt() * 3 / 4
                : BonConfig.COMMON.druidRootWarningTicks.getAsInt();
        if (this.actionTicks % 4 == 0) {
            for (int i = 0; i < 10; i++) {
                double angle = (i / 10.0 + this.actionTicks * 0.02) * Math.PI * 2.0;
                this.dirt(level, this.actionSpot.x + Math.cos(angle) * ROOT_RADIUS, this.actionSpot.y + 0.1,
                        this.actionSpot.z + Math.sin(angle) * ROOT_RADIUS, 1);
            }
        }
        if (this.actionTicks >= warning) {
            int holdTicks = BonConfig.COMMON.druidRootHoldTicks.getAsInt();
            RootEntity.erupt(level, this.actionSpot.x, this.actionSpot.y, this.actionSpot.z,
                    this.fiery(), 1.25F, holdTicks + 14); // the trunk, taller
            for (int i = 0; i < 6; i++) {
                double angle = i / 6.0 * Math.PI * 2.0;
                RootEntity.erupt(level, this.actionSpot.x + Math.cos(angle) * ROOT_RADIUS, this.actionSpot.y,
                        this.actionSpot.z + Math.sin(angle) * ROOT_RADIUS, this.fiery(), 0.85F, holdTicks + 8);
            }
            this.burst(level, this.actionSpot.x, this.actionSpot.y + 0.4, this.actionSpot.z, 14, 0.6);
            level.playSound(null, this.actionSpot.x, this.actionSpot.y, this.actionSpot.z,
                    SoundEvents.ROOTED_DIRT_BREAK, this.getSoundSource(), 1.0F, 0.7F);
            // The snare is judged against the spot the quarry stood on when the cast began, in
            // full 3D. Stepping off it during the warning escapes.
            if (target.position().distanceToSqr(this.actionSpot) <= ROOT_RADIUS * ROOT_RADIUS) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, holdTicks, 5));
                if (this.getForm() == Form.INTERVENTION) {
                    BonAdvancements.grant(target, "snared");
                }
                if (this.getForm().fights()) {
                    this.strike(target, 2.0F, 8.0F); // pocket damage inside the roots
                }
            }
            this.finish();
        }
    }

    /**
     * A line of motes marks the wave's path, then roots erupt along it one
     * segment a tick, in the direction the quarry stood when it began.
     */
    private void rootWave(ServerLevel level, Player target, boolean wrath) {
        if (this.actionSpot == null) {
            this.finish();
            return;
        }
        // the whole line is shown before the first root erupts
        if (this.actionTicks <= WAVE_WARNING_TICKS) {
            if (this.actionTicks % 4 == 0) {
                for (int length = 2; length <= WAVE_LENGTH; length++) {
                    Vec3 spot = this.actionSpot.add(this.waveDirection.scale(length));
                    this.dirt(level, spot.x, target.getY() + 0.1, spot.z, 1);
                }
            }
            return;
        }
        // the front advances one segment a tick
        int reached = this.actionTicks - WAVE_WARNING_TICKS + 1;
        Vec3 front = this.actionSpot.add(this.waveDirection.scale(reached));
        this.dirt(level, front.x, target.getY() + 0.2, front.z, 6);
        RootEntity.erupt(level, front.x, this.getY(), front.z, this.fiery(), 0.9F + (reached % 3) * 0.15F, 26);
        this.burst(level, front.x, target.getY() + 0.5, front.z, 4, 0.3);
        if (reached % 3 == 0) {
            level.playSound(null, front.x, target.getY(), front.z, SoundEvents.ROOTED_DIRT_BREAK,
                    this.getSoundSource(), 0.8F, 0.9F);
        }
        // A wave hits at most once. The quarry must be within 3 blocks of the Druid's height and
        // 1.2 blocks of the front horizontally.
        if (!this.waveHit && Math.abs(target.getY() - this.getY()) < 3.0
                && new Vec3(target.getX() - front.x, 0.0, target.getZ() - front.z).lengthSqr() < 1.2 * 1.2) {
            this.waveHit = true;
            this.strike(target, 3.0F, 10.0F);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 2));
            target.push(this.waveDirection.x * 0.4, 0.35, this.waveDirection.z * 0.4);
            target.hurtMarked = true;
        }
        if (reached >= WAVE_LENGTH) {
            this.finish();
        }
    }

    /**
     * A ring of leaves walks in from the rim, then the storm bursts: anyone
     * within the radius is struck and thrown back.
     */
    private void leafStorm(ServerLevel level, Player target, boolean wrath) {
        // The storm radius is 4.2, or 5.25 for Wrath.
        double radius = STORM_RADIUS * (wrath ? 1.25 : 1.0);
        if (this.actionTicks < STORM_WARNING_TICKS) {
            // the warning ring: spawn points walking in from the rim
            if (this.actionTicks % 2 == 0) {
                // walk grows with the tick, from 0 at tick 0 to radius * 26 / 28 at tick 26, the
                // last even warning tick. With the Wrath radius of 5.25 that is about 4.9.
                double walk = radius * this.actionTicks / STORM_WARNING_TICKS;
                for (int i = 0; i < 6; i++) {
                    double angle = i / 6.0 * Math.PI * 2.0 + this.actionTicks * 0.35;
                    level.sendParticles(ModParticles.LEAF_BIT.get(),
                            this.getX() + Math.cos(angle) * walk,
                            this.getY() + 0.4 + (i % 3) * 0.6,
                            this.getZ() + Math.sin(angle) * walk, 1, 0.05, 0.05, 0.05, 0.0);
                }
            }
            return;
        }
        // the storm itself
        level.sendParticles(ModParticles.LEAF_BIT.get(), this.getX(), this.getY() + 1.0, this.getZ(),
                60, radius * 0.5, 0.8, radius * 0.5, 0.25);
        if (this.fiery()) {
            // the fiery storm adds flame and lava among the leaves
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.FLAME, this.getX(), this.getY() + 1.0,
                    this.getZ(), 70, radius * 0.5, 0.8, radius * 0.5, 0.12);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.LAVA, this.getX(), this.getY() + 1.0, this.getZ(),
                    12, radius * 0.4, 0.5, radius * 0.4, 0.0);
        }
        level.playSound(null, this.blockPosition(), ModSounds.DRUID_STRIKE.get(), this.getSoundSource(), 1.0F, 1.3F);
        if (this.distanceTo(target) <= radius) {
            this.strike(target, 4.0F, 12.0F);
            this.throwBack(target, 1.1);
        }
        this.finish();
    }

    /**
     * The second face: rings of roots erupt around the Druid, a nearby quarry
     * is thrown back and the Leefies rally.
     */
    private void enrage(ServerLevel level, Player target) {
        // The burst lands on tick 16 of 40. ENRAGE makes the Druid immune for the whole action,
        // through isInvulnerableTo.
        if (this.actionTicks == 16) {
            level.sendParticles(ModParticles.LEAF_BIT.get(), this.getX(), this.getY() + 1.2, this.getZ(), 80,
                    1.5, 1.0, 1.5, 0.35);
            this.ringOfRoots(level, 3.5, 8, 1.2F);
            this.ringOfRoots(level, 6.5, 12, 0.9F);
            level.playSound(null, this.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                    this.getSoundSource(), 1.0F, 0.8F);
            if (this.fiery()) {
                // the fiery form bursts into flame
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.FLAME, this.getX(), this.getY() + 1.5, this.getZ(),
                        120, 2.0, 1.5, 2.0, 0.15);
                level.playSound(null, this.blockPosition(), SoundEvents.FIRECHARGE_USE, this.getSoundSource(),
                        1.5F, 0.6F);
            }
            if (this.distanceTo(target) <= 6.0) {
                this.throwBack(target, 1.3);
            }
            this.rallyLeefys(level, target);
        }
        if (this.actionTicks >= ENRAGE_TICKS) {
            // Overwrites any cooldown, so the first plan after the roar comes 10 ticks later.
            this.seriesCooldown = 10; // pounce again while they scatter
            // bring the next seed rain closer
            this.seedCooldown = Math.min(this.seedCooldown, 60);
            this.finish();
        }
    }

    // -------------------------------------------------------------------------
    // The heartwood kit (WRATH)
    // -------------------------------------------------------------------------

    /**
     * WRATH's nodes: raised after a short delay; the SAP periodically heals the
     * Druid, the THORN marks a thorn patch under the quarry.
     */
    private void tendNodes(ServerLevel level, Player target) {
        BonConfig.Common cfg = BonConfig.COMMON;
        if (!this.nodesRaised) {
            if (this.tickCount > 30) {
                this.nodesRaised = true;
                this.raiseNodes(level);
            }
            return;
        }
        // drop fallen nodes
        this.nodes.removeIf(n -> !n.isAlive());
        // the SAP — heals the Druid
        RootNodeEntity sap = this.node(RootNodeEntity.Kind.SAP);
        // The timer advances only while the SAP stands. With it fallen the count pauses rather
        // than resets.
        if (sap != null && ++this.sapTimer >= cfg.druidSapIntervalTicks.getAsInt()) {
            this.sapTimer = 0;
            // At full health the pulse is spent with no heal and no tell; the timer still resets.
            if (this.getHealth() < this.getMaxHealth()) {
                this.heal((float) cfg.druidSapHeal.getAsDouble());
                sap.pulse();
                // the tell: a trail of sparks from the node into the Druid
                Vec3 from = sap.position().add(0.0, 0.5, 0.0);
                Vec3 to = this.position().add(0.0, 1.0, 0.0);
                for (int i = 1; i <= 6; i++) {
                    Vec3 p = from.lerp(to, i / 7.0);
                    level.sendParticles(ModParticles.RESEARCH_SPARK.get(),
                            p.x, p.y, p.z, 2, 0.08, 0.08, 0.08, 0.0);
                }
                level.sendParticles(ModParticles.RESEARCH_SPARK.get(),
                        this.getX(), this.getY() + this.getBbHeight() * 0.5, this.getZ(), 6, 0.4, 0.6, 0.4, 0.01);
                level.playSound(null, sap.blockPosition(), ModSounds.NODE_AWAKEN.get(),
                        this.getSoundSource(), 0.35F, 1.7F);
            }
        }
        // the THORN — marks a patch under the quarry
        RootNodeEntity thorn = this.node(RootNodeEntity.Kind.THORN);
        // The THORN timer is frozen during ENRAGE, so no patch is marked mid-roar.
        if (thorn != null && this.getAction() != Action.ENRAGE
                && ++this.thornTimer >= cfg.druidThornIntervalTicks.getAsInt()) {
            this.thornTimer = 0;
            thorn.pulse();
            // The patch is set onto the floor near the quarry's feet, not its air position, so a
            // jumping quarry still gets a grounded mark.
            Vec3 spot = ground(level, target.getX(), target.getY(), target.getZ());
            mark(level, spot, (float) cfg.druidThornRadius.getAsDouble(),
                    cfg.druidThornWarningTicks.getAsInt(), ZoneKind.THORN);
            level.playSound(null, target.blockPosition(), ModSounds.DRUID_ZONE.get(),
                    this.getSoundSource(), 0.8F, 1.25F);
        }
    }

    /**
     * Raise one node of each kind around the Druid, a third of a turn apart.
     */
    public void raiseNodes(ServerLevel level) {
        // try up to eight nearby angles and shorter reaches until a floor is found
        double distance = BonConfig.COMMON.druidNodeDistance.getAsDouble();
        double bearing = this.random.nextDouble() * Math.PI * 2.0;
        for (RootNodeEntity.Kind kind : RootNodeEntity.Kind.values()) {
            boolean placed = false;
            for (int shrink = 0; shrink < 8 && !placed; shrink++) {
                // Each kind sits its ordinal times 120 degrees from a random bearing. Retries
                // swing 0.35 radians further each time, alternating sides: -0.35, +0.70, -1.05 and
                // so on.
                double angle = bearing + kind.ordinal() * Math.PI * 2.0 / 3.0
                        + (shrink * 0.35) * (shrink % 2 == 0 ? 1.0 : -1.0);
                // The reach shrinks 8% per retry, to 44% of the configured distance at the eighth.
                double reach = distance * (1.0 - shrink * 0.08);
                double px = this.getX() + Math.cos(angle) * reach;
                double pz = this.getZ() + Math.sin(angle) * reach;
                double groundY = floorNear(level, px, this.getY(), pz);
                if (Double.isNaN(groundY)) {
                    continue;
                }
                RootNodeEntity node = RootNodeEntity.raise(level, this, kind, px, groundY, pz);
                if (node != null) {
                    this.nodes.add(node);
                }
                // Set even when raise returns null, so a refused node is not retried at another
                // spot.
                placed = true;
            }
        }
        // Also set here for callers outside tendNodes, so tendNodes will not raise a second set.
        this.nodesRaised = true;
        this.playSound(ModSounds.DRUID_ROOTS.get(), 1.2F, 0.8F);
    }

    @Nullable
    private RootNodeEntity node(RootNodeEntity.Kind kind) {
        for (RootNodeEntity n : this.nodes) {
            if (n.isAlive() && n.kind() == kind) {
                return n;
            }
        }
        return null;
    }

    public boolean hasNode(RootNodeEntity.Kind kind) {
        return this.node(kind) != null;
    }

    public int nodesStanding() {
        int count = 0;
        for (RootNodeEntity n : this.nodes) {
            if (n.isAlive()) {
                count++;
            }
        }
        return count;
    }

    public void onNodeDestroyed(RootNodeEntity destroyed) {
        if (!(this.level() instanceof ServerLevel level) || !this.isAlive()) {
            return;
        }
        // Each fallen node pushes the next plan 25 ticks further away.
        this.seriesCooldown += 25;
        level.sendParticles(ModParticles.LEAF_BIT.get(), this.getX(), this.getY() + this.getBbHeight() * 0.6,
                this.getZ(), 30, 0.6, 0.8, 0.6, 0.2);
        this.playSound(ModSounds.DRUID_ROAR.get(), 0.7F, 1.5F);
        // The destroyed node is excluded by identity because it may still report alive when this
        // callback runs.
        boolean allFallen = this.nodes.stream().noneMatch(n -> n != destroyed && n.isAlive());
        if (allFallen) {
            Player who = this.quarry == null ? null : level.getPlayerByUUID(this.quarry);
            if (who != null) {
                BonAdvancements.grant(who, "nodes");
            }
            level.sendParticles(ModParticles.LEAF_BIT.get(), this.getX(), this.getY() + this.getBbHeight() * 0.5,
                    this.getZ(), 80, 1.4, 1.2, 1.4, 0.35);
            level.playSound(null, this.blockPosition(), ModSounds.DRUID_RUSTLE.get(),
                    this.getSoundSource(), 1.4F, 0.6F);
        }
    }

    /** Withers the live nodes and clears the zones. */
    private void witherNodes() {
        for (RootNodeEntity n : this.nodes) {
            if (n.isAlive()) {
                n.wither();
            }
        }
        this.nodes.clear();
        this.zones.clear();
    }

    /** WRATH is shielded while any node stands; the other forms once enraged. */
    public boolean shieldedFromMissiles() {
        // Wrath's shield lasts while any node stands. HUNT gains it only once enraged, and never
        // loses it.
        return this.getForm() == Form.WRATH ? this.nodesStanding() > 0 : this.isEnraged();
    }

    // -------------------------------------------------------------------------
    // The living ground (server-only)
    // -------------------------------------------------------------------------

    /** Kinds of marked ground. */
    private enum ZoneKind {
        SEED, THORN, BRAMBLE
    }

    /**
     * One piece of marked ground.
     * <ul>
     * <li>A SEED sprouts at {@code fuse==0}: roots rise across it, and the patch
     * mutates in place into a BRAMBLE that still bites.</li>
     * <li>A THORN sprouts roots at {@code fuse==0} and is spent.</li>
     * <li>A BRAMBLE rakes anyone who stands in it, rate-limited and with a
     * capped number of hits.</li>
     * </ul>
     */
    private static final class Zone {
        final Vec3 spot;
        double radius;
        ZoneKind kind;
        int fuse, life, hits, cooldown;

        Zone(Vec3 spot, double radius, ZoneKind kind, int fuse) {
            this.spot = spot;
            this.radius = radius;
            this.kind = kind;
            this.fuse = fuse;
        }

        /**
         * The zone is a horizontal disc with a 3-block vertical window either side of its spot.
         */
        boolean holds(Player player) {
            double dx = player.getX() - this.spot.x;
            double dz = player.getZ() - this.spot.z;
            return dx * dx + dz * dz <= this.radius * this.radius && Math.abs(player.getY() - this.spot.y) < 3.0;
        }
    }

    /**
     * Records a zone and places its visible ground marker.
     */
    private void mark(ServerLevel level, Vec3 spot, float radius, int fuse, ZoneKind kind) {
        // Once MAX_ZONES are live a new mark is dropped whole, with no zone and no ground marker.
        if (this.zones.size() >= MAX_ZONES) {
            return; // full: drop the mark
        }
        this.zones.add(new Zone(spot, radius, kind, fuse));
        GroundMarkEntity.place(level, spot.x, spot.y, spot.z, radius, fuse,
                kind == ZoneKind.SEED ? GroundMarkEntity.Kind.SEED : GroundMarkEntity.Kind.THORN);
    }

    /** The spot set onto the floor near it, or left at its height if none is found. */
    private static Vec3 ground(ServerLevel level, double x, double y, double z) {
        double floorY = floorNear(level, x, y, z);
        return new Vec3(x, Double.isNaN(floorY) ? y : floorY, z);
    }

    /**
     * The nearest standable height around {@code y} (an empty block over a solid
     * one), probing alternately up and down up to four blocks. NaN if none.
     */
    private static double floorNear(ServerLevel level, double x, double y, double z) {
        BlockPos.MutableBlockPos search = new BlockPos.MutableBlockPos();
        int origin = Mth.floor(y);
        for (int step = 0; step <= 8; step++) {
            // The probe order alternates around the start height: step 0 gives dy 0, then +1, -1,
            // +2, -2, and so on up to step 8 at -4. That makes nine probes, nearest first, so a
            // floor one block down loses to one block up.
            int dy = (step + 1) / 2 * (step % 2 == 1 ? 1 : -1);
            search.set(Mth.floor(x), origin + dy, Mth.floor(z));
            if (level.getBlockState(search).getCollisionShape(level, search).isEmpty()
                    && level.getBlockState(search.below()).isSolid()) {
                return search.getY();
            }
        }
        return Double.NaN;
    }

    /** Run every live zone: brambles rake, fuses detonate into the next kind. */
    private void tickZones(ServerLevel level, Player target) {
        if (this.zones.isEmpty()) {
            return;
        }
        BonConfig.Common cfg = BonConfig.COMMON;
        Iterator<Zone> it = this.zones.iterator();
        while (it.hasNext()) {
            Zone z = it.next();
            if (z.kind == ZoneKind.BRAMBLE) {
                // The rake cooldown runs down before the life check, so it keeps counting even on
                // the tick the bramble expires.
                z.cooldown--;
                if (--z.life <= 0) {
                    it.remove();
                    continue;
                }
                // A bramble rakes once per 20 ticks while the quarry stands in it, and at most
                // druidBrambleMaxHits times over its life.
                if (z.cooldown <= 0 && z.hits < cfg.druidBrambleMaxHits.getAsInt()
                        && z.holds(target)) {
                    z.hits++;
                    z.cooldown = 20;
                    target.hurt(this.damageSources().mobAttack(this),
                            (float) cfg.druidBrambleDamage.getAsDouble());
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1));
                    if (!this.isAlive()) {
                        return; // die() has cleared the zones
                    }
                }
                continue;
            }
            // A fuse of N lands on the Nth tick after the mark.
            z.fuse--;
            // the tell: the seed falls toward its spot over the last ticks of the fuse
            if (z.kind == ZoneKind.SEED && z.fuse > 0 && z.fuse <= SEED_FALL_TICKS) {
                level.sendParticles(ModParticles.RESEARCH_SPARK.get(),
                        z.spot.x, z.spot.y + z.fuse * 1.1, z.spot.z, 3, 0.1, 0.3, 0.1, 0.0);
                level.sendParticles(ModParticles.LEAF_BIT.get(),
                        z.spot.x, z.spot.y + z.fuse * 1.1 + 0.6, z.spot.z, 1, 0.1, 0.2, 0.1, 0.0);
            }
            if (z.fuse > 0) {
                continue;
            }
            this.land(level, target, z);
            if (!this.isAlive()) {
                return; // die() has cleared the zones
            }
            // The zone changes kind in place, keeping its spot but shrinking to BRAMBLE_RADIUS, so
            // it moves to the bramble branch next tick.
            if (z.kind == ZoneKind.SEED) {
                // the seed's own roots settle into the bramble that still bites
                z.kind = ZoneKind.BRAMBLE;
                z.radius = BRAMBLE_RADIUS;
                z.life = this.brambleLife();
                z.cooldown = 20;
            } else {
                it.remove(); // a thorn is spent
            }
        }
    }

    /** Brambles last half again as long while the SPORE node stands. */
    private int brambleLife() {
        int base = BonConfig.COMMON.druidBrambleTicks.getAsInt();
        // Integer math: a base of 100 becomes 150, and 7 becomes 10.
        return this.hasNode(RootNodeEntity.Kind.SPORE) ? base * 3 / 2 : base;
    }

    /**
     * A fuse runs out: a seed sprouts roots and a bramble, a thorn erupts. The
     * bramble chime plays at most once per tick.
     */
    private void land(ServerLevel level, Player target, Zone z) {
        BonConfig.Common cfg = BonConfig.COMMON;
        double x = z.spot.x, y = z.spot.y, zz = z.spot.z;
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ROOTED_DIRT.defaultBlockState()),
                x, y + 0.3, zz, 18, z.radius * 0.4, 0.2, z.radius * 0.4, 0.12);
        this.burst(level, x, y + 0.5, zz, 8, z.radius * 0.4);
        if (z.kind == ZoneKind.SEED) {
            int life = this.brambleLife();
            level.sendParticles(ModParticles.RESEARCH_SPARK.get(), x, y + 0.4, zz, 10, z.radius * 0.3, 0.3, z.radius * 0.3, 0.05);
            RootEntity.erupt(level, x, y, zz, this.fiery(), 1.0F, life); // trunk
            for (int i = 0; i < 3; i++) {
                // The position added to the angle turns each seed's ring differently without
                // drawing from the random source.
                double angle = i / 3.0 * Math.PI * 2.0 + x; // varied by position
                RootEntity.erupt(level, x + Math.cos(angle) * 0.9, y, zz + Math.sin(angle) * 0.9,
                        this.fiery(), 0.65F, life - 6);
            }
            level.playSound(null, x, y, zz, ModSounds.DRUID_SEED_IMPACT.get(),
                    this.getSoundSource(), 0.9F, 0.9F + this.random.nextFloat() * 0.3F);
            // one bramble chime per tick
            if (this.brambleSoundTick != this.tickCount) {
                this.brambleSoundTick = this.tickCount;
                level.playSound(null, target.blockPosition(), ModSounds.DRUID_BRAMBLE.get(),
                        this.getSoundSource(), 0.9F, 1.0F);
            }
            // seedWaveHit is reset per wave in dropWave, so each wave can hit at most once no
            // matter how many seeds overlap the quarry.
            if (!this.seedWaveHit && z.holds(target)) {
                // the whole wave counts as one hit
                this.seedWaveHit = true;
                this.seedRainHit = true;
                float damage = (float) cfg.druidSeedDamage.getAsDouble();
                this.strike(target, damage, damage);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 1));
            }
        } else {
            RootEntity.erupt(level, x, y, zz, this.fiery(), 1.1F, 34);
            for (int i = 0; i < 4; i++) {
                double angle = i / 4.0 * Math.PI * 2.0 + zz;
                RootEntity.erupt(level, x + Math.cos(angle) * z.radius * 0.6, y,
                        zz + Math.sin(angle) * z.radius * 0.6, this.fiery(), 0.75F, 30);
            }
            level.playSound(null, x, y, zz, SoundEvents.ROOTED_DIRT_BREAK, this.getSoundSource(), 1.0F, 0.8F);
            if (z.holds(target)) {
                float damage = (float) cfg.druidThornDamage.getAsDouble();
                this.strike(target, damage, damage);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
            }
        }
    }

    /**
     * The seed rain: a call, then <b>two waves</b> of seed marks around the
     * quarry, the second smaller and kept away from the first. Dodging every
     * seed earns an advancement.
     */
    private void seedRain(ServerLevel level, Player target) {
        BonConfig.Common cfg = BonConfig.COMMON;
        int warning = cfg.druidSeedWarningTicks.getAsInt();
        // The tick of the second wave. For example, with a warning of 20 and a delay of 10, the
        // first wave drops at tick 14, the second at tick 44, and the action ends at 44 + 20 + 8 =
        // 72.
        int second = SEED_PREP_TICKS + warning + cfg.druidSeedSecondWaveDelayTicks.getAsInt();
        if (this.actionTicks < SEED_PREP_TICKS) {
            // the call itself
            if (this.actionTicks % 3 == 0) {
                level.sendParticles(ModParticles.LEAF_BIT.get(), this.getX(), this.getY() + 1.0, this.getZ(), 5, 0.8, 0.4, 0.8, 0.12);
                level.sendParticles(ModParticles.RESEARCH_SPARK.get(),
                        this.getX(), this.getY() + this.getBbHeight(), this.getZ(), 3, 0.5, 0.5, 0.5, 0.02);
            }
        } else if (this.actionTicks == SEED_PREP_TICKS) {
            this.dropWave(level, target, true);
        } else if (this.actionTicks == second) {
            this.dropWave(level, target, false);
        } else if (this.actionTicks >= second + warning + 8) {
            // seedRainHit is set only by a seed landing on the quarry. Bramble rakes afterwards
            // never clear the advancement.
            if (!this.seedRainHit) {
                BonAdvancements.grant(target, "seed_rain");
            }
            this.finish();
        }
    }

    /** One wave: plan the scatter and mark each seed spot. */
    private void dropWave(ServerLevel level, Player target, boolean first) {
        BonConfig.Common cfg = BonConfig.COMMON;
        RootNodeEntity spore = this.node(RootNodeEntity.Kind.SPORE);
        int count = (spore != null ? cfg.druidSeedCountWithSpores : cfg.druidSeedCount).getAsInt();
        if (!first) {
            // the second wave is half the size
            count = Math.max(1, count / 2);
        }
        float radius = (float) cfg.druidSeedRadius.getAsDouble();
        List<Vec3> scatter = planSeeds(this.random, target.position(), count, radius, SEED_SPREAD,
                first ? List.of() : this.firstWave);
        if (first) {
            this.firstWave.clear();
            this.firstWave.addAll(scatter);
        }
        this.seedWaveHit = false;
        for (Vec3 spot : scatter) {
            // Spots are grounded from the quarry's height, not the Druid's.
            this.mark(level, ground(level, spot.x, target.getY(), spot.z),
                    radius, cfg.druidSeedWarningTicks.getAsInt(), ZoneKind.SEED);
        }
        // one call for the whole wave
        level.playSound(null, target.blockPosition(), ModSounds.DRUID_ZONE.get(),
                this.getSoundSource(), 1.0F, first ? 1.0F : 1.2F);
        // the SPORE node pulses with the wave
        if (spore != null) {
            spore.pulse();
            level.sendParticles(ModParticles.RESEARCH_SPARK.get(),
                    spore.getX(), spore.getY() + 1.4, spore.getZ(), 14, 0.3, 0.8, 0.3, 0.06);
        }
    }

    /**
     * The seed scatter: the centre first, unless it lies within {@code radius}
     * of an {@code avoid} spot, then random spots between {@code radius} and
     * {@code radius + spread} out, each kept 1.8 radii from the others and from
     * {@code avoid}.
     */
    public static List<Vec3> planSeeds(RandomSource random, Vec3 centre, int count, double radius,
            double spread, List<Vec3> avoid) {
        List<Vec3> placed = new ArrayList<>();
        // Seeds stay 1.8 radii apart, so with radius 2 no two centres are closer than 3.6.
        double apart = radius * 1.8;
        // The centre is skipped only if an avoided spot lies within one radius, a looser test than
        // the 1.8 radii used for the scatter.
        if (count > 0 && clearOf(centre, avoid, radius)) {
            placed.add(centre);
        }
        // At most count * 24 tries, so a crowded area can return fewer than count spots. A count
        // of 0 or less returns an empty list.
        for (int attempt = 0; attempt < count * 24 && placed.size() < count; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Scatter distance runs from radius to radius + spread, with spread set to 8 by the
            // caller.
            double distance = radius + random.nextDouble() * spread;
            Vec3 spot = new Vec3(centre.x + Math.cos(angle) * distance, centre.y,
                    centre.z + Math.sin(angle) * distance);
            if (clearOf(spot, placed, apart) && clearOf(spot, avoid, apart)) {
                placed.add(spot);
            }
        }
        return placed;
    }

    private static boolean clearOf(Vec3 spot, List<Vec3> others, double distance) {
        for (Vec3 other : others) {
            double dx = spot.x - other.x;
            double dz = spot.z - other.z;
            if (dx * dx + dz * dz < distance * distance) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends nearby calm Leefies after the target, closest first, until the
     * configured number of angry ones is reached.
     */
    private void rallyLeefys(ServerLevel level, Player target) {
        // The cooldown restarts even when no Leefy is rallied.
        this.rallyCooldown = 200;
        double range = BonConfig.COMMON.druidRallyRange.getAsDouble();
        List<LeefyEntity> leefies = new ArrayList<>(level.getEntitiesOfClass(LeefyEntity.class,
                this.getBoundingBox().inflate(range, 8.0, range)));
        int cap = BonConfig.COMMON.druidMaxRalliedLeefies.getAsInt();
        // Leefies that are already angry count toward the cap, so a full cap rallies no new ones.
        int rallied = (int) leefies.stream().filter(LeefyEntity::isAngry).count();
        leefies.sort(Comparator.comparingDouble(l -> l.distanceToSqr(this)));
        for (LeefyEntity leefy : leefies) {
            if (rallied >= cap) {
                break;
            }
            if (!leefy.isAngry()) {
                leefy.rally(target, 320);
                rallied++;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Pull and burrow
    // -------------------------------------------------------------------------

    /**
     * A warning line of motes, then roots erupt along it two segments a tick;
     * the first to reach the quarry hauls it toward the Druid.
     */
    private void rootPull(ServerLevel level, Player target) {
        if (this.actionSpot == null) {
            this.finish();
            return;
        }
        if (this.actionTicks <= PULL_WARNING_TICKS) {
            if (this.actionTicks % 3 == 0) {
                // the warning line grows AWAY from the caster
                for (int length = 2; length <= PULL_REACH; length += 2) {
                    Vec3 spot = this.actionSpot.add(this.waveDirection.scale(length));
                    this.dirt(level, spot.x, target.getY() + 0.1, spot.z, 1);
                }
            }
            return;
        }
        // Two segments a tick. Tick 15 covers lengths 1 and 2, tick 22 reaches 16 = PULL_REACH,
        // and the action ends even if nothing was grabbed.
        int reached = (this.actionTicks - PULL_WARNING_TICKS) * 2;
        for (int length = reached - 1; length <= reached; length++) {
            Vec3 spot = this.actionSpot.add(this.waveDirection.scale(length));
            // Roots rise only on even lengths, one per tick, but the grab below is tested at every
            // length.
            if (length % 2 == 0) {
                RootEntity.erupt(level, spot.x, this.getY(), spot.z, this.fiery(), 0.6F, 22);
            }
            // the grab
            if (!this.waveHit && Math.abs(target.getY() - this.getY()) < 3.0
                    && new Vec3(target.getX() - spot.x, 0.0, target.getZ() - spot.z).lengthSqr() < 1.3 * 1.3) {
                this.waveHit = true;
                Vec3 toMe = new Vec3(this.getX() - target.getX(), 0.0, this.getZ() - target.getZ());
                double horizontal = toMe.length();
                // haul speed grows with distance, capped
                double speed = Math.min(2.4, 0.5 + horizontal * 0.2);
                toMe = toMe.normalize().scale(speed);
                target.setDeltaMovement(toMe.x, 0.42, toMe.z);
                target.hurtMarked = true;
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 2));
                this.strike(target, 1.0F, 4.0F);
                // the grab itself answers back — the roots snapping shut
                RootEntity.erupt(level, target.getX(), target.getY(), target.getZ(), this.fiery(), 0.9F, 20);
                level.playSound(null, target.blockPosition(), ModSounds.DRUID_STRIKE.get(),
                        this.getSoundSource(), 1.0F, 1.5F);
            }
        }
        if (this.waveHit || reached >= PULL_REACH) {
            this.finish();
            // This must come after finish(), which would otherwise reset the gap to 4 or 9.
            this.gapTicks = 2; // follow up quickly on the dragged quarry
        }
    }

    /**
     * Sinks, then resurfaces on solid ground about five blocks from the quarry.
     */
    private void burrow(ServerLevel level, Player target) {
        // The ground splits on tick 1 going down and on tick 13 coming up.
        if (this.actionTicks == 1 || this.actionTicks == BURROW_HALF_TICKS + 1) {
            this.ringOfRoots(level, 1.2, 5, 0.7F); // the tell either side: the ground splits
        }
        if (this.actionTicks == BURROW_HALF_TICKS) {
            // pick an arrival spot with floor near the quarry's height
            for (int attempt = 0; attempt < 12; attempt++) {
                double angle = this.random.nextDouble() * Math.PI * 2.0;
                double x = target.getX() + Math.cos(angle) * 5.0;
                double z = target.getZ() + Math.sin(angle) * 5.0;
                BlockPos spot = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        BlockPos.containing(x, target.getY(), z));
                // The arrival must be within 6 blocks of the quarry's height and over a solid
                // block. If all 12 tries fail the Druid surfaces where it sank.
                if (Math.abs(spot.getY() - target.getY()) <= 6
                        && level.getBlockState(spot.below()).isSolid()) {
                    this.moveTo(x, spot.getY(), z, this.getYRot(), 0.0F);
                    break;
                }
            }
            this.playSound(SoundEvents.ROOTED_DIRT_BREAK, 1.2F, 0.5F);
        }
        if (this.actionTicks >= BURROW_HALF_TICKS * 2) {
            // attack again soon after surfacing
            this.seriesCooldown = Math.min(this.seriesCooldown, 15);
            this.finish();
        }
    }

    public boolean fiery() {
        return this.getForm() == Form.WRATH && this.isEnraged();
    }

    // -------------------------------------------------------------------------
    // Shared machinery
    // -------------------------------------------------------------------------

    private void strike(Player target, float hunt, float wrath) {
        // The damage follows the form: the first figure for every form except WRATH, the second
        // for WRATH.
        target.hurt(this.damageSources().mobAttack(this), this.getForm() == Form.WRATH ? wrath : hunt);
        if (this.fiery()) {
            target.igniteForSeconds(4.0F); // the fiery form sets its target alight
        }
    }

    private void burst(ServerLevel level, double x, double y, double z, int count, double spread) {
        level.sendParticles(ModParticles.LEAF_BIT.get(), x, y, z, count, spread, 0.3, spread, 0.08);
        if (this.fiery()) {
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.FLAME, x, y, z, count, spread, 0.4, spread, 0.04);
        }
    }

    private void ringOfRoots(ServerLevel level, double radius, int count, float scale) {
        for (int i = 0; i < count; i++) {
            double angle = i / (double) count * Math.PI * 2.0;
            RootEntity.erupt(level, this.getX() + Math.cos(angle) * radius, this.getY(),
                    this.getZ() + Math.sin(angle) * radius, this.fiery(), scale, 36);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // while shielded, projectiles glance off the leaves
        if (source.is(DamageTypeTags.IS_PROJECTILE) && this.shieldedFromMissiles()) {
            if (this.level() instanceof ServerLevel level) {
                level.sendParticles(ModParticles.LEAF_BIT.get(), this.getX(), this.getY() + this.getBbHeight() * 0.6,
                        this.getZ(), 12, 0.4, 0.5, 0.4, 0.15);
                level.playSound(null, this.blockPosition(), ModSounds.DRUID_RUSTLE.get(),
                        this.getSoundSource(), 0.8F, 1.6F);
            }
            return false;
        }
        return super.hurt(source, amount);
    }

    private void throwBack(Player target, double strength) {
        Vec3 away = new Vec3(target.getX() - this.getX(), 0.0, target.getZ() - this.getZ());
        away = away.lengthSqr() < 1.0E-4 ? new Vec3(1.0, 0.0, 0.0) : away.normalize();
        target.push(away.x * strength, 0.45, away.z * strength);
        target.hurtMarked = true;
    }

    private void dirt(ServerLevel level, double x, double y, double z, int count) {
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ROOTED_DIRT.defaultBlockState()),
                x, y, z, count, 0.08, 0.05, 0.08, 0.0);
        if (this.fiery()) {
            // the fiery form scorches the patches it raises
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.SMALL_FLAME, x, y + 0.1, z,
                    count, 0.08, 0.05, 0.08, 0.005);
        }
    }

    // -------------------------------------------------------------------------
    // Durability & death
    // -------------------------------------------------------------------------

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // the non-fighting forms and the enrage take no damage, except from
        // /kill and the void
        boolean beyondReach = !this.getForm().fights() || this.getAction() == Action.ENRAGE;
        // A form that is out of reach, or is mid-ENRAGE, blocks every source except /kill and the
        // void. Otherwise a vanishing Druid still blocks everything, and all other cases fall
        // through to the vanilla rules.
        if (!beyondReach || source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            return this.isVanishing() || super.isInvulnerableTo(source);
        }
        return true;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // The Druid is never despawned by distance. It leaves only through vanish or death.
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Not written to disk, so a reload drops the Druid along with its quarry binding.
        return false;
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    @Override
    public boolean isPushable() {
        // Non-fighting forms cannot be shoved.
        return this.getForm().fights();
    }

    // -------------------------------------------------------------------------
    // Feel
    // -------------------------------------------------------------------------

    @Override
    protected SoundEvent getAmbientSound() {
        // Only the fighting forms make an ambient sound.
        return this.getForm().fights() ? ModSounds.DRUID_RUSTLE.get() : null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.DRUID_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.DRUID_DEATH.get();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // The bar is cleared after super.die, and the nodes and zones go with it.
        this.bossBar.removeAllPlayers();
        // the nodes go down with the Druid
        this.witherNodes();
        if (this.getForm().fights() && this.level() instanceof ServerLevel level) {
            this.ringOfRoots(level, 2.0, 6, 0.9F);
            level.sendParticles(ModParticles.LEAF_BIT.get(), this.getX(), this.getY() + 1.5,
                    this.getZ(), 150, 1.5, 1.5, 1.5, 0.4);
            level.sendParticles(ModParticles.RESEARCH_SPARK.get(),
                    this.getX(), this.getY() + 1.5, this.getZ(), 40, 1.5, 1.5, 1.5, 0.05);
            level.playSound(null, this.blockPosition(), ModSounds.DRUID_ROAR.get(), this.getSoundSource(),
                    1.2F, 0.5F);
            if (this.getForm() == Form.WRATH) {
                // Wrath drops its heart and some heartwood
                this.spawnAtLocation(new ItemStack(ModItems.DRUID_HEART.get()));
                // Two to four heartwood.
                this.spawnAtLocation(new ItemStack(ModItems.HEARTWOOD.get(), 2 + this.random.nextInt(3)));
            }
        }
        if (this.quarry != null) {
            // Advancements go to the bound quarry, whoever dealt the final blow, and only if that
            // player is online.
            Player killer = this.level().getPlayerByUUID(this.quarry);
            if (killer != null && this.getForm().fights()) {
                BonAdvancements.grant(killer, "hunt");
                if (this.getForm() == Form.WRATH) {
                    BonAdvancements.grant(killer, "wrath");
                }
            }
            // tell the director this quarry's Druid fell
            if (this.level() instanceof ServerLevel server) {
                // The director is told even for non-fighting forms, as long as a quarry was bound.
                DruidDirector.onDruidDefeated(server, this.quarry, this.level().getGameTime());
            }
        }
    }
}
