/*
 * Lists the amulet frame shapes. Data files read and write them by lowercase name, and the network
 * sends them by ordinal.
 */
package com.melvabex.alchemy.amulet;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum AmuletFrame implements StringRepresentable {
    TWIG("twig"),
    VIAL("vial"),
    LEAF("leaf"),
    DROP("drop"),
    CORD("cord");

    public static final Codec<AmuletFrame> CODEC = StringRepresentable.fromEnum(AmuletFrame::values);

    /**
     * Sent as the ordinal, so both sides need the same constant order. An index outside the values
     * array throws.
     */
    public static final StreamCodec<ByteBuf, AmuletFrame> STREAM_CODEC = ByteBufCodecs.VAR_INT
            .map(index -> values()[index], Enum::ordinal);

    private final String name;

    AmuletFrame(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public float modelIndex() {
        // Turns the ordinal into tenths, so LEAF, the third constant, gives 0.2.
        return ordinal() / 10.0F;
    }
}
