// Stand-in for Minecraft's RenderStateShard (the real one is not served here): named states, nothing drawn.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;

    /**
     * Takes no setup or clear actions, unlike Minecraft's shards.
     */
    public RenderStateShard(String name) { this.name = name; }

    public static final RenderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new Plain("entity_cutout_no_cull_shader");
    public static final RenderStateShard NO_TRANSPARENCY = new Plain("no_transparency");
    public static final RenderStateShard NO_CULL = new Plain("no_cull");
    public static final RenderStateShard LIGHTMAP = new Plain("lightmap");
    public static final RenderStateShard OVERLAY = new Plain("overlay");
    public static final RenderStateShard DEPTH_WRITE = new Plain("depth_write");

    @Override
    public String toString() { return name; }

    private static final class Plain extends RenderStateShard {
        Plain(String name) { super(name); }
    }

    public static class TextureStateShard extends RenderStateShard {
        public final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored here, while Minecraft uses them for texture filtering.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
            this.texture = texture;
        }
    }
}
