// Stand-in for Minecraft's LevelReader (the real one is not served here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();
    RegistryAccess registryAccess();
    DimensionType dimensionType();
    Holder<Biome> getBiome(BlockPos pos);
    int getHeight(Heightmap.Types type, int x, int z);
    int getSkyDarken();
    LevelChunk getChunk(int x, int z);

    default LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    /**
     * Always true in this stub, while the game answers true only for loaded chunks.
     */
    default boolean hasChunk(int x, int z) { return true; }
    /**
     * Only the height range counts here, while the game also needs the chunk to be loaded.
     */
    default boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** Sky light when nothing stands above, else none (no light engine); block light is the block's own emission. */
    default boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }
    default int getRawBrightness(BlockPos pos, int darken) {
        int sky = dimensionType().hasSkyLight() && canSeeSky(pos) ? 15 - darken : 0;
        return Math.max(sky, getLightEmission(pos));
    }
}
