// Stand-in for Minecraft's Sheets (the real one is not served here).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

public class Sheets {
    public static RenderType cutoutBlockSheet() { return RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS); }

    public static RenderType translucentCullBlockSheet() { return RenderType.entityTranslucentCull(TextureAtlas.LOCATION_BLOCKS); }
}
