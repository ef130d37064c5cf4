// Stand-in for Minecraft's ClientPacketListener (the real one is not served here): the client's link
// to its player on the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final ClientAdvancements advancements;

    public ClientPacketListener(ServerPlayer serverPlayer, ClientAdvancements advancements) {
        this.serverPlayer = serverPlayer;
        this.advancements = advancements;
    }

    /** The player the server's end of this connection serves (a new one after a respawn). */
    public ServerPlayer serverPlayer() { return serverPlayer.connection.player; }

    public ClientAdvancements getAdvancements() { return advancements; }

    public RegistryAccess registryAccess() { return serverPlayer.registryAccess(); }
}
