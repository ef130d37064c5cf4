// Stand-in for Minecraft's LivingEntity (the real one is not served here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected final Brain<?> brain = new Brain<>();
    private float health;
    protected boolean dead;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    protected float lastHurt;
    private float speed;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable private LivingEntity lastHurtMob;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yBodyRot = this.yHeadRot = (float) (Math.random() * 360.0);
    }

    /**
     * Minecraft registers synced health, living flags and effect data here. This stub syncs
     * nothing and keeps health in a plain field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.JUMP_STRENGTH)
                .add(Attributes.GRAVITY).add(Attributes.SCALE).add(Attributes.FLYING_SPEED);
    }

    // attributes
    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getScale() {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }
    public Brain<?> getBrain() { return brain; }

    // health
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0.0F) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public boolean isBaby() { return false; }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }
    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }
    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && p.getAbilities().invulnerable) && target.canBeSeenAsEnemy();
    }

    // damage
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Minecraft's hurt also handles shield blocking, fire damage under fire resistance and the
        // bypasses-cooldown tag, none of which this stub checks. When attacker and target stand at
        // almost the same spot, Minecraft picks a small random knockback direction, while this
        // stub skips knockback.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = new LivingIncomingDamageEvent(this, source, amount);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        amount = event.getAmount();
        boolean full = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player player) setLastHurtByPlayer(player);
        if (full) {
            level().broadcastEntityEvent(this, (byte) 2);
            Entity direct = source.getDirectEntity();
            Entity from = direct != null ? direct : attacker;
            if (from != null && from != this) {
                double dx = from.getX() - getX(), dz = from.getZ() - getZ();
                if (dx * dx + dz * dz > 1.0E-4) knockback(0.4, dx, dz);
            }
        }
        if (isDeadOrDying()) {
            die(source);
        } else if (full) {
            SoundEvent sound = getHurtSound(source);
            if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        if (!source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            // Minecraft also weighs armor toughness, enchantment protection and absorption hearts
            // here. This stub uses armor alone, as if toughness were zero.
            amount = amount * (1.0F - Mth.clamp(armor - amount / 2.0F, armor * 0.2F, 20.0F) / 25.0F);
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Minecraft tests the resistance effect against the bypasses-resistance damage tag. This
        // stub tests bypasses-invulnerability instead.
        if (resistance != null && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            amount = Math.max(amount * (1.0F - (resistance.getAmplifier() + 1) * 0.2F), 0.0F);
        }
        if (amount != 0.0F) setHealth(getHealth() - amount);
    }

    /**
     * NeoForge's knockback posts a cancelable LivingKnockBackEvent that can change the strength
     * and direction. This stub posts no event.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hurtMarked = true;
        Vec3 v = getDeltaMovement();
        Vec3 dir = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - dir.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - dir.z);
    }

    /**
     * Minecraft's die first posts NeoForge's cancelable LivingDeathEvent and sets the dying pose.
     * This stub does neither.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        Entity killer = source.getEntity();
        LivingEntity credit = getKillCredit();
        if (credit != null) credit.awardKillScore(this, 0, source);
        if (level() instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
            level().broadcastEntityEvent(this, (byte) 3);
        }
        SoundEvent sound = getDeathSound();
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
        if (killer instanceof LivingEntity living) living.setLastHurtMob(this);
    }

    /**
     * NeoForge collects the drops and posts LivingDropsEvent before spawning them, and Minecraft
     * also drops experience. This stub spawns the loot items directly.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean byPlayer = lastHurtByPlayerTime > 0;
        if (shouldDropLoot() && level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DOMOBLOOT)) {
            dropFromLootTable(source, byPlayer);
            dropCustomDeathLoot(level, source, byPlayer);
            dropEquipment();
        }
    }

    /** Rolls the entity's loot table (its type's default one) and drops what it gives. */
    protected void dropFromLootTable(DamageSource source, boolean hitByPlayer) {
        ServerLevel level = (ServerLevel) level();
        level.getServer().reloadableRegistries().getLootTable(getType().getDefaultLootTable())
                .getRandomItems(new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, position())
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.DAMAGE_SOURCE, source)
                        .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY))
                .forEach(this::spawnAtLocation);
    }

    protected boolean shouldDropLoot() { return !isBaby(); }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment() {}

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        // Minecraft reads the safe fall distance and fall damage multiplier attributes in place of
        // the fixed 3, and it also plays a fall sound. This stub does neither.
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    public void setLastHurtByPlayer(@Nullable Player player) { lastHurtByPlayer = player; lastHurtByPlayerTime = player == null ? 0 : 100; }
    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(Entity entity) { if (entity instanceof LivingEntity living) lastHurtMob = living; }
    @Nullable public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    // sounds
    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Nullable protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }
    protected void playStepSound(BlockPos pos, BlockState state) {}

    // effects
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public boolean canBeAffected(MobEffectInstance instance) { return true; }
    public final boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }
    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!canBeAffected(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.getEffect().value());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(instance.getEffect().value(), instance);
            onEffectAdded(instance, source);
            return true;
        }
        MobEffectInstance before = new MobEffectInstance(old);
        if (old.update(instance)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return before.getDuration() != old.getDuration();
    }
    public void forceAddEffect(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect().value(), instance);
        if (old == null) onEffectAdded(instance, source); else onEffectUpdated(instance, true, source);
    }
    protected void onEffectAdded(MobEffectInstance instance, @Nullable Entity source) {
        if (!level().isClientSide()) {
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            instance.onEffectStarted(this);
        }
    }
    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, @Nullable Entity source) {
        if (reapply && !level().isClientSide()) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
    }
    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!level().isClientSide()) instance.getEffect().value().removeAttributeModifiers(attributes);
    }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance instance = activeEffects.get(effect.value());
        if (instance == null || NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance)).isCanceled()) return false;
        activeEffects.remove(effect.value());
        onEffectRemoved(instance);
        return true;
    }
    @Nullable public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()); }
    public boolean removeAllEffects() {
        boolean any = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance)).isCanceled()) continue;
            activeEffects.remove(instance.getEffect().value());
            onEffectRemoved(instance);
            any = true;
        }
        return any;
    }

    protected void tickEffects() {
        if (level().isClientSide()) return;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(instance.getEffect().value()) != instance) continue;
            if (!instance.tick(this, () -> {})) {
                if (!NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance)).isCanceled()) {
                    activeEffects.remove(instance.getEffect().value());
                    onEffectRemoved(instance);
                }
            }
        }
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
    }

    public double getVisibilityPercent(@Nullable Entity looking) {
        double value = 1.0;
        if (isDiscrete()) value *= 0.8;
        if (isInvisible()) value *= 0.7 * 0.1;
        LivingEvent.LivingVisibilityEvent event = new LivingEvent.LivingVisibilityEvent(this, looking, value);
        NeoForge.EVENT_BUS.post(event);
        return Math.max(0.0, event.getVisibilityModifier());
    }
    public boolean isDiscrete() { return isShiftKeyDown(); }

    // equipment and hands
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public void swing(InteractionHand hand) { swing(hand, false); }
    public void swing(InteractionHand hand, boolean updateSelf) {
        // Minecraft also broadcasts the swing to watching clients and lengthens or shortens it
        // with haste and mining fatigue. This stub only sets local fields, and tick always ends
        // the swing after 6 ticks.
        if (!swinging || swingTime < 0) { swingTime = -1; swinging = true; swingingArm = hand; }
    }

    // using items
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return swingingArm; }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        swingingArm = hand;
    }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }
    protected void completeUsingItem() {
        if (useItem.isEmpty()) return;
        InteractionHand hand = swingingArm;
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem) setItemInHand(hand, result);
        stopUsingItem();
    }
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (!ItemStack.isSameItem(getItemInHand(swingingArm), useItem)) { stopUsingItem(); return; }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining == 0 && !level().isClientSide()) completeUsingItem();
    }

    // sight
    public boolean hasLineOfSight(Entity other) {
        // Minecraft casts a single collider ray clip between the two eye positions. This stub
        // instead samples a point every quarter block and fails on any block whose state can
        // occlude, so partial blocks can count differently.
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (from.distanceTo(to) > 128.0) return false;
        int steps = Mth.ceil(from.distanceTo(to) * 4.0);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.lerp(to, i / (double) steps);
            BlockPos pos = BlockPos.containing(p);
            if (level().getBlockState(pos).canOcclude()) return false;
        }
        return true;
    }

    // ticking
    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        aiStep();
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--; else lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (isDeadOrDying()) tickDeath();
        tickEffects();
    }

    public void aiStep() {
        if (isImmobile()) { jumping = false; xxa = 0; zza = 0; }
        else if (isEffectiveAi()) serverAiStep();
        if (jumping) {
            if (isInWater() || isInLava()) setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
            else if (onGround()) jumpFromGround();
        }
        travel(new Vec3(xxa, yya, zza));
        if (!level().isClientSide()) pushEntities();
    }

    protected boolean isImmobile() { return isDeadOrDying(); }
    protected void serverAiStep() {}

    @Override
    protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    /** Plain walking: the input (strafe, up, forward) turned by the yaw at getSpeed() added to the motion, the move,
     *  gravity, then friction (ground, air or fluid). */
    public void travel(Vec3 input) {
        Vec3 v = getDeltaMovement();
        if (input.lengthSqr() > 1.0E-7) {
            Vec3 in = input.lengthSqr() > 1.0 ? input.normalize() : input;
            float sin = Mth.sin(getYRot() * (float) (Math.PI / 180.0)), cos = Mth.cos(getYRot() * (float) (Math.PI / 180.0));
            double s = getSpeed();
            v = v.add((in.x * cos - in.z * sin) * s, 0.0, (in.z * cos + in.x * sin) * s);
        }
        boolean fluid = isInWater() || isInLava();
        // Minecraft takes ground friction from the block underfoot times 0.91 and scales walking
        // speed by it. The fixed 0.546 matches only blocks of the default 0.6 friction, not ice or
        // slime.
        double friction = fluid ? 0.8 : onGround() ? 0.546 : 0.91;
        setDeltaMovement(v);
        move(getDeltaMovement());
        checkInsideBlocks();
        if (fluid) setDeltaMovement(getDeltaMovement().add(0.0, -getGravity() / 4.0, 0.0)); else applyGravity();
        Vec3 after = getDeltaMovement();
        setDeltaMovement(after.x * friction, after.y * (fluid ? 0.8 : 0.98), after.z * friction);
    }

    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // Minecraft also multiplies the jump by the block jump factor, adds jump boost and a
        // sprint push, and NeoForge posts LivingJumpEvent. This stub only raises the vertical
        // speed.
        setDeltaMovement(v.x, Math.max(getJumpPower(), v.y), v.z);
    }
    protected float getJumpPower() { return (float) getAttributeValue(Attributes.JUMP_STRENGTH); }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    protected void pushEntities() {
        List<Entity> near = level().getEntities(this, getBoundingBox(), e -> e.isPushable());
        for (Entity e : near) doPush(e);
    }
    protected void doPush(Entity entity) { entity.push(this); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public boolean isPickable() { return !isRemoved(); }

    @Override public float maxUpStep() { return 0.6F; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }

    public EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }
    /**
     * Minecraft returns fixed sleeping dimensions for the sleeping pose. This stub scales the
     * type's size for every pose.
     */
    @Override public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }

    public boolean doHurtTarget(Entity target) { setLastHurtMob(target); return false; }
    public net.minecraft.world.phys.AABB getHitbox() { return getBoundingBox(); }

    // saving
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance i : activeEffects.values()) list.add(i.save());
            tag.put("active_effects", list);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes")) attributes.load(tag.getList("attributes", 10));
        ListTag effects = tag.getList("active_effects", 10);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance instance = MobEffectInstance.load(effects.getCompound(i));
            if (instance != null) activeEffects.put(instance.getEffect().value(), instance);
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
