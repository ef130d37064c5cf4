/*
 * Implements a small garden-sprite mob that players befriend with treats, that follows its friend,
 * and that can be given a garden where it repeatedly picks a growing pot or a known plant, works
 * beside it, and speeds its growth. The server and clients share the working, angry, flower, charm
 * and friend state through synched entity data. Server-only fields hold cooldowns and the rally
 * against a player, and client-only fields drive the joy and work animations. A goal stack ranked
 * by priority chooses the behaviour: a rally leap outranks panic, panic outranks tending, and
 * tending outranks following. aiStep counts the timers down and resolves the contact of a leap
 * that RallyLeapGoal started. The save data keeps friend, flower, charm and garden, and loading
 * the garden re-applies the home restriction through setGarden.
 */
package com.melvabex.creature.leefy;

import com.melvabex.advancement.BonAdvancements;
import com.melvabex.balance.BalanceManager;
import com.melvabex.balance.PlantedData;
import com.melvabex.config.BonConfig;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.plant.PlantCategory;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.pot.PotBlockEntity;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;
import com.melvabex.research.ResearchManager;
import com.melvabex.research.ResearchStatus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A small leaf sprite that can be befriended and set to tend a garden. */
public class LeefyEntity extends PathfinderMob {

    /**
     * Set by TendGardenGoal once the sprite stands at its target, and cleared when that goal stops
     * or a rally begins; clients read it in aiStep to ease the work animation in or out.
     */
    private static final EntityDataAccessor<Boolean> WORKING =
        SynchedEntityData.defineId(LeefyEntity.class, EntityDataSerializers.BOOLEAN);
    /** Set while rallied against a player: the sprite leaps at them until it calms down. */
    private static final EntityDataAccessor<Boolean> ANGRY =
        SynchedEntityData.defineId(LeefyEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds the LeefyFlower ordinal so it can sync as an int; save data stores the flower's key
     * instead.
     */
    private static final EntityDataAccessor<Integer> FLOWER =
        SynchedEntityData.defineId(LeefyEntity.class, EntityDataSerializers.INT);
    /**
     * An empty stack means no charm is worn; hasCharm tests exactly that.
     */
    private static final EntityDataAccessor<ItemStack> CHARM =
        SynchedEntityData.defineId(LeefyEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * Empty means wild. It decides taming, despawning, tending, following and who receives the
     * rewards from tending.
     */
    private static final EntityDataAccessor<Optional<UUID>> FRIEND =
        SynchedEntityData.defineId(LeefyEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * Custom entity event id that rejoice broadcasts and handleEntityEvent turns into the
     * client-side joy hop.
     */
    private static final byte EVENT_JOY = 70;
    /**
     * Length of the joy animation in ticks; joyProgress divides by it.
     */
    private static final int JOY_TICKS = 24;
    /**
     * Number of random ground positions tried in one findPlantToTend call when no pot is picked.
     */
    private static final int PROBES_PER_ROUND = 12;
    /**
     * Ticks spent beside the target before tend runs; reaching it also ends TendGardenGoal.
     */
    private static final int WORK_TICKS = 60;
    /**
     * Dealt at most once per leap, when the sprite's box touches the rally target.
     */
    private static final float LEAP_DAMAGE = 2.0f;

    /**
     * Centre of the assigned garden; null means the sprite follows its friend instead of tending.
     * Change it through setGarden or releaseFromGarden so the home restriction stays in step.
     */
    @Nullable
    private BlockPos garden;
    /**
     * Server ticks until TendGardenGoal may search again. Each search attempt resets it from
     * config, whether or not it finds a target.
     */
    private int tendCooldown;
    /**
     * Throttles the rare-plant message in tend so the friend is not told on every visit.
     */
    private int interestCooldown;
    private int plantsTended;
    /** The player being leapt at, and the ticks left until calming down. */
    @Nullable
    private UUID rallyTarget;
    /**
     * Counted down in aiStep; the tick it reaches zero calls calm.
     */
    private int rallyTicks;
    /**
     * Set to 45 at each leap. Because leaping only ends after landing with this below 30, a leap
     * lasts at least about 16 ticks, so the takeoff tick on the ground does not end it.
     */
    private int leapCooldown;
    /**
     * True from takeoff until that landing check; aiStep only tests contact while it is set.
     */
    private boolean leaping;
    /**
     * Keeps each leap to a single hit; RallyLeapGoal clears it at every new takeoff.
     */
    private boolean leapHit;
    /** Client-only: ticks left of the happy hop. */
    private int joyTicks;
    /** Client-only: 0..1 work amount lerp for the working animation. */
    private float workAmount;
    /**
     * The previous tick's workAmount, kept so workProgress can interpolate with partialTick.
     */
    private float lastWorkAmount;

    public LeefyEntity(EntityType<? extends LeefyEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Adds 12 max health and a 0.22 movement speed on top of the standard mob attributes.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 12.0)
            .add(Attributes.MOVEMENT_SPEED, 0.22);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WORKING, false);
        builder.define(ANGRY, false);
        builder.define(FRIEND, Optional.empty());
        builder.define(FLOWER, LeefyFlower.BLUEBELL.ordinal());
        builder.define(CHARM, ItemStack.EMPTY);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new RallyLeapGoal());
        // An angry sprite does not panic.
        this.goalSelector.addGoal(2, new PanicGoal(this, 1.4) {
            @Override
            public boolean canUse() {
                return !isAngry() && super.canUse();
            }
        });
        this.goalSelector.addGoal(3, new TendGardenGoal());
        this.goalSelector.addGoal(4, new FollowFriendGoal());
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    public LeefyFlower getFlower() {
        // Converts the synced ordinal back to a flower through LeefyFlower.of.
        return LeefyFlower.of(this.entityData.get(FLOWER));
    }

    public void setFlower(LeefyFlower flower) {
        this.entityData.set(FLOWER, flower.ordinal());
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        // The flower is chosen from the biome at the spawn position before the default spawn setup
        // runs; sprites loaded from a save get theirs from the Flower tag instead.
        setFlower(LeefyFlower.choose(level.getBiome(blockPosition()), this.random));
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    public ItemStack getCharm() {
        // Returns the synced stack itself, so takeOffCharm and the death drop hand out copies of
        // it.
        return this.entityData.get(CHARM);
    }

    public boolean hasCharm() {
        return !getCharm().isEmpty();
    }

    /** Put a charm on the sprite; a charmed sprite cannot be rallied. */
    public void putOnCharm(ItemStack charm, Player by) {
        // Stores the stack as given, so the caller decides how much of a held stack goes on.
        // Marking the sprite persistent keeps a charmed sprite from despawning even without a
        // friend.
        this.entityData.set(CHARM, charm);
        this.setPersistenceRequired();
        by.displayClientMessage(Component.translatable("entity.melvabex.leefy.charm_on"), true);
        // Particles are only sent from the server, which broadcasts them to nearby clients.
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                getX(), getY() + 0.6, getZ(), 6, 0.25, 0.2, 0.25, 0.0);
        }
        rejoice();
    }

