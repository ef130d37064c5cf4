// Stand-in for Minecraft's PlacementModifier (the real one is not served here).
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

/** A filter on a placement position (the stand-in keeps filters only, no position spreading). */
public interface PlacementModifier {
    boolean test(WorldGenLevel level, RandomSource random, BlockPos pos);
}
