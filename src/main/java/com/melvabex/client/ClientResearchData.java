/*
 * Keeps research records as an immutable map that each sync replaces whole; lookups fall back to
 * ResearchEntry.UNKNOWN, and version rises with every replacement, clear() included.
 */
package com.melvabex.client;

import com.melvabex.research.ResearchEntry;
import com.melvabex.research.ResearchStatus;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * 服务器同步下来的研究记录在客户端的副本；没有记录的条目视为未知。
 */
public final class ClientResearchData {

    private static Map<ResourceLocation, ResearchEntry> entries = Map.of();
    // 每次替换记录都递增。
    private static int version;

    private ClientResearchData() {}

    public static void set(Map<ResourceLocation, ResearchEntry> newEntries) {
        // Map.copyOf takes an unmodifiable snapshot, so later changes to the caller's map don't
        // show here; null keys or values throw.
        entries = Map.copyOf(newEntries);
        version++;
    }

    public static void clear() { set(Map.of()); }

    public static ResearchEntry get(ResourceLocation plantId) {
        return entries.getOrDefault(plantId, ResearchEntry.UNKNOWN);
    }

    public static ResearchStatus status(ResourceLocation plantId) {
        return get(plantId).status();
    }

    /** 记录被替换的次数。 */
    public static int version() { return version; }
}
