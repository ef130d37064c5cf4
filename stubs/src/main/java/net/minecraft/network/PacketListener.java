// Stand-in for Minecraft's PacketListener (the real one is not served here).
package net.minecraft.network;

public interface PacketListener {
}
