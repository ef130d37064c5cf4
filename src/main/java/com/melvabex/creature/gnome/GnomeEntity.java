package com.melvabex.creature.gnome;

import com.melvabex.MelvaBex;
import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * The forest gnome.
 *
 * A shy woodland creature. Watch it quietly while crouching and it eventually leaves a small
 * gift; sprint nearby or come too close standing up and it may <b>prank</b> you (push you,
 * steal whatever you hold, reorder your hotbar, trip you, or pop up behind you) and then runs
 * off giggling, or it simply vanishes. Otherwise it drifts between trees.
 *
 * There are six variants; the variant is chosen from the biome at spawn, not rolled.
 */
public class GnomeEntity extends PathfinderMob {
    // ── Variants ──────────────────────────────────────────────────────────────

    /** The declaration order is the {@link #VARIANT} data index. */
    public enum Variant {
        MOSS,
        ANTLER,
        GRASS,
        MUSHROOM,
        CRYSTAL,
        HOLLOW;

        /** The biome-tag / loot-table / translation key, e.g. {@code "moss"}. */
        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The biome tag that gives a spawning gnome this variant. */
        public TagKey<Biome> biomes() {
            return TagKey.create(net.minecraft.core.registries.Registries.BIOME,
                    MelvaBex.id("has_gnome_" + key()));
        }

        /** The gift table this variant leaves for a player who watches it quietly. */
        public ResourceKey<LootTable> gift() {
            return ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                    MelvaBex.id("gameplay/gnome_gift/" + key()));
        }