    private void takeOffCharm() {
        // The charm is dropped as a copy 0.5 blocks up before the slot is cleared, so it comes
        // back as an item.
        spawnAtLocation(getCharm().copy(), 0.5f);
        this.entityData.set(CHARM, ItemStack.EMPTY);
        playSound(SoundEvents.SHEEP_SHEAR, 0.6f, 1.4f);
    }

    // --- Queries --------------------------------------------------------------------

    public boolean isWorking() {
        return this.entityData.get(WORKING);
    }

    public boolean isAngry() {
        return this.entityData.get(ANGRY);
    }

    public boolean hasFriend() {
        return this.entityData.get(FRIEND).isPresent();
    }

    public boolean isFriend(Player player) {
        // False when there is no friend; otherwise compares the stored UUID with the player's.
        return this.entityData.get(FRIEND).map(player.getUUID()::equals).orElse(false);
    }

    @Nullable
    public BlockPos getGarden() {
        return garden;
    }

    /** How many plants this one has tended. */
    public int plantsTended() {
        return plantsTended;
    }

    /** 0 idle … 1 fully working; client animation input. */
    public float workProgress(float partialTick) {
        // Lerps between the last two ticks and then applies smoothstep. For example, f = 0.25
        // gives 0.0625 × 2.5 = 0.156, while 0.5 stays 0.5.
        float f = lastWorkAmount + (workAmount - lastWorkAmount) * partialTick;
        return f * f * (3f - 2f * f); // smoothstep so the work animation eases in and out
    }

