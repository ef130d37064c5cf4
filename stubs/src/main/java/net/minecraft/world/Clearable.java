// Stand-in for Minecraft's Clearable (the real one is not served here).
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}
