package com.melvabex.plant.block;

import com.melvabex.config.BonConfig;
import com.melvabex.garden.GroundGrowth;
import com.melvabex.plant.Plants;
import com.melvabex.plant.Symbiosis;
import com.melvabex.registry.ModSounds;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * A plant whose ground-grown form needs a companion block next to it to thrive, following the
 * {@link Symbiosis} model.
 *
 * <p>It is always structurally a flower; "needs a companion" is a <em>state</em>, not a different
 * block. The {@link #THRIVING} property reflects whether the companion is present.
 *
 * <p>Neighbour awareness runs two ways. We refresh our own state on random ticks, and a global event
 * subscriber nudges already-placed plants when a companion block is placed or broken nearby, so a
 * fresh neighbourhood takes effect promptly instead of after a lucky random tick.
 */
public class SymbioticPlantBlock extends BushBlock implements ObservablePlant, PottedAppearance {

    public static final MapCodec<SymbioticPlantBlock> CODEC = simpleCodec(SymbioticPlantBlock::new);

    public static final BooleanProperty THRIVING = BooleanProperty.create("thriving");

    /** Light level while thriving. */
    public static final int THRIVING_LIGHT = 6;

    private static final VoxelShape SHAPE = box(2.0D, 0.0D, 2.0D, 14.0D, 13.0D, 14.0D);

    public SymbioticPlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Placed plants start out not thriving until the tick scheduled in onPlace settles the
        // real value.
        registerDefaultState(stateDefinition.any().setValue(THRIVING, false));
    }

    @Override
    protected MapCodec<? extends SymbioticPlantBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(THRIVING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A THRIVING flip through setBlock also calls onPlace, with this same block as oldState.
        // Skipping that case keeps every flip from scheduling yet another tick.
        if (!level.isClientSide && !oldState.is(this)) {
            level.scheduleTick(pos, this, 2); // settle state from the actual neighbourhood a moment after placement
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        refreshForObservation(state, level, pos);
    }

    /**
     * Nudge symbiotic plants that sit beside a block whose presence just changed, so a freshly
     * placed (or removed) companion takes effect promptly. A no-op when the changed block is no
     * plant's companion.
     */
    public static void companionChanged(ServerLevel level, BlockPos changed, BlockState changedState) {
        // Only changes to a block that some plant lists as a companion trigger the scan. With no
        // plant registry available, nothing is relevant and no scan runs.
        boolean relevant = Plants.registry(level.registryAccess()).map(registry -> registry.stream()
                .anyMatch(p -> p.symbiosis()
                        .filter(s -> changedState.is(s.companions()))
                        .isPresent())).orElse(false);
        if (!relevant) return;
        // The search box is a 9 by 9 square, three layers tall (one below to one above), centred
        // on the changed block: 243 positions in all. A symbiotic plant outside it gets no nudge
        // and waits for its own random tick.
        for (BlockPos near : BlockPos.betweenClosed(changed.offset(-4, -1, -4), changed.offset(4, 1, 4))) {
            BlockState state = level.getBlockState(near);
            if (state.getBlock() instanceof SymbioticPlantBlock symbiotic) {
                // betweenClosed hands out one reused mutable position, so it is copied with
                // immutable() before the scheduler keeps it. For a break event the old block is
                // still in place when this runs, so the two-tick delay lets the refresh see it
                // gone.
                level.scheduleTick(near.immutable(), symbiotic, 2); // let it settle right after the change
            }
        }
    }

    // --- observation -------------------------------------------------------------------------

    /** {@inheritDoc} Recomputes whether the companion is present and flips {@link #THRIVING}. */
    @Override
    public BlockState refreshForObservation(BlockState state, ServerLevel level, BlockPos pos) {
        Optional<Symbiosis> symbiosis = Plants.byBlock(level.registryAccess(), this)
                .flatMap(holder -> holder.value().symbiosis());
        // A plant with no definition or no symbiosis never thrives.
        boolean thriving = symbiosis.map(s -> s.isPresent(level, pos)).orElse(false);
        // Nothing is written when the value already matches, so repeated ticks cause no block
        // updates.
        if (state.getValue(THRIVING) == thriving) {
            return state;
        }
        state = state.setValue(THRIVING, thriving);
        // The new state is returned so callers such as randomTick go on with it instead of the
        // stale one.
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return state;
    }

    // --- potted presentation -----------------------------------------------------------------

    /** {@inheritDoc} A potted plant thrives while its companion is present. */
    @Override
    public BlockState pottedState(boolean effectActive, boolean companionPresent) {
        // Only the companion decides the potted look; effectActive has no bearing on it.
        return defaultBlockState().setValue(THRIVING, companionPresent);
    }

    /** Occasionally plays the heartwood pulse sound while thriving and glowing. */
    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.getValue(THRIVING) || state.getLightEmission(level, pos) <= 0) {
            return;
        }
        // Odds are 1 in (rarity × 40) per animate tick, so a rarity of 3 gives 1 in 120. The pitch
        // varies from 0.9 to 1.1.
        if (random.nextInt(BonConfig.CLIENT.ambientParticleRarity.getAsInt() * 40) == 0) {
            level.playLocalSound(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
                    ModSounds.HEARTWOOD_PULSE.get(), SoundSource.BLOCKS, 0.35F,
                    0.9F + random.nextFloat() * 0.2F, false);
        }
    }

    /** Forwards block placement and breaking to {@link #companionChanged}. */
    @EventBusSubscriber(modid = "melvabex")
    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void onPlace(BlockEvent.EntityPlaceEvent event) {
            // Client-side events are ignored, since ticks are scheduled only on the server.
            if (event.getLevel() instanceof ServerLevel level) {
                companionChanged(level, event.getPos(), event.getPlacedBlock());
            }
        }

        @SubscribeEvent
        public static void onBreak(BlockEvent.BreakEvent event) {
            if (event.getLevel() instanceof ServerLevel level) {
                companionChanged(level, event.getPos(), event.getState());
            }
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Growth runs on the refreshed state, so it sees the current THRIVING value.
        state = refreshForObservation(state, level, pos);
        GroundGrowth.tick(state, level, pos, random);
    }
}
