/*
 * Runs a floating, persistent mob that, once it has a home, picks the nearest non-spectator player
 * within 8 blocks and flies ahead of them. Its destination depends on that player's balance:
 * either the home itself or a point about 24 blocks from home in a random horizontal direction. It
 * pauses while the player lags behind. After lingering near the destination it vanishes, with a
 * different sound for a decoy than for home. Hits never deal damage but make it vanish. Only home
 * is saved; the destination and wait counter are rebuilt when the goal starts.
 */
package com.melvabex.creature.wisp;

import com.melvabex.balance.BalanceManager;
import com.melvabex.registry.ModParticles;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A wisp hovering near a trusted player (60+ balance) leads them to its
 * home; for an untrusted player it leads toward a decoy spot 24 blocks
 * away from home instead.
 */
public class WispEntity extends PathfinderMob {

    /** How much balance makes a wisp lead you somewhere real. */
    public static final int TRUSTED = 60;

    @Nullable
    private BlockPos home;
    @Nullable
    private BlockPos leadingTo;
    /** Ticks spent waiting next to the leading spot. */
    private int restless;

    public WispEntity(EntityType<? extends WispEntity> type, Level level) {
        super(type, level);
        // No gravity lets it hover. Persistence keeps it from despawning when players are far
        // away.
        setNoGravity(true);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.32D)
                .add(Attributes.FOLLOW_RANGE, 64.0D);
    }

    public void setHome(BlockPos home) {
        // Stores an immutable copy so a mutable position passed in cannot shift later. Until home
        // is set, LeadGoal never starts and the wisp only strolls.
        this.home = home.immutable();
    }

    @Override
    protected void registerGoals() {
        // A lower number means higher priority, so leading preempts strolling while it holds the
        // MOVE and LOOK flags.
        goalSelector.addGoal(1, new LeadGoal());
        goalSelector.addGoal(5, new RandomStrollGoal(this, 0.6D, 40));
    }

    @Override
    public void tick() {
        super.tick();
        // The server adds a small upward push each tick it is grounded; with gravity off, this
        // lifts it back into the air.
        if (!level().isClientSide && onGround()) {
            // stuck on the ground, pop back up
            setDeltaMovement(getDeltaMovement().add(0, 0.02, 0));
        }
        // Client only, every third tick: one spark within ±0.15 blocks horizontally, drifting
        // slightly downward.
        if (level().isClientSide && tickCount % 3 == 0) {
            level().addParticle(ModParticles.RESEARCH_SPARK.get(),
                    getX() + (random.nextDouble() - 0.5D) * 0.3D, getY() + 0.4D,
                    getZ() + (random.nextDouble() - 0.5D) * 0.3D, 0, -0.01D, 0);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        if (!level().isClientSide) {
            // any hit makes it go out with a chime instead of taking damage
            goOut(false);
        }
        // Always returns false, so the normal damage path never runs. Sources it is invulnerable
        // to are ignored without making it vanish.
        return false;
    }

    private void goOut(boolean laughing) {
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ModParticles.RESEARCH_SPARK.get(), getX(), getY() + 0.3D, getZ(),
                    16, 0.3D, 0.3D, 0.3D, 0.04D);
            server.playSound(null, blockPosition(),
                    laughing ? SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM : SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.NEUTRAL, 0.8F, 1.6F);
        }
        // Removes the entity rather than killing it, so no death handling runs.
        discard();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (home != null) {
            tag.put("Home", NbtUtils.writeBlockPos(home));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // With no saved Home tag, home stays null and the lead goal cannot start.
        NbtUtils.readBlockPos(tag, "Home").ifPresent(pos -> this.home = pos);
    }

    /** Hover-and-lead behaviour. */
    private final class LeadGoal extends Goal {
        @Nullable
        private Player follower;

        LeadGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (home == null) {
                return false;
            }
            // Sets follower as a side effect; start reads it straight afterwards.
            follower = level().getNearestPlayer(WispEntity.this, 8.0D);
            return follower != null && !follower.isSpectator();
        }

        @Override
        public boolean canContinueToUse() {
            // Starting needs 8 blocks but continuing allows up to 24, so a player can drift back
            // without breaking the lead. A null leadingTo, as after stop, ends the goal.
            return follower != null && follower.isAlive()
                    && distanceTo(follower) < 24.0D && leadingTo != null;
        }

        @Override
        public void start() {
            if (follower == null || home == null) {
                return;
            }
            // The threshold is inclusive: balance 60 leads home, 59 gets a decoy.
            if (BalanceManager.get(follower) >= TRUSTED) {
                leadingTo = home;
            } else {
                // decoy: a random spot 24 blocks away from home
                double angle = random.nextDouble() * Math.PI * 2.0D;
                // Angle 0 gives an offset of (24, 0, 0), and angle π/2 gives (0, 0, 24). The int
                // cast truncates toward zero, so the offset never exceeds 24 on either axis. Y
                // stays at home's height.
                leadingTo = home.offset((int) (Math.cos(angle) * 24), 0, (int) (Math.sin(angle) * 24));
            }
            playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.6F, 1.8F);
            // Resets the linger count for each new lead.
            restless = 0;
        }

        @Override
        public void tick() {
            if (follower == null || leadingTo == null) {
                return;
            }
            getLookControl().setLookAt(follower);
            double toTarget = position().distanceTo(Vec3.atBottomCenterOf(leadingTo));
            // Arrival means within 3 blocks of the bottom centre of the target block.
            if (toTarget < 3.0D) {
                // reached it; wait a while, then go out
                if (++restless > 60) {
                    // Passes true, for the allay sound, exactly when the target is a decoy rather
                    // than home.
                    goOut(!leadingTo.equals(home));
                }
                return;
            }
            // wait when the follower falls behind, otherwise keep heading for the target
            if (distanceTo(follower) > 7.0D) {
                // Stopping, rather than re-pathing, holds it in place until the player is back
                // within 7 blocks.
                getNavigation().stop();
            } else if (getNavigation().isDone() || tickCount % 40 == 0) {
                getNavigation().moveTo(leadingTo.getX() + 0.5D, leadingTo.getY(), leadingTo.getZ() + 0.5D, 0.9D);
            }
        }

        @Override
        public void stop() {
            follower = null;
            // Clearing the target makes the next start re-read the player's balance and pick
            // afresh.
            leadingTo = null;
            getNavigation().stop();
        }
    }
}