    public float joyProgress(float partialTick) {
        // Fraction of the hop that has elapsed, or 0 when idle. For example, joyTicks 12 with
        // partialTick 0.5 gives (24 − 12 + 0.5) / 24 ≈ 0.52.
        return joyTicks <= 0 ? 0f : (JOY_TICKS - joyTicks + partialTick) / JOY_TICKS;
    }

    // --- Taming ---------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The cases are tested in order: taming with a treat, removing the charm with shears, then
        // the empty-hand garden toggle; anything else falls through to the vanilla behaviour.
        ItemStack stack = player.getItemInHand(hand);
        // Only a wild, calm sprite accepts treats. The client returns success without changing
        // anything so the hand swings, while the server tames the sprite and uses a treat unless
        // the player is in creative mode.
        if (!hasFriend() && !isAngry() && stack.is(ModData.LEEFY_TREATS)) {
            if (!level().isClientSide) {
                befriend(player);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // The friend can take a charm back off with shears.
        if (isFriend(player) && hasCharm() && stack.is(Items.SHEARS)) {
            if (!level().isClientSide) takeOffCharm();
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Requiring the main hand stops the off-hand pass of the same click from toggling a second
        // time. Sneaking releases the sprite from its garden; a plain click assigns one.
        if (isFriend(player) && stack.isEmpty() && hand == InteractionHand.MAIN_HAND) {
            if (!level().isClientSide) {
                if (player.isSecondaryUseActive()) {
                    boolean hadGarden = garden != null;
                    releaseFromGarden();
                    player.displayClientMessage(Component.translatable(hadGarden
                        ? "entity.melvabex.leefy.released"
                        : "entity.melvabex.leefy.following"), true);
                } else {
                    // The garden is centred on the sprite's own block position, not on the
                    // player's.
                    setGarden(blockPosition());
                    BonAdvancements.grant(player, "leefy_garden");
                    player.displayClientMessage(Component.translatable(
                        "entity.melvabex.leefy.garden_set"), true);
                }
                rejoice();
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    /** Makes the player this sprite's friend; it no longer despawns. */
    public void befriend(Player player) {
        // Replaces any earlier friend. Persistence also covers the case where the sprite is
        // released later.
        BonAdvancements.grant(player, "leefy_friend");
        this.entityData.set(FRIEND, Optional.of(player.getUUID()));
        this.setPersistenceRequired();
        player.displayClientMessage(Component.translatable("entity.melvabex.leefy.befriended"), true);
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HEART,
                getX(), getY() + 0.9, getZ(), 5, 0.3, 0.2, 0.3, 0.0);
        }
        rejoice();
    }

    /** Assign (or move) the garden: restricts the sprite to the radius it tends. */
    public void setGarden(BlockPos center) {
        // An immutable copy is stored so a mutable position passed in cannot move the garden
        // afterwards.
        this.garden = center.immutable();
        // The home restriction uses the configured garden radius, the same radius findPlantToTend
        // searches.
        this.restrictTo(this.garden, BonConfig.COMMON.leefyGardenRadius.getAsInt());
        // Forty ticks, or two seconds, before the first tending attempt in the new garden.
        this.tendCooldown = 40;
    }

    public void releaseFromGarden() {
        // With the garden cleared, FollowFriendGoal becomes eligible again on the next check.
        this.garden = null;
        this.clearRestriction();
    }

    /** A little celebration: joy animation on clients, a happy sound and a hop. */
    private void rejoice() {
        // The event reaches the clients through handleEntityEvent. The pitch varies between 0.9
        // and 1.2, and the upward push only happens on the ground, with hasImpulse set so the new
        // velocity is synced.
        level().broadcastEntityEvent(this, EVENT_JOY);
        playSound(ModSounds.LEEFY_HAPPY.get(), 0.6f, 0.9f + random.nextFloat() * 0.3f);
        if (onGround()) {
            setDeltaMovement(getDeltaMovement().add(0, 0.3, 0));
            hasImpulse = true;
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Only EVENT_JOY is handled here; every other id goes to the vanilla handler.
        if (id == EVENT_JOY) {
            joyTicks = JOY_TICKS;
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client branch: workAmount moves 0.12 per tick toward its goal and is clamped, so a full
        // ease from 0 to 1 takes 9 ticks. It returns early, so the server logic below never runs
        // on clients.
        if (level().isClientSide) {
            if (joyTicks > 0) joyTicks--;
            lastWorkAmount = workAmount;
            workAmount = Math.clamp(workAmount + (isWorking() ? 0.12f : -0.12f), 0f, 1f);
            return;
        }
        // All three cooldowns stop at zero instead of going negative.
        tendCooldown = Math.max(0, tendCooldown - 1);
        interestCooldown = Math.max(0, interestCooldown - 1);
        leapCooldown = Math.max(0, leapCooldown - 1);
        // The rally ends when its time runs out.
        if (rallyTicks > 0 && --rallyTicks == 0) calm();
        // While a leap is in flight, contact is tested every tick against the target's box with
        // the sprite's box grown by 0.25. The rival is resolved again from the UUID each time, so
        // an absent player is simply skipped.
        if (leaping) {
            Player rivalPlayer = rallyTarget == null ? null : level().getPlayerByUUID(rallyTarget);
            if (rivalPlayer != null && !leapHit
                    && getBoundingBox().inflate(0.25).intersects(rivalPlayer.getBoundingBox())) {
                leapHit = true;
                rivalPlayer.hurt(damageSources().mobAttack(this), LEAP_DAMAGE);
                // Knockback points horizontally from the sprite to the player with strength 0.35,
                // plus 0.15 upward. hurtMarked makes the server send the player the new velocity.
                var push = new Vec3(rivalPlayer.getX() - getX(), 0, rivalPlayer.getZ() - getZ()).normalize().scale(0.35);
                rivalPlayer.push(push.x, 0.15, push.z);
                rivalPlayer.hurtMarked = true;
            }
            // Landing only ends the leap once the cooldown is below 30, so the takeoff tick is not
            // mistaken for a landing.
            if (onGround() && leapCooldown < 30) leaping = false;
        }
    }

    /** A worn charm drops on death. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Drops a copy of the charm after the normal loot; the synced slot itself is not cleared
        // here.
        if (hasCharm()) spawnAtLocation(getCharm().copy());
    }

    /** Only sprites without a friend may despawn. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Charmed sprites still stay, because putOnCharm marks them persistent.
        return !hasFriend();
    }

    /**
     * Rallied against a player: leap at them for the given number of ticks.
     */
    public void rally(Player target, int ticks) {
        if (hasCharm()) return; // charmed sprites never get angry
        // A repeated rally retargets and restarts the timer, but the grumble and the state switch
        // only happen on the first call. Clearing WORKING stops the work animation, and
        // TendGardenGoal quits because it checks isAngry.
        rallyTarget = target.getUUID();
        rallyTicks = ticks;
        if (!isAngry()) {
            this.entityData.set(ANGRY, true);
            this.entityData.set(WORKING, false);
            playSound(ModSounds.LEEFY_HAPPY.get(), 0.7f, 0.5f); // low-pitched grumble
        }
    }

    private void calm() {
        // Clears the rally fields and the synced flag but leaves leapCooldown running, so a new
        // rally cannot leap again at once.
        rallyTarget = null;
        rallyTicks = 0;
        leaping = false;
        this.entityData.set(ANGRY, false);
    }

    /** While angry, leap at the rally target. */
    private final class RallyLeapGoal extends Goal {
        RallyLeapGoal() {
            // Holding MOVE, LOOK and JUMP suspends every lower goal that needs any of them while
            // the sprite is angry.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
        }

        @Nullable
        private Player target() {
            Player p = rallyTarget == null ? null : level().getPlayerByUUID(rallyTarget);
            return p == null || !p.isAlive() || p.isSpectator() ? null : p;
        }

        @Override
        public boolean canUse() {
            return isAngry() && target() != null;
        }

        @Override
        public void tick() {
            Player p = target();
            if (p == null) return;
            getLookControl().setLookAt(p, 30f, 30f);
            double d = distanceTo(p);
            if (onGround() && leapCooldown <= 0 && d <= 6 && d >= 1.2) {
                var v = new Vec3(p.getX() - getX(), 0, p.getZ() - getZ()).normalize();
                double speed = Math.min(0.95, 0.30 + d * 0.12);
                setDeltaMovement(v.x * speed, 0.48, v.z * speed);
                hasImpulse = true;
                leaping = true;
                leapHit = false;
                leapCooldown = 45;
                getNavigation().stop();
                playSound(ModSounds.LEEFY_STEP.get(), 0.8f, 0.6f);
            } else if (onGround() && d > 3) {
                getNavigation().moveTo(p, 1.35);
            }
        }

        @Override
        public void stop() {
            getNavigation().stop();
        }
    }

    /** With a friend and no assigned garden: follow the friend, teleporting near them when far away. */
    private final class FollowFriendGoal extends Goal {
        @Nullable
        private Player friend;
        /**
         * Repath countdown. It is not reset between runs, so a fresh run may wait out whatever was
         * left of it.
         */
        private int repath;

        FollowFriendGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (garden != null || isAngry()) return false;
            friend = entityData.get(FRIEND).map(level()::getPlayerByUUID).orElse(null);
            return friend != null && !friend.isSpectator() && distanceToSqr(friend) > 12.25;
        }

        @Override
        public boolean canContinueToUse() {
            return friend != null && friend.isAlive()
                && garden == null && !isAngry() && distanceToSqr(friend) > 6.25;
        }

        @Override
        public void tick() {
            if (friend == null) return;
            getLookControl().setLookAt(friend, 10f, getMaxHeadXRot());
            // The navigation and teleport work below runs once every 10 ticks; looking at the
            // friend happens every tick.
            if (--repath > 0) return;
            repath = 10;
            // Beyond 20 blocks (400 squared) it tries one random spot within ±2 blocks of the
            // friend at the friend's height. It teleports there if the spot has no collision and
            // stands on a solid block; otherwise it falls back to pathing.
            if (distanceToSqr(friend) > 400) {
                BlockPos near = friend.blockPosition().offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
                if (level().getBlockState(near).getCollisionShape(level(), near).isEmpty()
                        && level().getBlockState(near.below()).isSolid()) {
                    moveTo(near.getX() + 0.5, near.getY(), near.getZ() + 0.5, getYRot(), getXRot());
                    getNavigation().stop();
                    return;
                }
            }
            getNavigation().moveTo(friend, 1.2);
        }

        @Override
        public void stop() {
            friend = null;
            getNavigation().stop();
        }
    }

    /**
     * Walks to a pot or plant in the garden and tends it after working on it for a while.
     */
    private final class TendGardenGoal extends Goal {
        @Nullable
        private BlockPos target;
        private int workTicks;
        /**
         * Counts only the ticks spent away from the target; after 300 (15 seconds) the goal gives
         * up.
         */
        private int travelTicks;

        TendGardenGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // The cooldown is refreshed from config on every attempt that gets past these checks,
            // so a fruitless search still waits a full interval before the next one.
            if (!hasFriend() || garden == null || tendCooldown > 0 || isAngry()) return false;
            tendCooldown = BonConfig.COMMON.leefyTendIntervalTicks.getAsInt();
            target = findPlantToTend();
            return target != null;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends once work reaches WORK_TICKS, after tend has run, or after 300 ticks
            // of travel, or as soon as a rally starts.
            return target != null && workTicks < WORK_TICKS && travelTicks < 300 && !isAngry();
        }

        @Override
        public void start() {
            // Both counters restart for each new target, and the path heads for the block's
            // centre.
            workTicks = 0;
            travelTicks = 0;
            getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.0);
        }

        @Override
        public void tick() {
            if (target == null) return;
            getLookControl().setLookAt(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5);
            // Counts as arrived within a squared distance of 3.5, about 1.87 blocks of the block
            // centre at its base height. A path that finishes short of that is issued again.
            if (distanceToSqr(target.getX() + 0.5, target.getY(), target.getZ() + 0.5) > 3.5) {
                travelTicks++;
                if (getNavigation().isDone()) {
                    getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.0);
                }
                return;
            }
            getNavigation().stop();
            entityData.set(WORKING, true);
            // tend fires on the tick workTicks reaches 60; canContinueToUse then fails, so it runs
            // once per target.
            if (++workTicks >= WORK_TICKS && level() instanceof ServerLevel sl) {
                tend(sl, target);
            }
        }

        @Override
        public void stop() {
            // Clearing WORKING lets the client animation ease back out.
            entityData.set(WORKING, false);
            target = null;
        }
    }

    /** Picks a growing pot (most of the time) or a ground plant within the garden. */
    @Nullable
    private BlockPos findPlantToTend() {
        if (garden == null) return null;
        // The same radius as the home restriction set in setGarden.
        int radius = BonConfig.COMMON.leefyGardenRadius.getAsInt();

        // Only loaded chunks are scanned for pots.
        List<BlockPos> pots = new ArrayList<>();
        // Covers every chunk the square of ±radius touches. For example, x = 100 with radius 8
        // spans blocks 92..108, which are chunk columns 5..6.
        for (int cx = SectionPos.blockToSectionCoord(garden.getX() - radius);
                 cx <= SectionPos.blockToSectionCoord(garden.getX() + radius); cx++) {
            for (int cz = SectionPos.blockToSectionCoord(garden.getZ() - radius);
                     cz <= SectionPos.blockToSectionCoord(garden.getZ() + radius); cz++) {
                // Chunks that are not loaded are skipped rather than loaded.
                if (!level().hasChunk(cx, cz)) continue;
                for (BlockEntity be : level().getChunk(cx, cz).getBlockEntities().values()) {
                    BlockPos p = be.getBlockPos();
                    // Keeps pots whose status can still grow and that lie inside the horizontal
                    // square and within 3 blocks vertically of the garden centre.
                    if (be instanceof PotBlockEntity pot && pot.status().canGrow()
                            && Math.abs(p.getX() - garden.getX()) <= radius
                            && Math.abs(p.getZ() - garden.getZ()) <= radius
                            && Math.abs(p.getY() - garden.getY()) <= 3) {
                        pots.add(p);
                    }
                }
            }
        }
        // When any pot qualifies, one is picked at random two times in three.
        if (!pots.isEmpty() && random.nextInt(3) != 0) {
            return pots.get(random.nextInt(pots.size()));
        }

        // Otherwise it tries 12 random positions within the horizontal square and ±2 blocks
        // vertically, accepting the first loaded one whose block is a known plant.
        for (int i = 0; i < PROBES_PER_ROUND; i++) {
            BlockPos pos = garden.offset(random.nextInt(radius * 2 + 1) - radius,
                random.nextInt(5) - 2,
                random.nextInt(radius * 2 + 1) - radius);
            if (level().isLoaded(pos)
                    && Plants.byBlock(level().registryAccess(), level().getBlockState(pos).getBlock()).isPresent()) {
                return pos;
            }
        }
        // If no probe hits, it falls back to a random pot, or returns null when there are none.
        return pots.isEmpty() ? null : pots.get(random.nextInt(pots.size()));
    }

    /** Finish the tending: the plant grows, and the friend benefits. */
    private void tend(ServerLevel level, BlockPos pos) {
        // Counted even when the block has changed since it was chosen; in that case the particles
        // and sound still play but no growth or reward follows.
        plantsTended++;
        BlockState state = level.getBlockState(pos);
        var plant = Plants.byBlock(level.registryAccess(), state.getBlock());

        // For a pot, the pot's own plant definition replaces the block lookup, and its growth tick
        // runs the configured number of times; zero means no growth.
        if (level.getBlockEntity(pos) instanceof PotBlockEntity pot) {
            plant = pot.plantDefinition();
            // Run the pot's own growth a configured number of times.
            int ticks = BonConfig.COMMON.leefyGrowthTicks.getAsInt();
            for (int i = 0; i < ticks; i++) pot.growthTick(level, random);
        } else if (plant.isPresent()) {
            // Ground plant: mark it as planted and grow it.
            PlantedData.mark(level, pos);
            // A ground plant is marked as planted before its single growth tick.
            GroundGrowth.tick(state, level, pos, random);
        }

        level.sendParticles(ModParticles.RESEARCH_SPARK.get(),
            pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5, 5, 0.25, 0.2, 0.25, 0.01);
        playSound(ModSounds.LEEFY_WORK.get(), 0.5f, 0.9f + random.nextFloat() * 0.2f);

        // The friend is looked up in the server's player list, so they receive rewards wherever
        // they are online; if they are offline nothing is given.
        ServerPlayer friend = entityData.get(FRIEND).map(level.getServer().getPlayerList()::getPlayer).orElse(null);
        if (friend != null && !plant.isEmpty()) {
            BalanceManager.restore(friend,
                BonConfig.COMMON.restorePerAction.getAsInt());
            // A rare plant that is not fully researched yet catches the sprite's interest,
            // which it shows to a nearby friend.
            boolean rare = plant.get().value().categories().contains(PlantCategory.MYSTERIOUS)
                || plant.get().value().categories().contains(PlantCategory.SYMBIOTIC);
            var status = ResearchManager.progress(friend)
                .status(Plants.id(plant.get()));
            // Interest needs a mysterious or symbiotic plant that is not fully researched, an
            // expired cooldown, and the friend within 32 blocks (1024 squared). An unknown plant
            // gets a message without its name; a partly researched one is named.
            if (rare && status != ResearchStatus.FULLY_RESEARCHED
                    && interestCooldown <= 0 && friend.distanceToSqr(this) < 1024) {
                interestCooldown = BonConfig.COMMON.leefyInterestCooldownTicks.getAsInt();
                rejoice(); // the little hop: look at THIS
                friend.displayClientMessage(status == ResearchStatus.UNKNOWN
                    ? Component.translatable("entity.melvabex.leefy.interested_unknown")
                    : Component.translatable("entity.melvabex.leefy.interested",
                        plant.get().value().block().getName()), true);
            }
        }
    }

    // --- Sounds -----------------------------------------------------------------------

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // A quiet step sound with a random pitch between 0.9 and 1.2.
        playSound(ModSounds.LEEFY_STEP.get(), 0.15f, 0.9f + random.nextFloat() * 0.3f);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.MOSS_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.MOSS_BREAK;
    }

    // --- Persistence ------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Friend, charm and garden are written only when present. The flower is written as its key
        // rather than the synced ordinal.
        super.addAdditionalSaveData(tag);
        this.entityData.get(FRIEND).ifPresent(uuid -> tag.putUUID("Friend", uuid));
        tag.putString("Flower", getFlower().key());
        if (hasCharm()) tag.put("Charm", getCharm().save(registryAccess()));
        if (garden != null) tag.put("Garden", NbtUtils.writeBlockPos(garden));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Missing tags keep the current values; a charm that fails to parse leaves the slot as it
        // was. Loading the garden through setGarden re-applies the home restriction and resets
        // tendCooldown to 40.
        super.readAdditionalSaveData(tag);
        if (tag.contains("Flower")) setFlower(LeefyFlower.byKey(tag.getString("Flower")));
        if (tag.contains("Charm")) {
            ItemStack.parse(registryAccess(), tag.getCompound("Charm")).ifPresent(c -> entityData.set(CHARM, c));
        }
        if (tag.hasUUID("Friend")) this.entityData.set(FRIEND, Optional.of(tag.getUUID("Friend")));
        NbtUtils.readBlockPos(tag, "Garden").ifPresent(this::setGarden);
    }
}
