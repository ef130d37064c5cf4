// Stand-in for Minecraft's IntegratedServer (the real one is not served here): the server the client
// starts for its single-player world.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer() {}

    @Override
    public boolean isDedicatedServer() { return false; }
}
