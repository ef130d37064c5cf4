/*
 * Runs a trap plant as a loop of scheduled scan ticks combined with entity contact. While IDLE or
 * ALERT, each scan faces the nearest valid living entity within the alert radius, or relaxes to
 * IDLE when there is none. Contact with a valid entity while armed snaps the trap, applies
 * slowness and damage, and sets TIMER in scan steps. Later scans count it down, move SNAPPED to
 * RECOVERING with a fresh timer and RECOVERING back to IDLE. Random ticks restart a stopped scan
 * loop, restore a missing block entity and pass on to GroundGrowth.
 */
package com.melvabex.plant.block;

import com.melvabex.config.BonConfig;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;
import com.mojang.serialization.MapCodec;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Snapleaf - snaps shut on living entities that walk into it, then recovers.
 *
 * <p>The blockstate holds the phase, the facing toward the target and a countdown, in scan steps,
 * that leaves the snapped and recovering phases on schedule.
 */
public class SnapTrapPlantBlock extends BushBlock implements EntityBlock {
    public static final MapCodec<SnapTrapPlantBlock> CODEC = simpleCodec(SnapTrapPlantBlock::new);

    public static final EnumProperty<SnapPhase> PHASE = EnumProperty.create("phase", SnapPhase.class);
    /**
     * Horizontal direction toward the last target; NORTH by default or when the target stands on
     * the block centre.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Largest countdown the timer property holds. */
    public static final int MAX_TIMER = 15;
    /**
     * Counts scan steps, not game ticks; steps() keeps computed values between 1 and 15.
     */
    public static final IntegerProperty TIMER = IntegerProperty.create("timer", 0, MAX_TIMER);

    /**
     * Outline from 1 to 15 on X and Z and 0 to 9 on Y.
     */
    private static final VoxelShape SHAPE = box(1.0, 0.0, 1.0, 15.0, 9.0, 15.0);

