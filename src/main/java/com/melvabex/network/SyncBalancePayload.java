/*
 * Sends one balance integer from server to client, mapping the int codec onto the record's
 * constructor and accessor.
 */
package com.melvabex.network;

import com.melvabex.MelvaBex;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** S→C：同步平衡值。 */
public record SyncBalancePayload(int balance) implements CustomPacketPayload {
    public static final Type<SyncBalancePayload> TYPE = new Type<>(MelvaBex.id("sync_balance"));
    /**
     * Variable-length ints take one byte for small non-negative values but five bytes for any
     * negative balance.
     */
    public static final StreamCodec<ByteBuf, SyncBalancePayload> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(SyncBalancePayload::new, SyncBalancePayload::balance);

    @Override
    public Type<SyncBalancePayload> type() {
        return TYPE;
    }
}
