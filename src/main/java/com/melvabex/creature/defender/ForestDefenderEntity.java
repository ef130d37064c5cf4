package com.melvabex.creature.defender;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.balance.BalanceManager;
import com.melvabex.config.BonConfig;
import com.melvabex.creature.druid.RootEntity;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModSounds;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.ResetUniversalAngerTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The forest's defender: a neutral mob that turns on players who harm the forest or whose balance
 * stage is high enough. Two kinds share this class: the fast Leaf Sentinel and the heavy Root Warden.
 *
 * Attacks are timed blows: the melee goal opens a wind-up, and damage lands on fixed ticks of it.
 * Once its cooldown is up a defender may throw a special instead — the Sentinel a multi-hit flurry,
 * the Warden a rite that strikes, slows and lifts every foe in a ring around it.
 */
public class ForestDefenderEntity extends PathfinderMob implements NeutralMob {

    public enum Kind { LEAF_SENTINEL, ROOT_WARDEN }

    /** Entity event for blows: 60 + blow kind (0 and 1 = normal blows, 2 = the special). */
    private static final byte EVENT_BLOW = 60;

    // Persistent anger state (NeutralMob).
    private int remainingAngerTime;
    @Nullable private UUID angerTarget;

    private int blowTicks;
    private int blowKind;

    /** Ticks until the special may be thrown again; a fresh defender starts with a short wait.
     *  Counted down in the blow tick. */
    private int specialTicks = 60;

    /** Who the current wind-up is aimed at; resolved when the strike lands. Server-side. */
    @Nullable private LivingEntity blowTarget;
    /** Client-side blow progress override (-1 = use real animation time). */
    private float shownBlow = -1f;

    /** Blow kind of the special. */
    public static final int SPECIAL = 2;

    public ForestDefenderEntity(EntityType<? extends ForestDefenderEntity> type, Level level) {
        super(type, level);
        // kind() can run here because super has already set the entity type.
        this.xpReward = kind() == ForestDefenderEntity.Kind.ROOT_WARDEN ? 10 : 6; // sentinel 6 / warden 10
    }

    /** Which of the two defenders this instance is, read from its entity type. */
    public ForestDefenderEntity.Kind kind() {
        // Any type other than ROOT_WARDEN counts as a Sentinel.
        return getType() == ModEntities.ROOT_WARDEN.get() ? ForestDefenderEntity.Kind.ROOT_WARDEN : ForestDefenderEntity.Kind.LEAF_SENTINEL;
    }

    // ── attributes ─────────────────────────────────────────────

