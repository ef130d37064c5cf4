// Stand-in for Minecraft's GrassColor (the real one is not served here): one plain grass green.
package net.minecraft.world.level;

public final class GrassColor {
    private GrassColor() {}
    public static int getDefaultColor() { return 0x7FB238; }
}
