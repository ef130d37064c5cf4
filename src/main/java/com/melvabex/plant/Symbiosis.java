package com.melvabex.plant;

import com.melvabex.pot.PotBlockEntity;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A plant that wants company. Within a {@code radius} square (one block up and down) around the
 * position, a companion can be a block in the {@code companions} tag or a neighbouring pot holding
 * a plant whose block is in that tag.
 */
public record Symbiosis(TagKey<Block> companions, int radius, float growthBonus, boolean required) {

    /**
     * Only the tag is required. Radius is 1 to 4 (default 2), growth bonus 1 to 8 (default 2.0),
     * and required defaults to false.
     */
    public static final Codec<Symbiosis> CODEC = RecordCodecBuilder.create(i -> i.group(
            TagKey.codec(Registries.BLOCK).fieldOf("companions").forGetter(Symbiosis::companions),
            Codec.intRange(1, 4).optionalFieldOf("radius", 2).forGetter(Symbiosis::radius),
            Codec.floatRange(1.0F, 8.0F).optionalFieldOf("growth_bonus", 2.0F).forGetter(Symbiosis::growthBonus),
            Codec.BOOL.optionalFieldOf("required", false).forGetter(Symbiosis::required)
    ).apply(i, Symbiosis::new));

    /** Whether any companion block or potted companion is in reach. */
    public boolean isPresent(Level level, BlockPos pos) {
        // The scan covers (2r+1)² columns by 3 layers. Radius 2 gives 5×5×3 = 75 positions, 74
        // after skipping the centre.
        for (BlockPos around : BlockPos.betweenClosed(
                pos.offset(-radius, -1, -radius), pos.offset(radius, 1, radius))) {
            // The plant's own position is skipped so it never counts as its own companion.
            if (around.equals(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(around);
            if (state.is(companions)) {
                return true;
            }
            // The hasBlockEntity check avoids a block entity lookup for every plain block. A
            // potted plant's block is tested through its registry holder, which carries the tag
            // membership.
            if (state.hasBlockEntity() && level.getBlockEntity(around) instanceof PotBlockEntity pot
                    && pot.plantDefinition()
                    .map(plant -> plant.value().block().builtInRegistryHolder().is(companions))
                    .orElse(false)) {
                return true;
            }
        }
        return false;
    }
}
