// Stand-in for Minecraft's OverlayTexture (the real one is not served here).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);
    public static final int RED_OVERLAY_V = 3, WHITE_OVERLAY_V = 10;

    public static int u(float whiteness) { return (int) (whiteness * 15f); }

    public static int v(boolean hurt) { return hurt ? RED_OVERLAY_V : WHITE_OVERLAY_V; }

    public static int pack(int u, int v) { return u | v << 16; }
}
