package com.melvabex.plant.block;

import com.melvabex.config.BonConfig;
import com.melvabex.registry.ModSounds;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.VanillaGameEvent;

/**
 * Echomoss, a carpet of moss that senses movement. A movement nearby makes it flare
 * ({@link #PULSE} 3); the flare holds for the configured glow time, then passes to touching moss
 * one step weaker and fades one step at a time.
 */
public class EchoMossBlock extends Block {

    public static final MapCodec<EchoMossBlock> CODEC = simpleCodec(EchoMossBlock::new);

    public static final int MAX_PULSE = 3;
    public static final IntegerProperty PULSE = IntegerProperty.create("pulse", 0, MAX_PULSE);

    private static final VoxelShape SHAPE = box(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

    public EchoMossBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(PULSE, 0));
    }

    /** Faint at rest, brighter with the flare, and never as bright as a torch. */
    public static int lightLevel(BlockState state) {
        return 2 + state.getValue(PULSE) * 3;
    }

    @Override
    protected MapCodec<EchoMossBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PULSE);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Like a carpet, it lies on the block below and goes with it. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return !level.isEmptyBlock(pos.below());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        return direction == Direction.DOWN && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    /** A sensed movement: the moss flares with the given strength and holds it for the glow time. */
    public void pulse(ServerLevel level, BlockPos pos, BlockState state, int strength) {
        if (state.getValue(PULSE) >= strength) return;
        level.setBlock(pos, state.setValue(PULSE, Math.min(strength, MAX_PULSE)), Block.UPDATE_ALL);
        level.playSound(null, pos, ModSounds.ECHO_MOSS_PULSE.get(), SoundSource.BLOCKS, 0.4f,
                0.8f + 0.2f * strength);
        level.scheduleTick(pos, this, BonConfig.COMMON.echoGlowHoldTicks.getAsInt());
    }

    /** Passes the flare on to touching moss one step weaker, then fades one step. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int pulse = state.getValue(PULSE);
        if (pulse <= 0) return;
        int step = BonConfig.COMMON.echoPulseStepTicks.getAsInt();
        for (Direction direction : Direction.values()) {
            BlockPos near = pos.relative(direction);
            BlockState nearState = level.getBlockState(near);
            if (nearState.is(this) && nearState.getValue(PULSE) < pulse - 1) {
                level.setBlock(near, nearState.setValue(PULSE, pulse - 1), Block.UPDATE_ALL);
                level.scheduleTick(near, this, step);
            }
        }
        level.setBlock(pos, state.setValue(PULSE, pulse - 1), Block.UPDATE_ALL);
        if (pulse > 1) level.scheduleTick(pos, this, step);
    }

    /** Movement in the world: a few random blocks around it are probed for moss. */
    @EventBusSubscriber(modid = "melvabex")
    public static final class Senses {
        private Senses() {
        }

        @SubscribeEvent
        public static void onGameEvent(VanillaGameEvent event) {
            if (!(event.getLevel() instanceof ServerLevel level)) return;
            if (event.getVanillaEvent() != GameEvent.STEP && event.getVanillaEvent() != GameEvent.HIT_GROUND) return;
            Vec3 at = event.getEventPosition();
            int radius = BonConfig.COMMON.echoSenseRadius.getAsInt();
            RandomSource random = level.random;
            for (int i = BonConfig.COMMON.echoProbesPerEvent.getAsInt(); i > 0; i--) {
                BlockPos probe = BlockPos.containing(at).offset(random.nextInt(2 * radius + 1) - radius,
                        random.nextInt(2 * radius + 1) - radius, random.nextInt(2 * radius + 1) - radius);
                BlockState state = level.getBlockState(probe);
                if (state.getBlock() instanceof EchoMossBlock moss) {
                    moss.pulse(level, probe, state, MAX_PULSE);
                }
            }
        }
    }
}
