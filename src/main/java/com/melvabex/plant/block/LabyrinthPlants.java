/*
 * Holds the Labyrinth plant blocks as static nested classes, plus one static ground check. Wayrose
 * and Echo Bell are bushes whose random ticks go to the shared GroundGrowth spread/decay. Echo
 * Bell sets a RINGING flag when an entity enters and clears it with a tick scheduled 40 ticks
 * later. Mirror Lily rewrites a standing entity's horizontal velocity toward ice-like sliding and
 * is destroyed by boats. Facing is a multiface block whose spiral-lichen variant glints at night,
 * and Whisper Ivy extends it with a client-side whisper sound instead.
 */
package com.melvabex.plant.block;

import com.melvabex.config.BonConfig;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.MultifaceSpreader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Labyrinth plants: Wayrose, Echo Bell, Mirror Lily, the multiface lichens and Whisper Ivy.
 */
public final class LabyrinthPlants {

    /**
     * Private, so the outer class only serves as a holder.
     */
    private LabyrinthPlants() {}

    /** A small flower that now and then sheds rose petals. */
    public static class Wayrose extends BushBlock {
        public static final MapCodec<Wayrose> CODEC = simpleCodec(Wayrose::new);
        private static final VoxelShape SHAPE = box(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);

        public Wayrose(BlockBehaviour.Properties properties) { super(properties); }

        @Override protected MapCodec<? extends BushBlock> codec() { return CODEC; }

        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        /**
         * The state is passed to GroundGrowth as is; nothing is refreshed before the spread/decay.
         */
        @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos,
                net.minecraft.util.RandomSource random) {
            GroundGrowth.tick(state, level, pos, random);
        }