    public SnapTrapPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(PHASE, SnapPhase.IDLE)
                .setValue(FACING, Direction.NORTH)
                .setValue(TIMER, 0));
    }

    @Override
    protected MapCodec<SnapTrapPlantBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PHASE, FACING, TIMER);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SnapleafBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Property changes made by tick() and entityInside also call onPlace with the same block;
        // the guard skips those so only a fresh placement starts the scan loop.
        if (!oldState.is(this)) {
            level.scheduleTick(pos, this, scanInterval());
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Restarts the scan loop if it was lost, since tick() reschedules itself only while it
        // runs.
        if (!level.getBlockTicks().hasScheduledTick(pos, this)) {
            level.scheduleTick(pos, this, scanInterval());
        }
        // Recreate a missing block entity and resync the client.
        if (level.getChunkAt(pos).getBlockEntity(pos, net.minecraft.world.level.chunk.LevelChunk.EntityCreationType.CHECK) == null) {
            level.getBlockEntity(pos);
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
        // Spreads by the shared grass-patch growth.
        GroundGrowth.tick(state, level, pos, random);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        SnapPhase phase = state.getValue(PHASE);
        // Armed scans ignore TIMER, so the phase stays ALERT while only FACING follows the nearest
        // target from scan to scan.
        if (phase.isArmed()) {
            LivingEntity target = findTarget(level, pos);
            BlockState updated = target == null
                    ? state.setValue(PHASE, SnapPhase.IDLE)
                    : state.setValue(PHASE, SnapPhase.ALERT)
                            .setValue(FACING, directionTo(pos, target));
            // Block states are shared instances, so an unchanged phase and facing yields the same
            // object and the write is skipped.
            if (updated != state) {
                level.setBlock(pos, updated, Block.UPDATE_CLIENTS);
            }
        } else if (state.getValue(TIMER) > 0) {
            level.setBlock(pos, state.setValue(TIMER, state.getValue(TIMER) - 1), Block.UPDATE_CLIENTS);
        } else if (phase == SnapPhase.SNAPPED) {
            level.setBlock(pos, state.setValue(PHASE, SnapPhase.RECOVERING)
                    .setValue(TIMER, steps(BonConfig.COMMON.snapRecoveryTicks.getAsInt())), Block.UPDATE_CLIENTS);
        } else {
            // Reached only by RECOVERING with an empty timer, and this step re-arms the trap.
            level.setBlock(pos, state.setValue(PHASE, SnapPhase.IDLE), Block.UPDATE_CLIENTS);
        }
        // Every branch ends here, so the loop runs at the configured interval for as long as the
        // block stays.
        level.scheduleTick(pos, this, scanInterval());
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Snaps only on the server, only while armed, and only on living entities that pass
        // isValidTarget; a SNAPPED or RECOVERING trap lets entities through.
        if (!(level instanceof ServerLevel server)
                || !state.getValue(PHASE).isArmed()
                || !(entity instanceof LivingEntity living)
                || !isValidTarget(living)) {
            return;
        }

        BonConfig.Common config = BonConfig.COMMON;
        // Snapping replaces any ALERT state and turns to face the victim.
        level.setBlock(pos, state.setValue(PHASE, SnapPhase.SNAPPED)
                .setValue(FACING, directionTo(pos, living))
                .setValue(TIMER, steps(config.snapClosedTicks.getAsInt())), Block.UPDATE_CLIENTS);
        // The pending scan tick is reused, and one is added only if the loop has stopped, so the
        // countdown can begin.
        if (!level.getBlockTicks().hasScheduledTick(pos, this)) {
            level.scheduleTick(pos, this, scanInterval());
        }
        // A configured value of zero or less skips slowness; damage below follows the same rule.
        if (config.snapSlownessTicks.getAsInt() > 0) {
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    config.snapSlownessTicks.getAsInt(), config.snapSlownessAmplifier.getAsInt()));
        }
        float damage = (float) config.snapDamage.getAsDouble();
        if (damage > 0.0F) {
            // Damage uses the sweet berry bush source.
            living.hurt(level.damageSources().sweetBerryBush(), damage);
        }
        // Pitch varies randomly between 0.9 and 1.1.
        server.playSound(null, pos, ModSounds.SNAP_TRAP_SNAP.get(), SoundSource.BLOCKS,
                0.8F, 0.9F + level.random.nextFloat() * 0.2F);
        server.sendParticles(ModParticles.LEAF_BIT.get(), pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5,
                8, 0.25, 0.15, 0.25, 0.05);
    }

    @Nullable
    private static LivingEntity findTarget(ServerLevel level, BlockPos pos) {
        // The box reaches radius blocks sideways but only 1 block up and down.
        double radius = BonConfig.COMMON.snapAlertRadius.getAsDouble();
        AABB area = new AABB(pos).inflate(radius, 1.0, radius);
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, area,
                SnapTrapPlantBlock::isValidTarget);
        Vec3 center = Vec3.atBottomCenterOf(pos);
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // Keeps the smallest squared distance to the block's bottom centre. On a tie the first
        // candidate stays, and null means nobody qualified.
        for (LivingEntity candidate : candidates) {
            double distance = candidate.distanceToSqr(center);
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Excludes dead entities, spectators, armor stands and anything stepping carefully, such as a
     * crouching player, from both scans and snaps.
     */
    private static boolean isValidTarget(LivingEntity entity) {
        return entity.isAlive()
                && !entity.isSpectator()
                && !(entity instanceof ArmorStand)
                && !entity.isSteppingCarefully();
    }

    /**
     * Measures from the block centre on X and Z. Under 0.01 blocks away (squared 1.0E-4) it falls
     * back to NORTH; otherwise the nearest horizontal direction is used, so dx = 2 and dz = -0.5
     * give EAST.
     */
    private static Direction directionTo(BlockPos pos, Entity entity) {
        double dx = entity.getX() - (pos.getX() + 0.5);
        double dz = entity.getZ() - (pos.getZ() + 0.5);
        if ((dx * dx) + (dz * dz) < 1.0E-4) {
            return Direction.NORTH;
        }
        return Direction.getNearest(dx, 0.0, dz);
    }

    private static int scanInterval() {
        return BonConfig.COMMON.snapScanIntervalTicks.getAsInt();
    }

    /**
     * Converts ticks to scan steps, rounding up and clamping to 1..15. With a 20-tick interval, 50
     * ticks gives ceil(2.5) = 3, 0 gives 1 and 1000 gives 15.
     */
    private static int steps(int ticks) {
        return Mth.clamp(Mth.ceil(ticks / (float) scanInterval()), 1, MAX_TIMER);
    }
}
