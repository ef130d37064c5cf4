// Stand-in for Minecraft's ChunkGenerator (the real one is not served here): no generation pipeline, only the
// plain facts features and structures ask of it; heights come from the level's blocks when it is a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    public int getSeaLevel() { return 63; }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return height instanceof LevelReader level ? level.getHeight(type, x, z) : getSeaLevel() + 1;
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return getBaseHeight(x, z, type, height, random) - 1;
    }
}
