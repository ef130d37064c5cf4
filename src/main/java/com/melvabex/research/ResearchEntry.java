/*
 * Pairs a research status with the discovery biome and defines how that pair is saved and sent.
 */
package com.melvabex.research;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-entry research state, with the optional biome the discovery was made in.
 */
public record ResearchEntry(ResearchStatus status, Optional<ResourceLocation> discoveryBiome) {
    /**
     * Shared default for entries without progress; no biome is recorded.
     */
    public static final ResearchEntry UNKNOWN = new ResearchEntry(ResearchStatus.UNKNOWN, Optional.empty());

    /**
     * Saved form has a required status field and an optional biome field; an absent biome decodes
     * to empty, and an empty one is omitted on encode.
     */
    public static final Codec<ResearchEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResearchStatus.CODEC.fieldOf("status").forGetter(ResearchEntry::status),
            ResourceLocation.CODEC.optionalFieldOf("biome").forGetter(ResearchEntry::discoveryBiome)
    ).apply(instance, ResearchEntry::new));

    /**
     * Network form writes status, then the biome behind a presence flag, in constructor order.
     */
    public static final StreamCodec<ByteBuf, ResearchEntry> STREAM_CODEC = StreamCodec.composite(
            ResearchStatus.STREAM_CODEC, ResearchEntry::status,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), ResearchEntry::discoveryBiome,
            ResearchEntry::new
    );
}
