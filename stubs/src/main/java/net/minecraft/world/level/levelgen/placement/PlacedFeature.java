// Stand-in for Minecraft's PlacedFeature (the real one is not served here).
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {

    /** Places the feature at the origin if every placement modifier lets it through. */
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        for (PlacementModifier modifier : placement) {
            if (!modifier.test(level, random, pos)) {
                return false;
            }
        }
        return feature.value().place(level, generator, random, pos);
    }
}