        @Override
        public void animateTick(BlockState state, Level level, BlockPos pos, net.minecraft.util.RandomSource random) {
            // Petals are three times as frequent as the configured rarity, and Math.max keeps the
            // bound at least 1 so nextInt never gets 0. For example, a rarity of 30 gives 1 in 10,
            // while a rarity of 2 gives 2/3 = 0, which is raised to 1, so petals appear on every
            // animate tick.
            if (random.nextInt(Math.max(1, BonConfig.CLIENT.ambientParticleRarity.getAsInt() / 3)) == 0) {
                level.addParticle(ModParticles.ROSE_PETAL.get(),
                        pos.getX() + 0.25 + random.nextDouble() * 0.5,
                        pos.getY() + 0.55 + random.nextDouble() * 0.20,
                        pos.getZ() + 0.25 + random.nextDouble() * 0.5,
                        0.0, 0.0, 0.0);
            }
        }
    }

    /** Rings briefly when a living entity steps into it without sneaking. */
    public static class EchoBell extends BushBlock {
        public static final MapCodec<EchoBell> CODEC = simpleCodec(EchoBell::new);
        /**
         * RINGING works as a lock: while it is true, further entries neither ring nor reschedule.
         */
        public static final BooleanProperty RINGING = BooleanProperty.create("ringing");
        private static final VoxelShape SHAPE = box(3.0, 0.0, 3.0, 13.0, 13.0, 13.0);

        public EchoBell(BlockBehaviour.Properties properties) {
            super(properties);
            registerDefaultState(stateDefinition.any().setValue(RINGING, false));
        }

        @Override protected MapCodec<? extends BushBlock> codec() { return CODEC; }
        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(RINGING);
        }
        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        @Override protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
            // Only the server reacts, and only for a living entity that is not sneaking. Flag 3
            // updates neighbours and sends the new state to clients. The chime pitch varies
            // between 1.6 and 1.9, and the scheduled tick 40 ticks later clears the flag.
            if (!level.isClientSide && !state.getValue(RINGING)
                    && entity instanceof LivingEntity living && !living.isSteppingCarefully()) {
                level.setBlock(pos, state.setValue(RINGING, true), 3);
                level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                        1.2f, 1.6f + level.random.nextFloat() * 0.3f);
                level.playSound(null, pos, SoundEvents.BELL_RESONATE, SoundSource.BLOCKS, 0.25f, 2.0f);
                level.scheduleTick(pos, this, 40);
            }
        }

        @Override protected void tick(BlockState state, ServerLevel level, BlockPos pos,
                net.minecraft.util.RandomSource random) {
            // The check guards against the block having already lost RINGING by the time the
            // scheduled tick runs.
            if (state.getValue(RINGING)) {
                level.setBlock(pos, state.setValue(RINGING, false), 3);
            }
        }

        @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos,
                net.minecraft.util.RandomSource random) {
            GroundGrowth.tick(state, level, pos, random);
        }
    }

    /** A lily pad that is slippery like ice; a boat running into it destroys it. */
    public static class MirrorLily extends NightBloomPlantBlock {
        /**
         * Typed as the parent's codec so that the codec() override below can return it.
         */
        public static final MapCodec<NightBloomPlantBlock> LILY_CODEC = simpleCodec(MirrorLily::new);
        private static final VoxelShape PAD = box(1.0, 0.0, 1.0, 15.0, 1.5, 15.0);

        public MirrorLily(BlockBehaviour.Properties properties) { super(properties); }
        @Override protected MapCodec<NightBloomPlantBlock> codec() { return LILY_CODEC; }
        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return PAD;
        }

        /** Sits on water with no fluid above it. */
        @Override protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            // Checks the fluid at the support position itself. Only the still water fluid type
            // passes, not flowing water, and the lily's own cell above must hold no fluid.
            return level.getFluidState(pos).getType() == net.minecraft.world.level.material.Fluids.WATER
                    && level.getFluidState(pos.above()).isEmpty();
        }

        @Override protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
            super.entityInside(state, level, pos, entity);
            // Boats are handled only on the server and break the lily with drops. Sliding applies
            // only to an entity on the ground whose main supporting block is this lily, so
            // entities merely passing through are left alone.
            if (level instanceof ServerLevel && entity instanceof net.minecraft.world.entity.vehicle.Boat) {
                level.destroyBlock(pos, true, entity);
            } else if (entity instanceof LivingEntity living && living.onGround()
                    && living.mainSupportingBlockPos.filter(pos::equals).isPresent()) {
                slide(living);
            }
        }

        /** Reworks the entity's horizontal motion as if the block below had ice friction. */
        public static void slide(LivingEntity entity) {
            // The input push is rebuilt from the real surface friction using the same speed
            // formula, so it can be separated from the coasting velocity. The push is then
            // rescaled to the 0.98 cubic factor, and the whole horizontal motion is multiplied by
            // 0.98/surface. For surface 0.6: the push is speed × 0.216/0.216 = speed × 1,
            // counterScale = 0.216/0.941192 ≈ 0.23, and alignment ≈ 1.63. Vertical velocity is
            // kept.
            BlockPos below = entity.getBlockPosBelowThatAffectsMyMovement();
            float surface = entity.level().getBlockState(below).getFriction(entity.level(), below, entity);
            float geometricMean = 0.98F; // vanilla ice's friction
            Vec3 velocity = entity.getDeltaMovement();
            Vec3 input = push(entity, entity.getSpeed() * (0.21600002F / (surface * surface * surface)));
            double alignment = geometricMean / surface;
            double counterScale = (surface * surface * surface) / (geometricMean * geometricMean * geometricMean);
            double x = (velocity.x - input.x + input.x * counterScale) * alignment;
            double z = (velocity.z - input.z + input.z * counterScale) * alignment;
            entity.setDeltaMovement(x, velocity.y, z);
        }

        private static Vec3 push(LivingEntity entity, float scale) {
            // xxa is used as the sideways axis and zza as the forward axis, both in the entity's
            // own frame.
            Vec3 wish = new Vec3(entity.xxa, 0.0, entity.zza);
            double length = wish.lengthSqr();
            // Near-zero input counts as none, so the subtraction in slide leaves the velocity
            // unchanged.
            if (length < 1.0E-7) return Vec3.ZERO;
            // Input longer than 1 is normalized, so diagonal input (1, 1), with a squared length
            // of 2, becomes about (0.707, 0.707) and is no faster than straight input. Shorter
            // input keeps its length.
            wish = (length > 1.0 ? wish.normalize() : wish).scale(scale);
            // Yaw is converted from degrees to radians, then the vector is rotated from the
            // entity's frame into world X/Z.
            float sin = net.minecraft.util.Mth.sin(entity.getYRot() * 0.017453292F);
            float cos = net.minecraft.util.Mth.cos(entity.getYRot() * 0.017453292F);
            return new Vec3(wish.x * cos - wish.z * sin, 0.0, wish.z * cos + wish.x * sin);
        }
    }

    /** Multiface plant; spiral lichen glints on one of its faces at night. */
    public static class Facing extends MultifaceBlock implements PottedAppearance {
        public static final MapCodec<Facing> CODEC = simpleCodec(Facing::new);
        /**
         * Each block instance builds its own spreader around itself, and getSpreader hands that
         * one back.
         */
        private final MultifaceSpreader spreader = new MultifaceSpreader(this);

        public Facing(BlockBehaviour.Properties properties) { super(properties); }
        @Override protected MapCodec<? extends MultifaceBlock> codec() { return CODEC; }
        @Override public MultifaceSpreader getSpreader() { return this.spreader; }

        @Override public BlockState pottedState(boolean effectActive, boolean companionPresent) {
            // A potted plant always shows just the DOWN face; neither flag changes it.
            return defaultBlockState().setValue(getFaceProperty(Direction.DOWN), true);
        }

        @Override
        public void animateTick(BlockState state, Level level, BlockPos pos,
                net.minecraft.util.RandomSource random) {
            // Time of day within the current day. Glints appear only on spiral lichen, from 13000
            // to 23000 inclusive; for example, a day time of 37000 becomes 13000 and passes.
            long time = level.getDayTime() % 24_000;
            if (!state.is(ModBlocks.SPIRAL_LICHEN.get()) || time < 13_000 || time > 23_000) return;
            if (random.nextInt(Math.max(1, BonConfig.CLIENT.ambientParticleRarity.getAsInt() / 3)) != 0) return;
            // Pick one of the occupied faces at random.
            Direction face = java.util.Arrays.stream(Direction.values())
                    .filter(side -> state.getValue(getFaceProperty(side)))
                    .skip(random.nextInt(Math.max(1, (int) java.util.Arrays.stream(Direction.values())
                            .filter(side -> state.getValue(getFaceProperty(side))).count())))
                    .findFirst().orElse(null);
            if (face == null) return;
            // Runs exactly once.
            for (int glint = 0; glint < 1; glint++) {
                double ru = random.nextDouble();
                double rv = random.nextDouble();
                // The axis the face points along is pinned at 0.5 ± 0.45, that is 0.05 or 0.95, at
                // that face. The other two axes take ru and rv: for an X face, y uses ru and z
                // uses rv; for a Y face, x uses ru and z uses rv; for a Z face, x uses ru and y
                // uses rv.
                double x = pos.getX() + (face.getStepX() != 0 ? 0.5 + face.getStepX() * 0.45 : ru);
                double y = pos.getY() + (face.getStepY() != 0 ? 0.5 + face.getStepY() * 0.45
                        : face.getStepX() != 0 ? ru : rv);
                double z = pos.getZ() + (face.getStepZ() != 0 ? 0.5 + face.getStepZ() * 0.45 : rv);
                level.addParticle(ModParticles.LICHEN_GLINT.get(), x, y, z, 0.0, 0.0, 0.0);
            }
        }
    }

    /** Biome-tinted ivy that sometimes whispers to a nearby crouching player. */
    public static class WhisperIvy extends Facing implements BiomeTinted {
        public WhisperIvy(BlockBehaviour.Properties properties) { super(properties); }

        @Override
        public void animateTick(BlockState state, Level level, BlockPos pos,
                net.minecraft.util.RandomSource random) {
            // Replaces the glint from Facing entirely, since super is not called. It runs on about
            // 1 in 30 animate ticks and looks for the nearest player within 5 blocks of the block
            // centre.
            if (random.nextInt(30) != 0) return;
            var player = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 5.0, false);
            if (player != null && player.isCrouching()) {
                // playLocalSound plays only on this client, quietly at volume 0.15, with pitch 1.6
                // to 1.9 and no distance delay.
                level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        ModSounds.DRUID_WHISPER.get(), net.minecraft.sounds.SoundSource.BLOCKS,
                        0.15f, 1.6f + random.nextFloat() * 0.3f, false);
            }
        }
    }

    /** Stone ground: overworld stone, stone bricks, keeper stone and waystone. */
    public static boolean stony(BlockState state) {
        // Tags cover the vanilla stones and stone bricks, and the two mod blocks are matched
        // individually.
        return state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(BlockTags.STONE_BRICKS)
                || state.is(ModBlocks.KEEPER_STONE.get()) || state.is(ModBlocks.WAYSTONE.get());
    }
}
