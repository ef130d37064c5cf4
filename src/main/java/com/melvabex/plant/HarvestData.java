/*
 * Keeps per-chunk harvest cooldowns in the chunk data attached as ModData.HARVESTED. rest stores
 * the game time at which a position becomes free again, and resting reports whether that time is
 * still ahead. Both methods mark the chunk unsaved after a change, so CODEC writes the map out as
 * a list of pos/until pairs. Expired entries are removed lazily: resting drops the one it looks
 * up, and rest sweeps the whole chunk on each write.
 */
package com.melvabex.plant;

import com.melvabex.registry.ModData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * 收获冷却：按方块位置记录冷却截止的游戏时刻，存在区块数据里，过期记录懒清理。
 */
public final class HarvestData {
    /**
     * until is an absolute game time, not a remaining count, so saved entries stay correct across
     * reloads.
     */
    private record Rest(BlockPos pos, long until) {
        static final Codec<Rest> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Rest::pos),
                Codec.LONG.fieldOf("until").forGetter(Rest::until)
        ).apply(i, Rest::new));
    }

    public static final Codec<HarvestData> CODEC = Rest.CODEC.listOf().xmap(
            HarvestData::new,
            data -> data.rests.entrySet().stream().map(e -> new Rest(e.getKey(), e.getValue())).toList());

    private final Map<BlockPos, Long> rests = new HashMap<>();

    public HarvestData() {
    }

    private HarvestData(List<Rest> rests) {
        rests.forEach(r -> this.rests.put(r.pos(), r.until()));
    }

    public boolean isEmpty() {
        return rests.isEmpty();
    }

    public static boolean resting(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunkAt(pos);
        // Checking hasData first means a plain lookup never attaches new data to the chunk.
        if (!chunk.hasData(ModData.HARVESTED)) return false;
        HarvestData data = chunk.getData(ModData.HARVESTED);
        Long until = data.rests.get(pos);
        if (until == null) return false;
        // Expiry is inclusive. A rest of 20 ticks at time 1000 stores 1020, and at time 1020 the
        // position is already free.
        if (until <= level.getGameTime()) {
            data.rests.remove(pos); /* 已过期即清掉 */
            chunk.setUnsaved(true);
            return false;
        }
        return true;
    }

    public static void rest(ServerLevel level, BlockPos pos, int ticks) {
        LevelChunk chunk = level.getChunkAt(pos);
        // A write needs a map, so getData here is used even when the chunk had no data yet.
        HarvestData data = chunk.getData(ModData.HARVESTED);
        long now = level.getGameTime();
        data.rests.values().removeIf(until -> until <= now); /* 写入时顺带清掉本区块已过期的记录 */
        // The key is made immutable because a caller's mutable position could change after the put
        // and corrupt the map.
        data.rests.put(pos.immutable(), now + ticks);
        chunk.setUnsaved(true);
    }
}
