// Stand-in for Minecraft's MouseHandler (the real one is not served here): the cursor GLFW was given.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    public double xpos() { return GLFW.cursorX; }

    public double ypos() { return GLFW.cursorY; }
}
