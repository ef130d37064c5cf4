// Stand-in for Minecraft's ClientGamePacketListener (the real one is not served here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
