/*
 * Carries an entity id and a freeze length in ticks from server to client. Both are written as
 * variable-length ints, entityId first, so the codec's order and the record's components must stay
 * in step.
 */
package com.melvabex.network;

import com.melvabex.MelvaBex;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * S→C：实体冰封状态。携带实体 id 与冰封时长，由客户端处理器负责显示。
 */
public record FrozenPayload(int entityId, int ticks) implements CustomPacketPayload {
    public static final Type<FrozenPayload> TYPE = new Type<>(MelvaBex.id("frozen"));
    /**
     * Composite codecs read fields back in the order listed here. A peer whose codec lists ticks
     * first would swap the two values.
     */
    public static final StreamCodec<ByteBuf, FrozenPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FrozenPayload::entityId,
            ByteBufCodecs.VAR_INT, FrozenPayload::ticks, FrozenPayload::new);

    @Override
    public Type<FrozenPayload> type() {
        return TYPE;
    }
}
