/*
 * Per-player map from plant id to ResearchEntry, saved through CODEC as an unbounded map. Ids
 * without an entry read as UNKNOWN, and advance only ever raises a status.
 */
package com.melvabex.research;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * 作用：附加在 player 上的研究進度資料
 */
public final class ResearchProgress {

    /**
     * Decoding copies into a fresh HashMap through the private constructor, so the loaded map
     * stays mutable.
     */
    public static final Codec<ResearchProgress> CODEC =
            Codec.unboundedMap(ResourceLocation.CODEC, ResearchEntry.CODEC)
                    .<ResearchProgress>xmap(ResearchProgress::new, r -> r.entries);

    private final Map<ResourceLocation, ResearchEntry> entries = new HashMap<>();

    public ResearchProgress() {
    }

    private ResearchProgress(Map<ResourceLocation, ResearchEntry> entries) {
        this.entries.putAll(entries);
    }

    public ResearchEntry get(ResourceLocation plantId) {
        // Missing ids yield UNKNOWN without being stored.
        return entries.getOrDefault(plantId, ResearchEntry.UNKNOWN);
    }

    public ResearchStatus status(ResourceLocation plantId) {
        return get(plantId).status();
    }

    /**
     * 推進條目。狀態單調不退化；已記錄的發現群系保留不變，尚無記錄時採用此次傳入的群系。
     * 未推進回 false。
     */
    public boolean advance(ResourceLocation plantId, ResearchStatus target, Optional<ResourceLocation> biome) {
        ResearchEntry cur = get(plantId);
        // Only a strictly higher status passes. For example, from STUDIED, targets DISCOVERED and
        // STUDIED fail and FULLY_RESEARCHED succeeds.
        if (!target.isAtLeast(cur.status()) || target == cur.status()) return false;
        // The first recorded biome is kept for good.
        Optional<ResourceLocation> discovered = cur.discoveryBiome().isPresent() ? cur.discoveryBiome() : biome;
        entries.put(plantId, new ResearchEntry(target, discovered));
        return true;
    }

    /** 全量狀態的不可變快照。 */
    public Map<ResourceLocation, ResearchEntry> view() {
        // Map.copyOf gives an unmodifiable copy, so later advances do not alter a snapshot already
        // sent.
        return Map.copyOf(entries);
    }

}
