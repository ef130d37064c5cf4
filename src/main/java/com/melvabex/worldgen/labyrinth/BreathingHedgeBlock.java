/*
 * A living hedge block that opens by day and closes by night. Random ticks compare OPEN with
 * TimeCondition.DAY and flip the state only when the two differ, adding a sound and a puff of leaf
 * particles. The outline, collision and skylight methods all read OPEN, so an open hedge can be
 * walked through and lets skylight down, while a closed one is a solid, dark full cube. BOTTOM
 * only changes the open outline, and stepping on a closed hedge reuses HedgeBlock.thorns.
 */
package com.melvabex.worldgen.labyrinth;

import com.melvabex.plant.TimeCondition;
import com.melvabex.plant.block.BiomeTinted;
import com.melvabex.registry.ModParticles;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// 呼吸樹籬 —— 白天打開、夜裡闔起的活樹籬。
// 開放時可以穿過、透光；閉合時整格擋路、不透光，踩上去會扎。
public class BreathingHedgeBlock extends Block implements BiomeTinted {

    public static final MapCodec<BreathingHedgeBlock> CODEC = simpleCodec(BreathingHedgeBlock::new);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    // 下半格：開放時還留一圈矮枝；上半格開放時完全空。
    public static final BooleanProperty BOTTOM = BooleanProperty.create("bottom");

    /**
     * The box is in pixel units: 2 to 14 across x and z and 0 to 6 high, a 12×6×12 clump that sits
     * on the floor of the block.
     */
    private static final VoxelShape SHOOTS = Block.box(2, 0, 2, 14, 6, 14);

    public BreathingHedgeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New states start closed and as the lower half; the first random tick that disagrees with
        // the time of day corrects OPEN.
        registerDefaultState(stateDefinition.any().setValue(OPEN, false).setValue(BOTTOM, true));
    }

    @Override
    protected MapCodec<? extends BreathingHedgeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties have to be registered here, because setValue in the constructor rejects
        // a property missing from the state definition.
        builder.add(OPEN, BOTTOM);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // 選取框：閉合滿框；開放時下半格只剩矮枝，上半格沒有。
        boolean closed = !state.getValue(OPEN);
        // Open with BOTTOM true gives the SHOOTS clump, and open with BOTTOM false gives nothing
        // to select.
        return closed ? Shapes.block()
                : (state.getValue(BOTTOM) ? SHOOTS : Shapes.empty());
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // 開放時不擋路、閉合時整格擋路。
        boolean closed = !state.getValue(OPEN);
        // BOTTOM is ignored here, so the open lower half's shoots appear only in the outline and
        // never block movement.
        return closed ? Shapes.block() : Shapes.empty();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // 開放透光、閉合不透光。
        return state.getValue(OPEN);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // 白天打開、夜裡闔起；狀態變了才換方塊、出聲、噴葉片。
        boolean day = TimeCondition.DAY.test(level);
        if (state.getValue(OPEN) != day) {
            // UPDATE_ALL notifies neighbours and clients, so the new collision shape and skylight
            // take effect.
            level.setBlock(pos, state.setValue(OPEN, day), Block.UPDATE_ALL);
            // A null player makes every nearby player hear it. Opening plays the leaf-break sound
            // and closing plays the place sound, at volume 0.6 and pitch 0.8.
            level.playSound(null, pos,
                    day ? SoundEvents.AZALEA_LEAVES_BREAK
                            : SoundEvents.AZALEA_LEAVES_PLACE,
                    SoundSource.BLOCKS, 0.6f, 0.8f);
            // Sends six particles at the block centre, spread by 0.3, 0.4 and 0.3 on x, y and z,
            // with speed 0.02.
            level.sendParticles(ModParticles.LEAF_BIT.get(),
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 6, 0.3, 0.4, 0.3, 0.02);
        }
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // 只有閉合時扎腳。
        if (!state.getValue(OPEN)) HedgeBlock.thorns(level, entity);
        super.stepOn(level, pos, state, entity);
    }
}
