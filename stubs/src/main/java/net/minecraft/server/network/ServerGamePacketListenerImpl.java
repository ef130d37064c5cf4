// Stand-in for Minecraft's ServerGamePacketListenerImpl (the real one is not served here): no wire, it keeps what is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Every payload the mod registered reaches the in-process client. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return hasChannel(type.id()); }
    public boolean hasChannel(ResourceLocation id) { return standin.PayloadChannel.isRegistered(id); }
    public void send(Packet<?> packet) {
        sent.add(packet);
        if (sent.size() > 256) sent.remove(0);
    }
    public List<Packet<?>> sentPackets() { return sent; }
}
