// Stand-in for Minecraft's HolderOwner (the real one is not served here).
package net.minecraft.core;

public interface HolderOwner<T> {
}
