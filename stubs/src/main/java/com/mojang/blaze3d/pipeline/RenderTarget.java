// Stand-in for Minecraft's RenderTarget (the real one is not served here): only a size.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width, height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
