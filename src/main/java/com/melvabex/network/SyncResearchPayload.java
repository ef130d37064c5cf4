/*
 * Sends the whole research table from server to client in a single payload. It is written as an
 * entry count followed by key and entry pairs. Decoding always builds a new HashMap.
 */
package com.melvabex.network;

import com.melvabex.MelvaBex;
import com.melvabex.research.ResearchEntry;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S→C：同步全部研究条目，键为条目的 ResourceLocation。
 */
public record SyncResearchPayload(Map<ResourceLocation, ResearchEntry> entries) implements CustomPacketPayload {
    public static final Type<SyncResearchPayload> TYPE = new Type<>(MelvaBex.id("sync_research"));
    /**
     * The HashMap factory receives the decoded entry count, so the map is sized up front. Each key
     * uses the ResourceLocation codec and each value uses ResearchEntry's codec.
     */
    public static final StreamCodec<ByteBuf, SyncResearchPayload> STREAM_CODEC = ByteBufCodecs
            .map(HashMap::new, ResourceLocation.STREAM_CODEC, ResearchEntry.STREAM_CODEC)
            .map(SyncResearchPayload::new, SyncResearchPayload::entries);

    @Override
    public Type<SyncResearchPayload> type() {
        return TYPE;
    }
}
