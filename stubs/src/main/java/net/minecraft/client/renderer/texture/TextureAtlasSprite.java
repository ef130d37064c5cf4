// Stand-in for Minecraft's TextureAtlasSprite (the real one is not served here): a whole-atlas sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlas, name;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
        this.atlas = atlas;
        this.name = name;
    }

    public SpriteContents contents() { return new SpriteContents(name); }

    /**
     * These are fixed whole-atlas bounds; the game's sprites report their own region of the atlas.
     */
    public float getU0() { return 0; }

    public float getU1() { return 1; }

    public float getV0() { return 0; }

    public float getV1() { return 1; }

    public float getU(float f) { return f; }

    public float getV(float f) { return f; }

    public record SpriteContents(ResourceLocation name) {}
}
