// Stand-in for NeoForge's PacketDistributor (the real one is not served here): delivers in process through the codecs.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.PayloadChannel;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadChannel.toServer(payload);
        for (CustomPacketPayload p : payloads) {
            PayloadChannel.toServer(p);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadChannel.toPlayer(player, payload);
        for (CustomPacketPayload p : payloads) {
            PayloadChannel.toPlayer(player, p);
        }
    }
}
