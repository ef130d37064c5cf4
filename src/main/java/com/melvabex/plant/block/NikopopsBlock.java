/*
 * Drives a bush block whose state holds a pop flag, an attended flag and a sway counter. Scheduled
 * ticks run in two modes. While SWAY is non-zero they step the sway animation every 3 ticks.
 * Otherwise they refresh ATTENDED, pull nearby cats and ocelots toward the block and reschedule at
 * the configured check interval. entityInside starts the sway, swapping the pending check tick for
 * a short one, and pops the block. Random ticks re-arm popped blocks or hand off to GroundGrowth,
 * and placement and removal keep the position registered in NekopopsSites.
 */
package com.melvabex.plant.block;

import com.melvabex.config.BonConfig;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.plant.NekopopsSites;
import com.melvabex.registry.ModParticles;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Nikopops: pops when a player, cat or ocelot walks through it, turns "attended" while a cat or ocelot
 * is close by (with hearts and a purr), draws cats and ocelots within
 * {@link com.melvabex.config.BonConfig.Common#nikopopsRadius}, sways as entities walk past,
 * and spreads through the shared grass-patch growth (GroundGrowth).
 */
public class NikopopsBlock extends BushBlock implements ObservablePlant, PottedAppearance {
    /**
     * Codec built from the properties constructor and returned by codec().
     */
    public static final MapCodec<NikopopsBlock> CODEC = simpleCodec(NikopopsBlock::new);

    /**
     * Set when a player, cat or ocelot walks through; cleared again only by random ticks.
     */
    public static final BooleanProperty POPPED = BooleanProperty.create("popped");
    /**
     * True when a cat or ocelot was within 2.5 blocks at the last refresh; potted plants also use
     * it to show an active effect.
     */
    public static final BooleanProperty ATTENDED = BooleanProperty.create("attended");

    /** 0 = still; 1-2 lean along Z, 3-4 lean along X; 5-8 the rebound to the opposite side. */
    public static final IntegerProperty SWAY = IntegerProperty.create("sway", 0, 8);

    private static final int SWAY_STEP = 3;

    /**
     * Outline runs from 3 to 13 on X and Z and from 0 to 12 on Y, so it is centred and narrower
     * than a full block.
     */
    private static final VoxelShape SHAPE = box(3.0, 0.0, 3.0, 13.0, 12.0, 13.0);

    public NikopopsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unpopped, unattended and still.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(POPPED, false)
                .setValue(ATTENDED, false)
                .setValue(SWAY, 0));
    }

    @Override
    protected MapCodec<NikopopsBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POPPED, ATTENDED, SWAY);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Changing only this block's own properties also calls onPlace with an old state of the
        // same block. The guard means the check tick and site registration happen once per real
        // placement, not on every pop or sway write.
        if (!oldState.is(this)) {
            level.scheduleTick(pos, this, BonConfig.COMMON.nikopopsCheckTicks.getAsInt());
            NekopopsSites.add(level, pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Pop, sway and attended changes arrive here with a new state of the same block, so the
        // site entry is dropped only when a different block replaces it.
        if (!newState.is(this)) {
            NekopopsSites.remove(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int sway = state.getValue(SWAY);
        if (sway != 0) {
            // A lean (1-4) swings once to the opposite side (5-8), which then settles back to still.
            int next = sway <= 4 ? 4 + (sway % 2 == 1 ? sway + 1 : sway - 1) : 0;
            // Flag 2 only updates clients; the sway is visual and needs no neighbour updates.
            level.setBlock(pos, state.setValue(SWAY, next), 2);
            // Short ticks while swaying, then back to the normal check cadence.
            level.scheduleTick(pos, this, next != 0 ? 3 : BonConfig.COMMON.nikopopsCheckTicks.getAsInt());
            return;
        }
        // Registers the site again on every still check tick, not only at placement.
        NekopopsSites.add(level, pos);
        // Refreshing may rewrite the block, so the local state is replaced with the one it
        // returns.
        state = refreshForObservation(state, level, pos);

        double radius = BonConfig.COMMON.nikopopsRadius.getAsInt();
        // The box reaches radius blocks sideways but only 3 up and down; for example, radius 8
        // gives a box 17 by 7 by 17 around the block.
        AABB area = new AABB(pos).inflate(radius, 3.0, radius);
        Vec3 centre = Vec3.atBottomCenterOf(pos);
        // Cats and ocelots in the radius farther than 2.5 blocks walk over; sitting cats stay put.
        for (Cat cat : level.getEntitiesOfClass(Cat.class, area,
                c -> !c.isOrderedToSit() && c.distanceToSqr(centre) > 2.5 * 2.5)) {
            // Cats move at speed 0.9 and ocelots at 0.8. The 2.5-block filter keeps entities
            // already beside the block from being sent again on each check.
            cat.getNavigation().moveTo(centre.x, centre.y, centre.z, 0.9);
        }
        for (Ocelot ocelot : level.getEntitiesOfClass(Ocelot.class, area,
                o -> o.distanceToSqr(centre) > 2.5 * 2.5)) {
            ocelot.getNavigation().moveTo(centre.x, centre.y, centre.z, 0.8);
        }
        // Rescheduled unconditionally, so the check loop continues while the block stays still.
        level.scheduleTick(pos, this, BonConfig.COMMON.nikopopsCheckTicks.getAsInt());
    }

    @Override
    public BlockState refreshForObservation(BlockState state, ServerLevel level, BlockPos pos) {
        // Looks 2.5 blocks sideways and 1 up and down for any cat or ocelot, sitting or not.
        boolean attended = !level.getEntitiesOfClass(Entity.class, new AABB(pos).inflate(2.5, 1.0, 2.5),
                entity -> entity instanceof Cat || entity instanceof Ocelot).isEmpty();
        // An unchanged value means no write, no hearts and no purr. The effects fire only on the
        // switch to attended, never when the cats leave.
        if (state.getValue(ATTENDED) == attended) {
            return state;
        }
        state = state.setValue(ATTENDED, attended);
            // Unlike the sway writes, UPDATE_ALL also notifies neighbours.
            level.setBlock(pos, state, Block.UPDATE_ALL);
        if (attended) {
            level.sendParticles(ParticleTypes.HEART, pos.getX() + 0.5, pos.getY() + 0.9,
                    pos.getZ() + 0.5, 2, 0.3, 0.1, 0.3, 0.0);
            level.playSound(null, pos, SoundEvents.CAT_PURR, SoundSource.BLOCKS, 0.6F, 1.0F);
        }
        return state;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A popped block re-arms with one chance in three per random tick, and that tick skips
        // growth.
        if (state.getValue(POPPED) && random.nextInt(3) == 0) {
            level.setBlock(pos, state.setValue(POPPED, false), Block.UPDATE_ALL);
            return;
        }
        // Shared grass-patch growth.
        GroundGrowth.tick(state, level, pos, random);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only the server changes state; clients see the result through block updates.
        if (level.isClientSide) {
            return;
        }
        // Only a moving entity sways or pops it; the lean follows its direction of travel, the rebound runs in tick().
        if (entity.getDeltaMovement().horizontalDistanceSqr() < 1.0E-3) {
            return;
        }
        // Sway starts only from still, so an entity walking on through the block does not restart
        // the motion each tick. The lean follows the larger horizontal component: negative Z gives
        // 1, positive Z 2, positive X 3 and negative X 4. For example, a step of (0.1, 0, -0.05)
        // leans 3, and a tie goes to Z.
        if (state.getValue(SWAY) == 0 && level instanceof ServerLevel slevel) {
            net.minecraft.world.phys.Vec3 step = entity.getDeltaMovement();
            int leaning = Math.abs(step.z) >= Math.abs(step.x) ? (step.z < 0.0 ? 1 : 2) : (step.x > 0.0 ? 3 : 4);
            // Keeping the swayed state in the local variable means the pop write below carries the
            // lean instead of resetting SWAY.
            state = state.setValue(SWAY, leaning);
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
            // Drop the pending check tick; the sway tick takes over.
            slevel.getBlockTicks().clearArea(net.minecraft.world.level.levelgen.structure.BoundingBox.fromCorners(pos, pos));
            // A 3-tick delay starts the rebound in tick().
            level.scheduleTick(pos, this, 3);
            level.playSound(null, pos, SoundEvents.AZALEA_LEAVES_STEP, SoundSource.BLOCKS, 0.5F, 1.3F);
        }
        // An already-popped block can still sway but is not popped again.
        if (state.getValue(POPPED)) {
            return;
        }
        // Only players, cats and ocelots pop them; a sneaker walks quietly.
        if (!(entity instanceof Player || entity instanceof Cat || entity instanceof Ocelot)
                || entity.isShiftKeyDown()) {
            return;
        }
        level.setBlock(pos, state.setValue(POPPED, true), Block.UPDATE_ALL);
        if (level instanceof ServerLevel server) {
            server.sendParticles(ModParticles.PINK_FIREFLY.get(), pos.getX() + 0.5, pos.getY() + 0.7,
                    pos.getZ() + 0.5, 6, 0.25, 0.2, 0.25, 0.02);
        }
        level.playSound(null, pos, SoundEvents.CAT_AMBIENT, SoundSource.BLOCKS, 0.4F, 1.6F);
    }

    @Override
    public BlockState pottedState(boolean effectActive, boolean companionPresent) {
        // An active effect shows as attended.
        return this.defaultBlockState().setValue(ATTENDED, effectActive);
    }
}
