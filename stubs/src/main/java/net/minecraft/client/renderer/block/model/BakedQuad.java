// Stand-in for Minecraft's BakedQuad (the real one is not served here).
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final int tintIndex;
    private final Direction direction;
    private final boolean shade;

    /**
     * Holds no vertex data or sprite, unlike Minecraft's quads.
     */
    public BakedQuad(int tintIndex, Direction direction, boolean shade) {
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.shade = shade;
    }

    public boolean isTinted() { return tintIndex != -1; }

    public int getTintIndex() { return tintIndex; }

    public Direction getDirection() { return direction; }

    public boolean isShade() { return shade; }
}
