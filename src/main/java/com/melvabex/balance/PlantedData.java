package com.melvabex.balance;

import com.melvabex.registry.ModData;
import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The set of blocks the player planted, stored per chunk.
 */
public final class PlantedData {
    /**
     * The positions are saved as a list. On load, duplicates collapse into the set and order is
     * not kept.
     */
    public static final Codec<PlantedData> CODEC = BlockPos.CODEC.listOf()
            .xmap(PlantedData::new, data -> List.copyOf(data.positions));

    private final Set<BlockPos> positions = new HashSet<>();

    public PlantedData() {}

    private PlantedData(List<BlockPos> positions) {
        this.positions.addAll(positions);
    }

    /** Whether anything is recorded. */
    public boolean isEmpty() {
        return positions.isEmpty();
    }

    public static void mark(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunkAt(pos);
        // An immutable copy keeps the stored key from changing when a caller reuses a mutable
        // position. The chunk is flagged for saving only when the set actually grew.
        if (chunk.getData(ModData.PLANTED).positions.add(pos.immutable())) {
            chunk.setUnsaved(true);
        }
    }

    /** Removes the mark; also answers "was this planted by the player". */
    public static boolean unmark(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunkAt(pos);
        // Checking hasData first keeps an unmark or lookup from attaching empty data to chunks
        // that never had a mark.
        if (chunk.hasData(ModData.PLANTED)
                && chunk.getData(ModData.PLANTED).positions.remove(pos)) {
            chunk.setUnsaved(true);
            return true;
        }
        return false;
    }

    /** Whether the block is one the player planted. */
    public static boolean isPlanted(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunkAt(pos);
        return chunk.hasData(ModData.PLANTED) && chunk.getData(ModData.PLANTED).positions.contains(pos);
    }
}
