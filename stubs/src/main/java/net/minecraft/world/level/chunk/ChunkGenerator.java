// Stand-in for Minecraft's ChunkGenerator (the real one is not served here): no generation pipeline,
// only the plain facts features ask of it.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
    public int getSeaLevel() { return 63; }
    public int getMinY() { return -64; }
    public int getGenDepth() { return 384; }
}
