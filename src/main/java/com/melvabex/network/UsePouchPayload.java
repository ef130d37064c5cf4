/*
 * The client asks for a pouch action by sending an action index and a slot index. handle turns the
 * index into a PouchItem.Kind and forwards both to PouchActions.use.
 */
package com.melvabex.network;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.pouch.PouchActions;
import com.melvabex.alchemy.pouch.PouchItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * C→S：使用腰包的动作。只发动作种类与槽位索引，不发物品身份；种类越界即忽略。
 */
public record UsePouchPayload(int kind, int slot) implements CustomPacketPayload {
    public static final Type<UsePouchPayload> TYPE = new Type<>(MelvaBex.id("use_pouch"));
    public static final StreamCodec<ByteBuf, UsePouchPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, UsePouchPayload::kind,
            ByteBufCodecs.VAR_INT, UsePouchPayload::slot, UsePouchPayload::new);

    @Override
    public Type<UsePouchPayload> type() {
        return TYPE;
    }

    public void handle(ServerPlayer player) {
        // The index is read by declaration order, so kind 0 is the first declared constant.
        // Reordering or inserting constants changes which action a given number selects.
        PouchItem.Kind[] kinds = PouchItem.Kind.values();
        // Out-of-range kinds, including negatives, are ignored. The slot is passed on without
        // checks here.
        if (kind < 0 || kind >= kinds.length) return;
        PouchActions.use(player, kinds[kind], slot);
    }
}
