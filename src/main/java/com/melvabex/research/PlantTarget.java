package com.melvabex.research;

import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.melvabex.pot.PotBlockEntity;
import com.melvabex.pot.PotStatus;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A research-relevant plant at a position — either the wild block, or a potted
 * plant in a {@link PotBlockEntity}.
 *
 * <p>{@link #wildState} is {@code null} for potted plants; {@link #pottedMature}
 * is always {@code false} for wild blocks.</p>
 */
public record PlantTarget(Holder.Reference<PlantDefinition> plant,
                          @Nullable BlockState wildState,
                          boolean pottedMature) {
    /** The plant at {@code pos} in {@code level}, or empty if there is none. */
    public static Optional<PlantTarget> find(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Optional<Holder.Reference<PlantDefinition>> wild =
                Plants.byBlock(level.registryAccess(), state.getBlock());
        // The wild block is checked first, so a block that maps to a plant always counts as wild,
        // even if it also has a pot block entity.
        if (wild.isPresent()) {
            return Optional.of(new PlantTarget(wild.get(), state, false));
        }
        // Checking hasBlockEntity first skips the block entity lookup for plain blocks.
        if (state.hasBlockEntity() && level.getBlockEntity(pos) instanceof PotBlockEntity pot) {
            // A pot whose item matches no plant definition yields empty rather than a target.
            return Plants.byItem(level.registryAccess(), pot.getPlant())
                    .map(plant -> new PlantTarget(plant, null, pot.status() == PotStatus.MATURE));
        }
        return Optional.empty();
    }
}