    public static AttributeSupplier.Builder createAttributes(Kind kind) {
        AttributeSupplier.Builder b = Mob.createMobAttributes()
                .add(Attributes.FOLLOW_RANGE, 24.0);
        return kind == Kind.ROOT_WARDEN
                ? b.add(Attributes.MAX_HEALTH, 50.0).add(Attributes.ATTACK_DAMAGE, 9.0)
                   .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ARMOR, 8.0)
                   .add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.ATTACK_KNOCKBACK, 1.0)
                : b.add(Attributes.MAX_HEALTH, 30.0).add(Attributes.ATTACK_DAMAGE, 5.0)
                   .add(Attributes.MOVEMENT_SPEED, 0.31).add(Attributes.ARMOR, 2.0);
    }

    // ── AI: marks targets, hunts at range, strikes at contact ──

    @Override
    protected void registerGoals() {
        boolean sentinel = kind() == Kind.LEAF_SENTINEL;
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The Sentinel can leap at its target.
        if (sentinel) this.goalSelector.addGoal(2, new LeapAtTargetGoal(this, 0.45f));
        this.goalSelector.addGoal(3, new BlowGoal(sentinel ? 1.15 : 1.0)); // engage: hunt into the blow
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Who they mark: whoever hurt them, plus players they are angry at or whose balance
        // stage has reached the configured hostile stage.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The goal rechecks at random, about once in 10 ticks, and only for players in sight. It
        // does not require a path to them.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                this::isEnemy));
        this.targetSelector.addGoal(3, new ResetUniversalAngerTargetGoal<>(this, false));
    }

    private boolean isEnemy(LivingEntity e) {
        // isEnemy accepts a non-player only if this defender is angry at it.
        return this.isAngryAt(e)
                || e instanceof Player p && BalanceManager.stage(BalanceManager.get(p))
                        >= BonConfig.COMMON.defenderHostileStage.getAsInt();
    }

    /**
     * Roused by a violation committed at {@code origin}: every defender within the guard radius
     * (half as far vertically) marks the offender.
     */
    public static void alarm(ServerLevel level, ServerPlayer offender, BlockPos origin) {
        double r = BonConfig.COMMON.defenderGuardRadius.getAsDouble();
        List<ForestDefenderEntity> roused = level.getEntitiesOfClass(
                ForestDefenderEntity.class, new net.minecraft.world.phys.AABB(origin).inflate(r, r / 2, r));
        for (ForestDefenderEntity d : roused) d.rouse(offender);
    }

    /** Mark `offender` as a target, wind the persistent-anger timer, and pin the new target.
     *  Players who can't be hurt are ignored. */
    public void rouse(Player offender) {
        // Invulnerable players, such as those in creative mode, are neither marked nor granted the
        // advancement.
        if (!offender.getAbilities().invulnerable) {
            this.setPersistentAngerTarget(offender.getUUID());
            this.startPersistentAngerTimer();
            this.setTarget(offender);
            BonAdvancements.grant(offender, "defender_roused");
        }
    }

    // ── the blow ───────────────────────────────────────────────

    /** Wind-up ticks for a blow of `kind`. */
    public int blowDuration(int kind) {
        if (kind() == Kind.ROOT_WARDEN)
            return kind == ForestDefenderEntity.SPECIAL ? 56 : 30;
        // The Sentinel's blow 0 lasts 34 ticks, its blow 1 lasts 30, and its flurry 52.
        return kind == ForestDefenderEntity.SPECIAL ? 52
                : (kind == 0 ? 34 : 30);
    }

    public int blowDuration() {
        return blowDuration(blowKind);
    }

    /** The tick(s) into the blow on which the strike lands; the Sentinel's special lands three times. */
    private int[] blowLands(int kind) {
        if (kind() == Kind.ROOT_WARDEN)
            return kind == ForestDefenderEntity.SPECIAL ? new int[]{28} : new int[]{10};
        // The flurry hits at ticks 7, 15 and 25 of its 52.
        return kind == ForestDefenderEntity.SPECIAL ? new int[]{7, 15, 25}
                : (kind == 0 ? new int[]{7} : new int[]{6});
    }

    /** Ticks between specials, from the config of each kind. */
    private int specialCooldown() {
        return kind() == Kind.ROOT_WARDEN
                ? BonConfig.COMMON.wardenRiteCooldown.getAsInt()
                : BonConfig.COMMON.sentinelFlurryCooldown.getAsInt();
    }

    public boolean isStriking() {
        return blowTicks > 0;
    }

    /** Which strike is in progress (0 and 1 = normal blows, {@link #SPECIAL} = the special). */
    public int blowKind() {
        return blowKind;
    }

    /** [0,1] progress through the current blow, -1 when idle; the shown override wins when set. */
    public float blowProgress(float partialTick) {
        // A preview value wins even while no blow is running; passing -1 to showBlow hands control
        // back to the real timer.
        if (shownBlow >= 0f) return shownBlow;
        if (blowTicks <= 0) return -1f;
        // With a duration of 30, 20 ticks left and a partial tick of 0.5, progress is 10.5 / 30 =
        // 0.35. It is capped at 1.
        float frames = blowDuration() - blowTicks + partialTick;
        return Math.min(1f, frames / blowDuration());
    }

    /** Client-side preview override: hold `kind`'s blow at the fraction `progress` (-1 clears). */
    public void showBlow(int kind, float progress) {
        // blowDuration() follows blowKind, so a preview also changes the duration used for any
        // running blow.
        this.blowKind = kind;
        this.shownBlow = progress;
    }

    /** Open a strike at `target`, the special if its cooldown is up and the chance roll hits:
     *  broadcast the cue to every watcher and start the server-side timer. */
    public void startBlow(LivingEntity target) {
        // The special needs both a finished cooldown and a roll under the configured chance: a
        // chance of 0 never throws it, and a chance of 1 throws it on every blow once the cooldown
        // is up. The cooldown restarts when the special opens, so the wind-up counts toward it.
        if (this.specialTicks <= 0
                && this.random.nextFloat() < BonConfig.COMMON.defenderSpecialChance.getAsDouble()) {
            this.blowKind = ForestDefenderEntity.SPECIAL;
            this.specialTicks = specialCooldown();
        } else {
            // This gives blow 0 or 1 with equal odds.
            this.blowKind = this.random.nextInt(2); // one of the two normal blows
        }
        this.blowTicks = blowDuration();
        this.blowTarget = target;
        // The highest id is 60 + 2 = 62, which fits in a byte.
        this.level().broadcastEntityEvent(this, (byte) (EVENT_BLOW + this.blowKind));
        if (this.blowKind == ForestDefenderEntity.SPECIAL) // the charged special
            playSound(kind() == Kind.ROOT_WARDEN ? SoundEvents.EVOKER_PREPARE_SUMMON : SoundEvents.BREEZE_CHARGE,
                    1.0f, kind() == Kind.ROOT_WARDEN ? 0.6f : 1.3f);
        else // the normal blow's wind-up
            playSound(kind() == Kind.ROOT_WARDEN ? SoundEvents.WOOD_STEP : SoundEvents.AZALEA_LEAVES_STEP,
                    1.0f, 0.6f);
    }

    /** Open a strike of the given `kind` at `target`; unlike the goal's entry this plays no wind-up
     *  sound and leaves the special cooldown alone. */
    public void startBlow(LivingEntity target, int kind) {
        this.blowKind = kind;
        this.blowTicks = blowDuration();
        this.blowTarget = target;
        this.level().broadcastEntityEvent(this, (byte) (EVENT_BLOW + this.blowKind));
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Ids 60 to 62 map back to blow kinds 0 to 2, and the client restarts its own timer from
        // the full duration. Any other id falls through to super, so vanilla entity events still
        // work.
        if (id >= EVENT_BLOW && id <= EVENT_BLOW + ForestDefenderEntity.SPECIAL) {
            this.blowKind = id - EVENT_BLOW;
            this.blowTicks = blowDuration();
        } else {
            super.handleEntityEvent(id);
        }
    }

    /** Count the wind-up and land the strike on its landing ticks. Server resolves the
     *  damage; the client only draws the specials' wind-up effects. */
    private void tickBlow() {
        // The special cooldown runs every tick, whether or not a blow is in progress, on both
        // client and server.
        if (this.specialTicks > 0) this.specialTicks--;
        if (this.blowTicks <= 0) return;
        this.blowTicks--;
        // This counts from 1 on the first tick after a blow opens and reaches the full duration on
        // the last. For example, a Warden's normal blow of 30 ticks has 29 left after one tick, so
        // into is 1, and it lands at into 10.
        int into = blowDuration() - this.blowTicks;

        // The client stops here, so the lunge and the damage happen only on the server.
        if (this.level().isClientSide) {
            blowEffects(into);
            return;
        }

        LivingEntity target = this.blowTarget;
        // The Sentinel lunges toward its target early in the blow, and once more mid-way through its special.
        if (kind() == Kind.LEAF_SENTINEL && target != null
                && (into == 4 || this.blowKind == ForestDefenderEntity.SPECIAL && into == 13)) {
            // The push is horizontal only. A target almost straight above or below gives a
            // near-zero vector, and the length check skips it instead of normalizing it.
            Vec3 toward = target.position().subtract(this.position()).multiply(1, 0, 1);
            if (toward.lengthSqr() > 1.0e-4) {
                Vec3 fwd = toward.normalize();
                this.setDeltaMovement(this.getDeltaMovement().add(fwd.scale(0.75)).add(0, 0.12, 0));
            }
        }
        // Land the strike on each of the blow's landing ticks (see blowLands).
        for (int land : blowLands(this.blowKind))
            if (into == land) {
                land(target);
            }
        // Drop the target on the blow's last tick so no reference to it is held between blows.
        if (this.blowTicks == 0) this.blowTarget = null;
    }

    /** One impact: the Warden's special runs the rite; everything else hits the target if it is
     *  within the (slightly widened) attack box. */
    private void land(@Nullable LivingEntity target) {
        boolean warden = kind() == Kind.ROOT_WARDEN;
        if (warden && this.blowKind == ForestDefenderEntity.SPECIAL) {
            rite();
            return;
        }
        playSound(warden ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP,
                1.0f, warden ? 0.6f : 1.4f);
        // The flurry reaches 1.0 block beyond the attack box and normal blows reach 0.6. The
        // Warden's special never gets here, because it runs the rite instead.
        double reach = this.blowKind == ForestDefenderEntity.SPECIAL ? 1.0 : 0.6;
        // The target may have died or stepped out of reach during the wind-up. The swing sound
        // still plays, but nothing is hit.
        if (target != null && target.isAlive()
                && this.getAttackBoundingBox().inflate(reach).intersects(target.getHitbox())) {
            this.doHurtTarget(target);
            if (this.level() instanceof ServerLevel sl && !warden) {
                sl.sendParticles(ParticleTypes.SWEEP_ATTACK, target.getX(), target.getY(0.6),
                        target.getZ(), 1, 0, 0, 0, 0);
                sl.sendParticles(com.melvabex.registry.ModParticles.RESEARCH_SPARK.get(),
                        target.getX(), target.getY(0.6), target.getZ(), 8, 0.4, 0.4, 0.4, 0.05);
            }
        }
    }

    /** The Warden's special: every foe within the rite radius takes damage, is slowed, is thrown
     *  upward and has roots erupt beneath it; a ring of roots also erupts around the Warden. */
    private void rite() {
        if (!(this.level() instanceof ServerLevel sl)) return;
        double radius = BonConfig.COMMON.wardenRiteRadius.getAsDouble();
        // With 9 attack damage, each foe takes 7.2.
        float damage = (float) (this.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.8);
        // The box is the rite radius wide and 2 blocks tall either way, then trimmed to a sphere
        // of that radius. A foe is the blow's target, the current target, anyone isEnemy accepts,
        // or any mob targeting the Warden.
        List<LivingEntity> caught = sl.getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(radius, 2, radius),
                e -> e != this && e.isAlive() && e.distanceToSqr(this) < radius * radius
                        && (e == this.blowTarget || e == this.getTarget()
                                || this.isEnemy(e) || (e instanceof Mob m && m.getTarget() == this)));
        for (LivingEntity e : caught) {
            e.hurt(this.damageSources().mobAttack(this), damage);
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    BonConfig.COMMON.wardenRiteHoldTicks.getAsInt(), 3), this);
            e.setDeltaMovement(e.getDeltaMovement().add(0, 0.45, 0));
            // Marking the entity hurt makes the server send the new upward velocity to the client.
            e.hurtMarked = true;
            RootEntity.erupt(sl, e.getX(), e.getY(), e.getZ(), false, 1.0f, 30);
        }
        // a ring of roots erupts around the Warden himself
        for (int i = 0; i < 8; i++) {
            // Eight roots sit at 45-degree steps, each turned by up to 0.4 radians. Each is 2
            // blocks to the rite radius away; with a radius under 2, the distance falls between
            // the radius and 2.
            double a = i * Math.PI / 4 + this.random.nextDouble() * 0.4;
            double d = 2 + this.random.nextDouble() * (radius - 2);
            double x = this.getX() + Math.cos(a) * d;
            double z = this.getZ() + Math.sin(a) * d;
            com.melvabex.creature.druid.RootEntity.erupt(sl, x, this.getY(), z, false,
                    0.7f + this.random.nextFloat() * 0.4f, 26);
        }
        sl.sendParticles(com.melvabex.registry.ModParticles.RESEARCH_SPARK.get(),
                this.getX(), this.getY() + 0.3, this.getZ(), 40, radius * 0.4, 0.2, radius * 0.4, 0.04);
        sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(ParticleTypes.BLOCK,
                Blocks.ROOTED_DIRT.defaultBlockState()),
                this.getX(), this.getY() + 0.1, this.getZ(), 50, radius * 0.4, 0.1, radius * 0.4, 0.2);
        playSound(SoundEvents.ROOTED_DIRT_BREAK, 1.6f, 0.6f);
        playSound(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2f, 0.5f);
    }

    /** Client-only wind-up particles for the special: the cue that it is coming. */
    private void blowEffects(int into) {
        if (this.blowKind != ForestDefenderEntity.SPECIAL) return;
        // The Warden's spiral turns 0.6 radians and climbs 0.08 blocks per tick. It stops at tick
        // 28, where the rite lands, about 2.24 blocks up.
        if (kind() == Kind.ROOT_WARDEN && into < 28) {
            // Warden: motes and sparks spiralling upward around the body
            double a = into * 0.6;
            this.level().addParticle(com.melvabex.registry.ModParticles.LEVITATION_MOTE.get(),
                    this.getX() + Math.cos(a) * 1.4, this.getY() + 0.3 + into * 0.08,
                    this.getZ() + Math.sin(a) * 1.4, 0, 0.03, 0);
            this.level().addParticle(com.melvabex.registry.ModParticles.RESEARCH_SPARK.get(),
                    this.getX() - Math.cos(a) * 1.2, this.getY() + 0.5 + into * 0.06,
                    this.getZ() - Math.sin(a) * 1.2, 0, 0.04, 0);
        } else if (kind() == Kind.LEAF_SENTINEL && into < 30 && into % 2 == 0) {
            // Sentinel: a spark around the body every other tick
            this.level().addParticle(com.melvabex.registry.ModParticles.RESEARCH_SPARK.get(),
                    this.getRandomX(0.8), this.getY(0.4 + this.random.nextDouble() * 0.6),
                    this.getRandomZ(0.8), 0, 0.02, 0);
        }
    }

    /** Idle ambience (client, every so often): a sinking mote off the Warden, and a loose leaf
     *  off either kind — never a steady stream. */
    private void ambient() {
        // On average one mote every 30 ticks.
        if (kind() == Kind.ROOT_WARDEN && this.random.nextInt(30) == 0) {
            this.level().addParticle(com.melvabex.registry.ModParticles.LEVITATION_MOTE.get(),
                    this.getRandomX(0.7), this.getY(0.7 + this.random.nextDouble() * 0.4),
                    this.getRandomZ(0.7), 0, -0.01, 0);
        }
        // On average one leaf every 70 ticks on a Warden and every 90 on a Sentinel.
        if (this.random.nextInt(kind() == Kind.ROOT_WARDEN ? 70 : 90) == 0) {
            this.level().addParticle(com.melvabex.registry.ModParticles.LEAF_BIT.get(),
                    this.getRandomX(0.6), this.getY(0.6 + this.random.nextDouble() * 0.4),
                    this.getRandomZ(0.6), 0, 0, 0);
        }
    }

    /** Melee goal that, instead of hitting directly, opens a blow and holds still while it plays out. */
    private final class BlowGoal extends MeleeAttackGoal {
        /**
         * true keeps the goal chasing a target it can no longer see.
         */
        BlowGoal(double speed) { super(ForestDefenderEntity.this, speed, true); }

        @Override
        protected void checkAndPerformAttack(LivingEntity target) {
            // A new blow opens only when none is running. Resetting the goal's attack cooldown
            // keeps the goal from trying again straight away.
            if (this.canPerformAttack(target) && !ForestDefenderEntity.this.isStriking()) {
                this.resetAttackCooldown();
                ForestDefenderEntity.this.startBlow(target);
            }
        }

        @Override
        public void tick() {
            // While a blow runs, super.tick is skipped, so the goal neither paths nor attacks, and
            // navigation is stopped every tick.
            if (ForestDefenderEntity.this.isStriking()) {
                // hold still and keep facing the target while the blow plays out
                ForestDefenderEntity.this.getNavigation().stop();
                LivingEntity target = ForestDefenderEntity.this.getTarget();
                if (target != null) {
                    ForestDefenderEntity.this.getLookControl().setLookAt(target, 30f, 30f);
                }
                return;
            }
            super.tick();
        }
    }

    /** A landed hit also applies an effect for the configured ticks (none when 0). */
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof LivingEntity living) {
            int ticks = BonConfig.COMMON.defenderEffectTicks.getAsInt();
            // Root Warden: slowness. Leaf Sentinel: poison.
            if (ticks > 0)
                living.addEffect(new MobEffectInstance(
                        kind() == Kind.ROOT_WARDEN ? MobEffects.MOVEMENT_SLOWDOWN : MobEffects.POISON, ticks, 0), this);
        }
        return hit;
    }

    // ── lifecycle ──────────────────────────────────────────────

    @Override
    public void aiStep() {
        super.aiStep();
        tickBlow();
        if (this.level().isClientSide) ambient();
        if (this.level() instanceof ServerLevel serverLevel) {
            // true lets the anger timer count down on this entity's own tick.
            this.updatePersistentAnger(serverLevel, true);
        }
    }

    /** Defenders spawn singly. */
    @Override
    public int getMaxSpawnClusterSize() {
        return 1;
    }

    /** Defenders never despawn with distance. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /** Spawn rule: on dirt-family ground, in raw brightness above 8, and with no other defender
     *  within the solitude radius (32 blocks vertically). */
    public static boolean checkSpawnRules(EntityType<ForestDefenderEntity> type,
                                          net.minecraft.world.level.ServerLevelAccessor level,
                                          net.minecraft.world.entity.MobSpawnType reason,
                                          BlockPos pos, net.minecraft.util.RandomSource random) {
        return level.getBlockState(pos.below()).is(BlockTags.DIRT)
                && level.getRawBrightness(pos, 0) > 8
                && alone(level, pos);
    }

    private static boolean alone(ServerLevelAccessor level, BlockPos anchor) {
        double r = BonConfig.COMMON.defenderSolitudeRadius.getAsDouble();
        // A defender of either kind blocks the spawn. The box reaches 32 blocks above and below
        // the anchor.
        return level.getEntitiesOfClass(ForestDefenderEntity.class,
                        new net.minecraft.world.phys.AABB(anchor).inflate(r, 32, r)).isEmpty();
    }

    /** Apply the configured stats and start at full health. */
    @Override
    public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(
            net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty,
            net.minecraft.world.entity.MobSpawnType spawnType, @Nullable net.minecraft.world.entity.SpawnGroupData spawnGroupData) {
        // Stats go in before health is filled, so a new defender starts at its configured maximum.
        applyConfiguredStats();
        this.setHealth(this.getMaxHealth());
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Server-side, this carries config changes to defenders loaded from a save.
        if (!this.level().isClientSide) applyConfiguredStats();
    }

    /** Pin this defender's max health and attack damage to its config values. Max health is only
     *  rewritten when it differs from the config. Called from finalizeSpawn and onAddedToLevel. */
    private void applyConfiguredStats() {
        BonConfig.Common cfg = BonConfig.COMMON;
        boolean warden = kind() == Kind.ROOT_WARDEN;
        double health = (warden ? cfg.wardenHealth : cfg.sentinelHealth).getAsDouble();
        AttributeInstance hp = this.getAttribute(Attributes.MAX_HEALTH);
        // Max health is only rewritten when it differs from the config, so reapplying an unchanged
        // config leaves current health alone.
        if (hp.getBaseValue() != health) {
            // Fullness must be read before the base value changes, because getMaxHealth follows
            // it.
            boolean wasFull = this.getHealth() >= this.getMaxHealth();
            hp.setBaseValue(health);
            // A defender at full health stays full; a hurt one keeps its health, capped at the new maximum.
            this.setHealth(wasFull ? this.getMaxHealth() : Math.min(this.getHealth(), this.getMaxHealth()));
        }
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(
                (warden ? cfg.wardenDamage : cfg.sentinelDamage).getAsDouble());
    }

    // ── persistent anger ───────────────────────────────────────

    @Override
    public int getRemainingPersistentAngerTime() {
        return this.remainingAngerTime;
    }

    @Override
    public void setRemainingPersistentAngerTime(int time) {
        this.remainingAngerTime = time;
    }

    @Override
    @Nullable
    public UUID getPersistentAngerTarget() {
        return this.angerTarget;
    }

    @Override
    public void setPersistentAngerTarget(@Nullable UUID target) {
        this.angerTarget = target;
    }

    @Override
    public void startPersistentAngerTimer() {
        this.setRemainingPersistentAngerTime(BonConfig.COMMON.defenderAngerTicks.getAsInt());
    }

    // ── persistence ────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        this.addPersistentAngerSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.readPersistentAngerSaveData(this.level(), tag);
    }

    // ── sound ──────────────────────────────────────────────────

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return kind() == Kind.ROOT_WARDEN ? ModSounds.WARDEN_HURT.get() : ModSounds.SENTINEL_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return kind() == Kind.ROOT_WARDEN ? ModSounds.WARDEN_DEATH.get() : ModSounds.SENTINEL_DEATH.get();
    }
}
