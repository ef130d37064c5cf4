/*
 * Tells the client which bottle was drunk from a pouch and for how many ticks. The stack goes
 * through the registry-aware item codec, which is why this codec is typed on
 * RegistryFriendlyByteBuf rather than a plain ByteBuf.
 */
package com.melvabex.network;

import com.melvabex.MelvaBex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * S→C：腰包喝药。携带所喝的药瓶与时长，由客户端处理器负责表现。
 */
public record PouchDrinkPayload(ItemStack bottle, int ticks) implements CustomPacketPayload {
    public static final Type<PouchDrinkPayload> TYPE = new Type<>(MelvaBex.id("pouch_drink"));
    /**
     * OPTIONAL_STREAM_CODEC also accepts an empty stack, so a payload built with ItemStack.EMPTY
     * still encodes and decodes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PouchDrinkPayload> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC, PouchDrinkPayload::bottle,
            ByteBufCodecs.VAR_INT, PouchDrinkPayload::ticks, PouchDrinkPayload::new);

    @Override
    public Type<PouchDrinkPayload> type() {
        return TYPE;
    }
}
