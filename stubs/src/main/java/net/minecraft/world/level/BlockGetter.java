// Stand-in for Minecraft's BlockGetter (the real one is not served here).
package net.minecraft.world.level;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    /** Plain ray walk: the first non-air block (or fluid when asked) the segment enters. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo(), d = to.subtract(from);
        double len = d.length();
        // Unlike Minecraft's exact cell walk, this samples sixteen points per block length and
        // returns the sample point, not the shape surface; outside COLLIDER any non-air block
        // stops the ray whole.
        int steps = Math.max(1, (int) Math.ceil(len * 16));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p);
            if (pos.equals(last)) continue;
            BlockState state = getBlockState(pos);
            boolean hit = !state.isAir() && (context.block() != ClipContext.Block.COLLIDER || !state.getCollisionShape(this, pos).isEmpty());
            // SOURCE_ONLY and WATER act as ANY here.
            if (!hit && context.fluid() != ClipContext.Fluid.NONE && !getFluidState(pos).isEmpty()) hit = true;
            if (hit) {
                Direction face = last == null ? Direction.getNearest(-d.x, -d.y, -d.z)
                        : Direction.getNearest(last.getX() - pos.getX(), last.getY() - pos.getY(), last.getZ() - pos.getZ());
                return new BlockHitResult(p, face, pos, false);
            }
            last = pos;
        }
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }
}
