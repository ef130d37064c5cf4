package com.melvabex.plant.block;

import com.melvabex.config.BonConfig;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.plant.TimeCondition;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Arcticasti, a frost flower.
 *
 * <p>It grows on ordinary plant soil as well as snow blocks and ice. In a biome cold enough to snow, at
 * night or while it rains, it turns {@link #FROSTED}. A frosted blossom slows living entities walking
 * through it and slowly freezes them, and drifts snowflakes on the client. In a pot it shows the frosted
 * look while the pot's effect is active.
 */
public class ArcticastiBlock extends BushBlock implements ObservablePlant, PottedAppearance {

    /**
     * Codec returned by codec(); it only rebuilds the block from its properties, since FROSTED
     * lives in the block state.
     */
    public static final MapCodec<ArcticastiBlock> CODEC = simpleCodec(ArcticastiBlock::new);

    /** Frosted (ice blossom) state, refreshed on random ticks and on observation. */
    public static final BooleanProperty FROSTED = BooleanProperty.create("frosted");

    public static final int FROSTED_LIGHT = 4;

    private static final VoxelShape SHAPE = box(3.0, 0.0, 3.0, 13.0, 13.0, 13.0);

    public ArcticastiBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unfrosted; placement and random ticks set the real value.
        this.registerDefaultState(this.stateDefinition.any().setValue(FROSTED, false));
    }

    @Override
    protected MapCodec<ArcticastiBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FROSTED);
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // Besides the usual soil, it also grows on snow blocks and ice.
        return super.mayPlaceOn(state, level, pos)
                || state.is(Blocks.SNOW_BLOCK)
                || state.is(BlockTags.ICE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Frosted is worked out at placement so a blossom put down on a cold night doesn't wait
        // for a random tick to change.
        return this.defaultBlockState()
                .setValue(FROSTED, shouldBeFrosted(context.getLevel(), context.getClickedPos()));
    }

    /** Frost gate: a biome cold enough to snow, and night or rain. */
    public static boolean shouldBeFrosted(Level level, BlockPos pos) {
        boolean cold = level.getBiome(pos).value().coldEnoughToSnow(pos);
        // Both a cold biome and night-or-rain are needed; rain in a warm biome never frosts it.
        return cold && (TimeCondition.NIGHT.test(level) || level.isRaining());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Refresh the frosted state, then run the shared spread/decay.
        GroundGrowth.tick(refreshForObservation(state, level, pos), level, pos, random);
    }

    @Override
    public BlockState refreshForObservation(BlockState state, ServerLevel level, BlockPos pos) {
        boolean frosted = shouldBeFrosted(level, pos);
        // Returning early when nothing changed skips the block update and the effects, so an
        // unchanged state costs nothing.
        if (state.getValue(FROSTED) == frosted) return state;
        BlockState updated = state.setValue(FROSTED, frosted);
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(pos, updated, 3);
        // Turning frosted is marked with a burst of snowflakes and a powder-snow sound.
        if (frosted) {
            level.sendParticles(ParticleTypes.SNOWFLAKE, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5, 8, 0.3, 0.2, 0.3, 0.01);
            level.playSound(null, pos, SoundEvents.POWDER_SNOW_STEP, SoundSource.BLOCKS, 0.5f, 1.4f);
        }
        return updated;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // A frosted blossom slows living entities and adds frozen ticks, capped a little above the
        // amount needed to freeze.
        if (state.getValue(FROSTED) && entity instanceof LivingEntity living && !living.isSpectator()) {
            // Slowing runs on both sides so the client's movement matches the server's.
            entity.makeStuckInBlock(state, new Vec3(0.7, 0.85, 0.7));
            if (!level.isClientSide && living.canFreeze()) {
                // Freezing is server-only. The cap is 20 ticks past the freeze threshold, so with
                // a threshold of 140 it stops at 160.
                living.setTicksFrozen(Math.min(living.getTicksRequiredToFreeze() + 20,
                        living.getTicksFrozen() + BonConfig.COMMON.arcticastiFreezePerTick.getAsInt()));
            }
        }
    }

    // --- PottedAppearance -------------------------------------------------------------------------

    @Override
    public BlockState pottedState(boolean effectActive, boolean companionPresent) {
        // Potted, it shows the frosted look while the effect is active; the companion flag is ignored.
        return this.defaultBlockState().setValue(FROSTED, effectActive);
    }

    /** Drifts a few snowflakes from the petals while frosted. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Roughly one chance in the configured rarity on each animate tick.
        if (state.getValue(FROSTED) && random.nextInt(BonConfig.CLIENT.ambientParticleRarity.getAsInt()) == 0) {
            level.addParticle(ParticleTypes.SNOWFLAKE,
                    pos.getX() + 0.25 + random.nextDouble() * 0.5,
                    pos.getY() + 0.70 + random.nextDouble() * 0.3,
                    pos.getZ() + 0.25 + random.nextDouble() * 0.5,
                    0.0, -0.01, 0.0);
        }
    }
}
