// Stand-in for Minecraft's StreamMemberEncoder (the real one is not served here).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
