// Stand-in for Minecraft's Window (the real one is not served here): a size and a gui scale.
package com.mojang.blaze3d.platform;

public class Window {
    private int width = 1920, height = 1080;
    private double guiScale = 3;

    /**
     * Fixed at 1, where Minecraft returns the native GLFW window handle.
     */
    public long getWindow() { return 1L; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public double getGuiScale() { return guiScale; }

    public void setGuiScale(double scale) { this.guiScale = scale; }

    public int calculateScale(int wanted, boolean unicode) {
        int scale = 1;
        while (scale != wanted && scale < width && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
