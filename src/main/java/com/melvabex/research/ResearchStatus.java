/*
 * Ordered research levels whose declaration order is the ranking used by isAtLeast and the ordinal
 * sent over the network, so reordering them changes both.
 */
package com.melvabex.research;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * 作用：植物研究進度狀態
 */
public enum ResearchStatus implements StringRepresentable {
    UNKNOWN("unknown"),
    DISCOVERED("discovered"),
    STUDIED("studied"),
    FULLY_RESEARCHED("fully_researched");

    public static final Codec<ResearchStatus> CODEC = StringRepresentable.fromEnum(ResearchStatus::values);
    /**
     * Ordinals travel as var-ints. On decode, floorMod wraps out-of-range values: 5 becomes
     * DISCOVERED and -1 becomes FULLY_RESEARCHED.
     */
    public static final StreamCodec<ByteBuf, ResearchStatus> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[Math.floorMod(i, values().length)], ResearchStatus::ordinal);

    private final String name;

    ResearchStatus(String name) {
        this.name = name;
    }

    /** 本等級是否達成目標等級（依宣告順序）；狀態單調不退化的判據。 */
    public boolean isAtLeast(ResearchStatus other) {
        return this.ordinal() >= other.ordinal();
    }

    public String translationKey() {
        // Keys are built from the serialized name, not the constant name.
        return "research.melvabex.status." + name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

}
