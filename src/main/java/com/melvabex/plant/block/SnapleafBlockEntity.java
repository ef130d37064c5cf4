package com.melvabex.plant.block;

import com.melvabex.registry.ModData;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The snapleaf's block entity. The trap's phase lives in the block state; this only carries the
 * animation that SnapleafRenderer eases from one phase's pose to the next, and is never saved.
 */
public class SnapleafBlockEntity extends BlockEntity {

    /** The phase last drawn; null until the first frame. */
    @Nullable
    public SnapPhase shownPhase;
    /** East open, east curl, west open, west curl, in degrees: as shown now and at the last change. */
    public final float[] shape = new float[4];
    public final float[] fromShape = new float[4];
    public float yaw;
    public float fromYaw;
    /** Game time, with the partial tick, of the last phase change. */
    public float changedAt;

    public SnapleafBlockEntity(BlockPos pos, BlockState state) {
        super(ModData.SNAPLEAF_BLOCK_ENTITY.get(), pos, state);
    }
}