        static Variant of(int index) {
            Variant[] all = values();
            // floorMod wraps any index into range, so a synced value outside 0..5 still yields a
            // variant. For example, 7 gives ANTLER and -1 gives HOLLOW.
            return all[Math.floorMod(index, all.length)];
        }
    }

    /** What a gnome is doing right now; synced to the client. */
    public enum Mood {
        /** Drifting between trees, watching the nearest player. */
        WANDER,
        /** Closing in on a too-loud player to prank them. */
        PRANK,
        /** Running away from the player it just pranked. */
        FLEE
    }

    /** The things a gnome will do to a player it has caught up with. */
    public enum Prank {
        PUSH,
        STEAL,
        SHUFFLE,
        TRIP,
        FRIGHT
    }

    // ── Synced data, goals, client timers ─────────────────────────────────────

    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(
            GnomeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> MOOD = SynchedEntityData.defineId(
            GnomeEntity.class, EntityDataSerializers.INT);
    /** Ticks left to finish fading out. Non-zero = the gnome is vanishing. */
    private static final EntityDataAccessor<Integer> FADING = SynchedEntityData.defineId(
            GnomeEntity.class, EntityDataSerializers.INT);

    /** Length of a fade, in ticks. Client presence and server discard both count this down. */
    public static final int FADE_TICKS = 20;
    /** Entity event byte: play the giggle animation. */
    private static final byte EVENT_GIGGLE = 71;
    private static final int GIGGLE_TICKS = 20;

    /** Server-side: how long the gnome has existed. */
    private int life;
    /** Server-side: how long a quiet crouching player has been watched, in ticks. */
    private int quietWatch;
    /** Server-side: a gnome leaves only one gift. */
    private boolean gifted;
    /** Server-side: ticks until a fleeing gnome gives up and vanishes. */
    private int fleeTicks;
    /** Server-side: ticks left before a stolen item pops back out of the gnome. */
    private int holdTicks;

    /** Client-side: ages up the appear-pop. */
    private int shownTicks;
    /** Client-side: ticks of giggle animation remaining. */
    private int giggleTicks;

    /**
     * Neither the target nor the mood is saved, so a reloaded gnome starts out wandering with no
     * target.
     */
    @Nullable
    private Player prankTarget;

    public GnomeEntity(EntityType<? extends GnomeEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The gnome-idle twitch: how far it is into a shake this tick, in 0..1. A shake lasts 24
     * ticks and comes around every 420, on a per-gnome offset so nearby gnomes don't shake in
     * unison.
     */
    public static float shake(int id, float ageInTicks) {
        // The offset is (id * 53) % 300, so gnomes get offsets spread over 0..299 ticks. For
        // example, id 7 gives 371 % 300 = 71.
        float age = ageInTicks + id * 53 % 300;
        // The shake runs while (age + 90) % 420 is below 24. That is, t stays under 1 only for the
        // first 24 ticks of each 420-tick cycle. With age 0 this gives t = 90 / 24 = 3.75, so
        // there is no shake.
        float t = (age + 90f) % 420f / 24f;
        // Over those 24 ticks the sine rises from 0 to 1 and back to 0.
        return t >= 1f ? 0f : Mth.sin(t * Mth.PI);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10)
                .add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, 0);
        builder.define(MOOD, Mood.WANDER.ordinal());
        builder.define(FADING, 0);
    }

    // ── Goals ──────────────────────────────────────────────────────────────────

    @Override
    protected void registerGoals() {
        // A lower number means higher priority, so fleeing beats pranking, which beats strolling
        // to trees.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new FleeGoal());
        goalSelector.addGoal(2, new PrankGoal());
        goalSelector.addGoal(3, new TreeStrollGoal());
        goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.7));
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8f));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    public Variant getVariant() {
        return Variant.of(entityData.get(VARIANT));
    }

    public void setVariant(Variant variant) {
        entityData.set(VARIANT, variant.ordinal());
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // The mushroom variant is wider and shorter than the others.
        return getVariant() == Variant.MUSHROOM
                ? EntityDimensions.scalable(0.8f, 0.75f).withEyeHeight(0.45f)
                : super.getDefaultDimensions(pose);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (VARIANT.equals(key)) {
            // The mushroom variant has a different size, so the hitbox is refreshed whenever the
            // variant changes on either side.
            refreshDimensions();
        }
    }

    public Mood getMood() {
        return Mood.values()[entityData.get(MOOD)];
    }

    private void setMood(Mood mood) {
        entityData.set(MOOD, mood.ordinal());
    }

    /** Whether the fade-out is in progress. */
    public boolean isFading() {
        return entityData.get(FADING) > 0;
    }

    /** Skips the appear fade-in so the gnome is drawn fully at once. */
    public void showFully() {
        shownTicks = FADE_TICKS;
    }

    /**
     * The render presence multiplier — pops in over {@link #FADE_TICKS} when first seen, pops out
     * the same way while fading.
     */
    public float presence(float partialTick) {
        // Example: shownTicks 10 at partial tick 0.5 gives an in-fade of 10.5 / 20 = 0.525.
        float in = Math.min(1f, (shownTicks + partialTick) / FADE_TICKS);
        int fading = entityData.get(FADING);
        // Example: FADING 5 at partial tick 0.5 gives (5 - 0.5) / 20 = 0.225, clamped so it never
        // goes below 0.
        float out = fading > 0 ? Math.max(0f, (fading - partialTick) / FADE_TICKS) : 1f;
        return in * out;
    }

    /** 0..1 giggle progress for the renderer; 0 when not giggling. */
    public float giggleProgress(float partialTick) {
        // giggleTicks counts down from GIGGLE_TICKS, so progress runs from 0 at the event to about
        // 1 on the last tick.
        return giggleTicks <= 0 ? 0f : (GIGGLE_TICKS - giggleTicks + partialTick) / GIGGLE_TICKS;
    }

    /** The translated name for this gnome's variant. */
    public Component getTypeName() {
        return Component.translatable("entity.melvabex.gnome." + getVariant().key());
    }

    // ── Spawning ───────────────────────────────────────────────────────────────

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType reason, @Nullable SpawnGroupData data) {
        // The variant follows the biome it spawned in; moss if no variant's tag matches.
        Holder<Biome> biome = level.getBiome(blockPosition());
        // The first variant whose biome tag matches wins, in declaration order. Reordering the
        // enum changes that precedence as well as the synced index.
        Variant chosen = Variant.MOSS;
        for (Variant variant : Variant.values()) {
            if (biome.is(variant.biomes())) {
                chosen = variant;
                break;
            }
        }
        setVariant(chosen);
        playSound(ModSounds.GNOME_APPEAR.get(), 0.5f, 0.9f + random.nextFloat() * 0.3f);
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /**
     * Solid ground and no fluid; natural spawns also pass the configured chance. No spawn when
     * another gnome is within the configured spacing.
     */
    public static boolean checkSpawnRules(EntityType<GnomeEntity> type, LevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        if (!level.getBlockState(pos.below()).isSolid() || !level.getFluidState(pos).isEmpty()) {
            return false;
        }
        // Only natural spawns roll the chance. nextDouble is below 1, so a chance of 1 always
        // passes.
        if (reason == MobSpawnType.NATURAL
                && random.nextDouble() > BonConfig.COMMON.gnomeSpawnChance.get()) {
            return false;
        }
        int spacing = BonConfig.COMMON.gnomeSpacing.getAsInt();
        // The one-block box grows by the spacing on every side. A spacing of 8 checks a 17-block
        // cube, and any gnome counts, including a fading one.
        return level.getEntitiesOfClass(GnomeEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(spacing)).isEmpty();
    }

    // ── Behaviour ──────────────────────────────────────────────────────────────

    /** Start the shimmer-and-vanish, dropping any stolen item. */
    public void fade() {
        // Repeated calls do nothing, so the timer is not restarted and the sound does not replay.
        // The client never starts a fade; it sees FADING through sync.
        if (isFading() || level().isClientSide) {
            return;
        }
        entityData.set(FADING, FADE_TICKS);
        dropStolen(false);
        getNavigation().stop();
        playSound(ModSounds.GNOME_VANISH.get(), 0.6f, 0.9f + random.nextFloat() * 0.3f);
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ModParticles.LEVITATION_MOTE.get(), getX(), getY() + 0.5, getZ(),
                    10, 0.3, 0.4, 0.3, 0.02);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide) {
            shownTicks++;
            if (giggleTicks > 0) {
                giggleTicks--;
            }
            // A still mushroom gnome releases spores while it shakes.
            if (getVariant() == Variant.MUSHROOM && getDeltaMovement().horizontalDistanceSqr() < 1e-4
                    && shake(getId(), tickCount) > 0.5f && random.nextInt(3) == 0) {
                level().addParticle(ParticleTypes.MYCELIUM,
                        getRandomX(0.6), getY() + 0.8 + random.nextDouble() * 0.4, getRandomZ(0.6),
                        0, 0.02, 0);
            }
            if (random.nextInt(40) == 0 && !isFading()) {
                level().addParticle(ModParticles.LEVITATION_MOTE.get(),
                        getRandomX(0.4), getY() + random.nextDouble() * 0.9, getRandomZ(0.4), 0, 0.01, 0);
            }
            return;
        }
        // Server
        int fading = entityData.get(FADING);
        // The server counts FADING down and discards at zero, about FADE_TICKS ticks after fade().
        // The early return stops aging, dropping and watching during the fade.
        if (fading > 0) {
            entityData.set(FADING, fading - 1);
            if (fading - 1 <= 0) {
                discard();
            }
            return;
        }
        if (isNoAi()) {
            return;
        }
        if (++life >= BonConfig.COMMON.gnomeLifetimeTicks.getAsInt()) {
            fade();
            return;
        }
        // Short-circuit: holdTicks counts down only while the gnome holds something, and only a
        // stolen item gets there.
        if (!getMainHandItem().isEmpty() && --holdTicks <= 0) {
            dropStolen(true);
        }
        // The watch runs every 10 ticks and only while wandering, which is why quietWatch grows by
        // 10 per check.
        if (tickCount % 10 == 0 && getMood() == Mood.WANDER) {
            watchForPlayers();
        }
    }

    /** Reward a player who watches quietly while crouching; prank or flee from a loud one. */
    private void watchForPlayers() {
        double radius = BonConfig.COMMON.gnomeNoticeRadius.getAsInt();
        Player player = level().getNearestPlayer(this, radius);
        // The quiet-watch count resets only when no eligible player is near. A player who stands
        // without being loud keeps the count but does not add to it.
        if (player == null || player.isSpectator() || player.isCreative()) {
            quietWatch = 0;
            return;
        }
        // Loud means sprinting, or standing up inside the close radius. A crouching player is
        // never loud unless sprinting.
        boolean loud = player.isSprinting() || (!player.isCrouching()
                && distanceTo(player) < BonConfig.COMMON.gnomeCloseRadius.getAsInt());
        if (loud) {
            if (random.nextDouble() < BonConfig.COMMON.gnomePrankChance.get()) {
                setMood(Mood.PRANK);
                prankTarget = player;
            } else {
                fade();
            }
            return;
        }
        if (player.isCrouching() && player.hasLineOfSight(this)) {
            quietWatch += 10;
            // Only one gift is given per gnome. `gifted` is saved, so a reload does not allow
            // another.
            if (!gifted && quietWatch >= BonConfig.COMMON.gnomeQuietWatchTicks.getAsInt()
                    && level() instanceof ServerLevel server) {
                leaveGift(server, player);
            }
        }
    }

    private void leaveGift(ServerLevel level, Player player) {
        // The flag is set before the loot roll, and the method ends with fade(), so the gift
        // cannot repeat.
        gifted = true;
        var table = level.getServer().reloadableRegistries().getLootTable(getVariant().gift());
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .create(LootContextParamSets.GIFT);
        for (ItemStack stack : table.getRandomItems(params)) {
            spawnAtLocation(stack, 0.2f);
        }
        player.displayClientMessage(Component.translatable("entity.melvabex.gnome.gift"), true);
        playSound(ModSounds.LEEFY_HAPPY.get(), 0.5f, 1.4f);
        level.sendParticles(ModParticles.RESEARCH_SPARK.get(), getX(), getY() + 0.6, getZ(),
                6, 0.3, 0.3, 0.3, 0.01);
        fade();
    }

    private void giggle() {
        // This sends the event to clients, where handleEntityEvent starts the giggle timer.
        level().broadcastEntityEvent(this, EVENT_GIGGLE);
        playSound(ModSounds.GNOME_GIGGLE.get(), 0.8f, 0.9f + random.nextFloat() * 0.3f);
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == EVENT_GIGGLE) {
            giggleTicks = GIGGLE_TICKS;
        } else {
            // Other event ids still go to the parent handling.
            super.handleEntityEvent(id);
        }
    }

    /**
     * Prank {@code player} with a randomly chosen prank, then giggle and start fleeing.
     * Returns the prank played.
     */
    public Prank prank(Player player) {
        Prank prank = choosePrank(player);
        switch (prank) {
            case PUSH -> {
                // This is the horizontal direction from the gnome to the player. If both share
                // x/z, normalize yields zero and only the 0.3 upward push remains.
                Vec3 away = new Vec3(player.getX() - getX(), 0, player.getZ() - getZ())
                        .normalize().scale(BonConfig.COMMON.gnomePushStrength.get());
                player.push(away.x, 0.3, away.z);
                // This marks the player's motion to be sent to its client; without the mark the
                // push would not reach a player's client.
                player.hurtMarked = true;
            }
            case STEAL -> {
                ItemStack stolen = player.getMainHandItem();
                // The copy is equipped before the player's hand is emptied. The original stack is
                // still referenced below for the message's item name.
                setItemSlot(EquipmentSlot.MAINHAND, stolen.copy());
                // The held item then drops with full chance on death instead of the usual
                // equipment drop chance.
                setGuaranteedDrop(EquipmentSlot.MAINHAND);
                player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                holdTicks = BonConfig.COMMON.gnomeHoldTicks.getAsInt();
                player.displayClientMessage(Component.translatable(
                        "entity.melvabex.gnome.stole", stolen.getHoverName()), true);
            }
            case SHUFFLE -> {
                Inventory inventory = player.getInventory();
                // This always picks a hotbar slot other than the selected one: the offset is
                // 1..size-1, taken mod size. With 9 slots, selected 8 and a roll of 0, it swaps
                // with slot (8 + 1 + 0) % 9 = 0. It needs at least two hotbar slots, because
                // nextInt(0) throws.
                int other = (inventory.selected + 1 + random.nextInt(Inventory.getSelectionSize() - 1))
                        % Inventory.getSelectionSize();
                ItemStack held = inventory.getItem(inventory.selected);
                inventory.setItem(inventory.selected, inventory.getItem(other));
                inventory.setItem(other, held);
                player.displayClientMessage(Component.translatable(
                        "entity.melvabex.gnome.shuffled"), true);
            }
            case TRIP -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                        BonConfig.COMMON.gnomeTripTicks.getAsInt(), 2, false, false, true));
                player.displayClientMessage(Component.translatable(
                        "entity.melvabex.gnome.tripped"), true);
            }
            case FRIGHT -> {
                // This point is 1.5 blocks behind the player in x/z only. The look vector is unit
                // length, so when the player looks steeply up or down its horizontal part shrinks
                // and the point lands nearly on the player.
                Vec3 behind = player.position().subtract(player.getLookAngle().multiply(1.5, 0, 1.5));
                // The gnome's box is shifted to the target spot and checked for room. If there is
                // no room the gnome stays put, but the particles and giggle still play.
                if (level().noCollision(this, getBoundingBox().move(behind.subtract(position())))) {
                    teleportTo(behind.x, player.getY(), behind.z);
                }
                if (level() instanceof ServerLevel server) {
                    server.sendParticles(ModParticles.LEVITATION_MOTE.get(), getX(), getY() + 0.5,
                            getZ(), 8, 0.3, 0.3, 0.3, 0.02);
                }
            }
            default -> {}
        }
        giggle();
        setMood(Mood.FLEE);
        // Every prank ends the same way: a giggle, then flight for 60..99 ticks.
        fleeTicks = 60 + random.nextInt(40);
        return prank;
    }

    private Prank choosePrank(Player player) {
        // STEAL is possible only when the config allows it and the hand holds something. Each
        // prank in the pool is equally likely, 1/5 or 1/4.
        boolean canSteal = BonConfig.COMMON.gnomeMayStealItems.get() && !player.getMainHandItem().isEmpty();
        Prank[] pool = canSteal
                ? Prank.values()
                : new Prank[] { Prank.PUSH, Prank.SHUFFLE, Prank.TRIP, Prank.FRIGHT };
        return pool[random.nextInt(pool.length)];
    }

    /** Pop a stolen item back out — beside a nearby tree when {@code hide}, otherwise where the gnome stands. */
    private void dropStolen(boolean hide) {
        ItemStack stolen = getMainHandItem();
        if (stolen.isEmpty() || level().isClientSide) {
            return;
        }
        // The slot is cleared before the item entity is spawned, so the stack is not both held and
        // on the ground.
        setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        Vec3 spot = position();
        if (hide) {
            // When no tree is found, the item drops where the gnome stands.
            BlockPos tree = findTree(6);
            if (tree != null) {
                spot = Vec3.atBottomCenterOf(tree);
            }
        }
        ItemEntity item = new ItemEntity(level(), spot.x, spot.y + 0.3, spot.z, stolen);
        // The dropped item never despawns, and it can be picked up after 10 ticks.
        item.setUnlimitedLifetime();
        item.setPickUpDelay(10);
        level().addFreshEntity(item);
    }

    /** A nearby log on solid ground with air beside it and solid ground under that air — somewhere to disappear behind. */
    @Nullable
    private BlockPos findTree(int radius) {
        // This makes 12 random tries within ±radius horizontally and ±2 vertically. It returns the
        // air block beside the log, not the log itself, and null if every try misses.
        for (int i = 0; i < 12; i++) {
            BlockPos pos = blockPosition().offset(
                    random.nextInt(radius * 2 + 1) - radius,
                    random.nextInt(5) - 2,
                    random.nextInt(radius * 2 + 1) - radius);
            if (!level().isLoaded(pos) || !level().getBlockState(pos).is(BlockTags.LOGS)
                    || !level().getBlockState(pos.below()).isSolid()) {
                continue;
            }
            for (BlockPos side : List.of(pos.north(), pos.south(), pos.east(), pos.west())) {
                if (level().getBlockState(side).isAir() && level().getBlockState(side.below()).isSolid()) {
                    return side;
                }
            }
        }
        return null;
    }

    /** Takes no damage: a player's hit makes it drop a stolen item and vanish. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        // Only damage caused by a player gets a reaction. Every path returns false, so health
        // never changes.
        if (!level().isClientSide && source.getEntity() instanceof Player) {
            if (!isFading()) {
                playSound(ModSounds.GNOME_YELP.get(), 0.8f, 0.9f + random.nextFloat() * 0.3f);
            }
            dropStolen(false);
            fade();
        }
        return false;
    }

    // ── Goals ──────────────────────────────────────────────────────────────────

    /** Close in on a too-loud player and prank them. */
    private final class PrankGoal extends Goal {
        PrankGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            return getMood() == Mood.PRANK && !isFading() && prankTarget != null;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends if the target dies or gets 24 or more blocks away. Because the mood is
            // still PRANK at that point, stop() makes the gnome vanish.
            return canUse() && prankTarget.isAlive() && distanceToSqr(prankTarget) < 24 * 24;
        }

        @Override
        public void tick() {
            getLookControl().setLookAt(prankTarget, 30f, 30f);
            // prank() switches the mood to FLEE, so this goal ends without triggering the fade in
            // stop().
            if (distanceToSqr(prankTarget) < 1.6 * 1.6) {
                prank(prankTarget);
                getNavigation().stop();
            } else if (getNavigation().isDone() || tickCount % 10 == 0) {
                getNavigation().moveTo(prankTarget, 1.35);
            }
        }

        @Override
        public void stop() {
            if (getMood() == Mood.PRANK) {
                fade();
            }
        }
    }

    /** Run away from the player it just pranked, then vanish when the flee time runs out. */
    private final class FleeGoal extends Goal {
        FleeGoal() {
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return getMood() == Mood.FLEE && !isFading();
        }

        @Override
        public void tick() {
            if (--fleeTicks <= 0) {
                fade();
                return;
            }
            // A new flee point is chosen only after the previous path finishes. A null result is
            // retried on the next tick, while fleeTicks keeps counting down.
            if (getNavigation().isDone() && prankTarget != null) {
                var away = DefaultRandomPos.getPosAway(GnomeEntity.this, 12, 5,
                        prankTarget.position());
                if (away != null) {
                    getNavigation().moveTo(away.x, away.y, away.z, 1.5);
                }
            }
        }
    }

    /** Drift to a nearby tree and linger there. */
    private final class TreeStrollGoal extends Goal {
        @Nullable
        private BlockPos tree;
        private int linger;

        TreeStrollGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A 1-in-60 roll per check keeps the gnome from scanning for trees constantly.
            if (getMood() != Mood.WANDER || isFading() || random.nextInt(60) != 0) {
                return false;
            }
            tree = findTree(8);
            return tree != null;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends after 120 lingering ticks, or as soon as the mood leaves WANDER.
            return tree != null && getMood() == Mood.WANDER && !isFading() && linger < 120;
        }

        @Override
        public void start() {
            linger = 0;
            getNavigation().moveTo(tree.getX() + 0.5, tree.getY(), tree.getZ() + 0.5, 0.7);
        }

        @Override
        public void tick() {
            if (tree == null) {
                return;
            }
            // The squared distance is below 2, which means within about 1.41 blocks of the spot
            // beside the log.
            if (distanceToSqr(Vec3.atBottomCenterOf(tree)) < 2) {
                linger++;
                getNavigation().stop();
                getLookControl().setLookAt(tree.getX() + 0.5, tree.getY() + 1.5, tree.getZ() + 0.5);
            } else if (getNavigation().isDone()) {
                linger += 20; // navigation ended short of the tree; give up sooner
            }
        }
    }

    // ── Noise & misc ───────────────────────────────────────────────────────────

    @Override
    protected SoundEvent getAmbientSound() {
        // Silent while wandering; giggles otherwise.
        return getMood() == Mood.WANDER ? null : ModSounds.GNOME_GIGGLE.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.GNOME_VANISH.get();
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return getMainHandItem().isEmpty();
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The variant is saved by key, not by ordinal, so reordering the enum leaves saved gnomes
        // unchanged.
        tag.putString("Variant", getVariant().key());
        tag.putInt("Life", life);
        tag.putBoolean("Gifted", gifted);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing or unknown key leaves the variant as it was, which for a fresh entity is MOSS
        // (index 0).
        for (Variant variant : Variant.values()) {
            if (variant.key().equals(tag.getString("Variant"))) {
                setVariant(variant);
            }
        }
        life = tag.getInt("Life");
        gifted = tag.getBoolean("Gifted");
    }

    /** Sets how long this gnome has existed, in ticks. */
    public void setLife(int ticks) {
        life = ticks;
    }
}
