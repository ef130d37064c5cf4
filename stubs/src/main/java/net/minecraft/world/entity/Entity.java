// Stand-in for Minecraft's Entity (the real one is not served here).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/**
 * Imitates the base entity with plain fields for position, motion, flags and save data. Values
 * that Minecraft keeps in synced data, such as pose, sneaking and the custom name, are ordinary
 * fields here. Collision, ticking and removal do far less than in Minecraft, as noted at each
 * method.
 */
public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    public int tickCount;
    public boolean noPhysics;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public java.util.Optional<BlockPos> mainSupportingBlockPos = java.util.Optional.empty();
    protected Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public double xo, yo, zo;
    public float yRotO, xRotO;
    public int invulnerableTime;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int remainingFireTicks;
    private int ticksFrozen;
    private EntityDimensions dimensions;
    private AABB bb;
    @Nullable private Component customName;
    @Nullable private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    @Nullable public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public RandomSource getRandom() { return random; }
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}
    public SynchedEntityData getEntityData() { return entityData; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }

    // position and movement
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getX(double scale) { return x + getBbWidth() * scale; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getZ(double scale) { return z + getBbWidth() * scale; }
    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }
    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }
    public int getBlockY() { return Mth.floor(y); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public BlockPos getOnPos() { return BlockPos.containing(x, y - 0.2, z); }
    public BlockPos getBlockPosBelowThatAffectsMyMovement() { return BlockPos.containing(x, bb.minY - 0.5000001, z); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    /**
     * The partial tick is ignored here, so the current eye position comes back, unlike Minecraft,
     * which interpolates between the last and current position; getPosition and getViewVector
     * ignore it the same way.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Vec3 getPosition(float partialTick) { return position(); }

    public void setPos(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z); xo = x; yo = y; zo = z;
        setYRot(yRot); setXRot(xRot); yRotO = yRot; xRotO = xRot;
    }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    /**
     * Sets hurtMarked in this stub, unlike Minecraft, where this push sets hasImpulse instead.
     */
    public void push(double dx, double dy, double dz) { setDeltaMovement(deltaMovement.add(dx, dy, dz)); hurtMarked = true; }
    /**
     * Skips Minecraft's early exits for two entities on the same vehicle, for noPhysics on either
     * side and for a pushed entity that carries passengers.
     */
    public void push(Entity other) {
        double dx = other.getX() - x, dz = other.getZ() - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05;
        dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
        if (isPushable()) push(-dx, 0, -dz);
        if (other.isPushable()) other.push(dx, 0, dz);
    }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}
    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(getYRot()); }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * (float) (Math.PI / 180.0), g = -yRot * (float) (Math.PI / 180.0);
        float h = Mth.cos(g), i = Mth.sin(g), j = Mth.cos(f), k = Mth.sin(f);
        return new Vec3(i * j, -k, h * j);
    }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    /**
     * Fixed to STANDING here, unlike Minecraft, which reads the pose from synced entity data.
     */
    public Pose getPose() { return Pose.STANDING; }
    public void refreshDimensions() { dimensions = getDimensions(getPose()); setPos(x, y, z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public boolean closerThan(Entity other, double dist) { return distanceToSqr(other) < dist * dist; }

    // physics
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }
    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }
    public boolean isPushable() { return false; }
    public boolean isPickable() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public float getPickRadius() { return 0.0F; }
    public boolean isPassengerOfSameVehicle(Entity other) { return vehicle != null && vehicle == other.vehicle; }
    /**
     * Looks up the fluid at the block position on each call, unlike Minecraft, which keeps a flag
     * that its fluid checks refresh each tick; the next method adds no rain or bubble columns, as
     * Minecraft's does.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.WATER); }
    public boolean isInWaterRainOrBubble() { return isInWater(); }
    public void makeStuckInBlock(BlockState state, Vec3 multiplier) { fallDistance = 0.0F; stuckSpeedMultiplier = multiplier; }
    public boolean shouldRender(double x, double y, double z) {
        double d = getBoundingBox().getSize() * 64.0;
        return distanceToSqr(x, y, z) < d * d;
    }
    public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 from = getEyePosition(partialTick), to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }
    public boolean isInLava() { return level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.LAVA); }
    public boolean isSteppingCarefully() { return isShiftKeyDown(); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    /**
     * Follows the sneak key here, unlike Minecraft, which checks for the crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSprinting() { return sprinting; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public float moveDist;
    private float nextStep = 1.0F;

    /** Moves by the velocity: plain gravity, ground below, solid blocks stop the move. A step on the ground every
     *  block or so walked (not sneaking, not by items) and landing after a fall are game events. */
    public void move(Vec3 motion) {
        // Tests only a few sample points at, below and above the feet and ignores other entities,
        // unlike Minecraft, which sweeps the whole bounding box against every collision shape in
        // its path.
        if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7) {
            motion = motion.multiply(stuckSpeedMultiplier);
            stuckSpeedMultiplier = Vec3.ZERO;
            setDeltaMovement(Vec3.ZERO);
        }
        if (noPhysics) { setPos(x + motion.x, y + motion.y, z + motion.z); return; }
        double nx = x + motion.x, nz = z + motion.z, ny = y + motion.y;
        horizontalCollision = false; verticalCollision = false;
        if ((motion.x != 0 || motion.z != 0) && solidAt(nx, y + 0.01, nz)) {
            double step = topAt(BlockPos.containing(nx, y + 0.01, nz), nx, nz);
            if (onGround && step - y <= maxUpStep() && !solidAt(nx, step + 0.01, nz) && !solidAt(nx, step + getBbHeight() - 0.01, nz)) {
                ny = Math.max(ny, step);
            } else {
                // slide along the obstacle on the free axis, if any
                horizontalCollision = true;
                if (motion.x != 0 && !solidAt(nx, y + 0.01, z)) nz = z;
                else if (motion.z != 0 && !solidAt(x, y + 0.01, nz)) nx = x;
                else { nx = x; nz = z; }
            }
        }
        boolean ground = false;
        if (ny <= y) {
            for (int by = Mth.floor(y); by >= Mth.floor(ny - 1.0E-4); by--) {
                double top = topAt(BlockPos.containing(nx, by, nz), nx, nz);
                if (!Double.isNaN(top) && top <= Math.max(y, ny) + 1.0E-7 && top >= ny - 1.0E-4) { ny = top; ground = true; break; }
            }
        } else if (solidAt(nx, ny + getBbHeight(), nz)) {
            ny = y; verticalCollision = true;
        }
        if (ground) verticalCollision = true;
        double fallen = y - ny;
        boolean stopX = nx == x, stopZ = nz == z;
        float walked = (float) Math.sqrt((nx - x) * (nx - x) + (nz - z) * (nz - z));
        setPos(nx, ny, nz);
        if (horizontalCollision) setDeltaMovement(stopX ? 0 : deltaMovement.x, deltaMovement.y, stopZ ? 0 : deltaMovement.z);
        if (verticalCollision) setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
        BlockPos on = BlockPos.containing(nx, ny - 1.0E-4, nz);
        BlockState onState = level.getBlockState(on);
        if (ground) {
            if (!onGround && fallDistance > 0) {
                onState.getBlock().fallOn(level, onState, on, this, fallDistance);
                level.gameEvent(GameEvent.HIT_GROUND, position(), GameEvent.Context.of(this, onState));
            }
            fallDistance = 0;
        } else if (fallen > 0) {
            fallDistance += (float) fallen;
        }
        this.onGround = ground;
        mainSupportingBlockPos = ground ? java.util.Optional.of(on) : java.util.Optional.empty();
        if (ground) onState.getBlock().stepOn(level, on, onState, this);
        if (isPassenger() || this instanceof ItemEntity || ground && isSteppingCarefully()) return;
        moveDist += walked * 0.6F;
        if (ground && moveDist > nextStep) {
            nextStep = (int) moveDist + 1;
            level.gameEvent(GameEvent.STEP, position(), GameEvent.Context.of(this, onState));
        }
    }

    public float maxUpStep() { return 0.0F; }

    /** Top of the collision boxes of the block at pos that cover (px, pz), or NaN when none does. */
    private double topAt(BlockPos pos, double px, double pz) {
        double fx = px - pos.getX(), fz = pz - pos.getZ(), top = Double.NaN;
        for (AABB b : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
            if (fx >= b.minX && fx <= b.maxX && fz >= b.minZ && fz <= b.maxZ) top = Double.isNaN(top) ? b.maxY : Math.max(top, b.maxY);
        }
        return Double.isNaN(top) ? top : pos.getY() + top;
    }

    /** True when a collision box of the block holding the point contains it. */
    private boolean solidAt(double px, double py, double pz) {
        BlockPos pos = BlockPos.containing(px, py, pz);
        double fx = px - pos.getX(), fy = py - pos.getY(), fz = pz - pos.getZ();
        for (AABB b : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
            if (fx >= b.minX && fx <= b.maxX && fy >= b.minY && fy < b.maxY && fz >= b.minZ && fz <= b.maxZ) return true;
        }
        return false;
    }

    /** Calls entityInside of every block the bounding box is in. */
    protected void checkInsideBlocks() {
        AABB box = bb.deflate(1.0E-7);
        for (int bx = Mth.floor(box.minX); bx <= Mth.floor(box.maxX); bx++)
            for (int by = Mth.floor(box.minY); by <= Mth.floor(box.maxY); by++)
                for (int bz = Mth.floor(box.minZ); bz <= Mth.floor(box.maxZ); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir()) state.entityInside(level, pos, this);
                    if (isRemoved()) return;
                }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    public void tick() { baseTick(); }

    /** The level calls this, then tickCount++, then tick(). */
    public void setOldPosAndRot() { xo = x; yo = y; zo = z; yRotO = yRot; xRotO = xRot; }

    /**
     * Only counts down invulnerability and fire and drops entities far below the world, unlike
     * Minecraft, whose base tick also updates water contact and burns entities in lava.
     */
    public void baseTick() {
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
            if (remainingFireTicks % 20 == 0 && !level.isClientSide()) hurt(damageSources().onFire(), 1.0F);
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    /** Plain motion used by entities without their own: gravity, move, drag. */
    protected void tickMotion() {
        applyGravity();
        move(deltaMovement);
        checkInsideBlocks();
        double drag = onGround ? 0.6 * 0.91 : 0.98;
        setDeltaMovement(deltaMovement.multiply(drag, 0.98, drag));
    }

    // fire, freezing, invulnerability
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks && !fireImmune()) remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean fireImmune() { return type.fireImmune(); }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }
    /**
     * Always true here, unlike Minecraft, where entity types tagged as freeze-immune cannot
     * freeze.
     */
    public boolean canFreeze() { return true; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * Lacks Minecraft's exemptions for attacks by creative-mode players and for entity types
     * immune to fall damage.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune();
    }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isAttackable() { return true; }

    // life
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    /**
     * Only records the first reason, unlike Minecraft, which also dismounts riders and tells the
     * level that the entity is gone.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void unsetRemoved() { removalReason = null; }
    public void awardKillScore(Entity killed, int score, DamageSource source) {}
    public void onAddedToLevel() {}
    public void onRemovedFromLevel() {}
    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}
    /**
     * Refuses any removed entity, unlike Minecraft, which still saves one removed with a reason
     * whose shouldSave is true, such as UNLOADED_TO_CHUNK.
     */
    public boolean shouldBeSaved() { return removalReason == null && type.canSerialize() && !isPassenger(); }
    public void handleEntityEvent(byte id) {}
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    public boolean isControlledByLocalInstance() { return !level.isClientSide(); }
    public boolean isEffectiveAi() { return !level.isClientSide(); }

    // sounds and items
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }
    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item), 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // names and tags
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getTypeName() { return type.getDescription(); }
    /**
     * Returns the bare name, unlike Minecraft, which adds team formatting and a hover event.
     */
    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return customName; }
    public Set<String> getTags() { return tags; }

    // riding
    @Nullable public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return passengers; }

    // saving
    public boolean save(CompoundTag tag) {
        if (!shouldBeSaved()) return false;
        String id = EntityType.getKey(type).toString();
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x)); pos.add(DoubleTag.valueOf(y)); pos.add(DoubleTag.valueOf(z));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x)); motion.add(DoubleTag.valueOf(deltaMovement.y)); motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Stores the name as plain text, and load rebuilds it as a literal, unlike Minecraft,
        // which writes it as JSON text so that styling survives.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (silent) tag.putBoolean("Silent", true);
        if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(net.minecraft.nbt.StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        CompoundTag attachments = serializeAttachments(level.registryAccess());
        if (attachments != null && !attachments.isEmpty()) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        if (pos.size() == 3) moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag motion = tag.getList("Motion", 6);
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        setYRot(tag.getFloat("YRot"));
        setXRot(tag.getFloat("XRot"));
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        noGravity = tag.getBoolean("NoGravity");
        silent = tag.getBoolean("Silent");
        ticksFrozen = tag.getInt("TicksFrozen");
        tags.clear();
        ListTag list = tag.getList("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("neoforge:attachments")) deserializeAttachments(level.registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
