// Stand-in for LWJGL's GLFW (the real one is not served here): constants and a cursor position.
package org.lwjgl.glfw;

public final class GLFW {
    private GLFW() {}

    public static final int GLFW_KEY_RIGHT = 262, GLFW_KEY_LEFT = 263, GLFW_KEY_DOWN = 264, GLFW_KEY_UP = 265;
    public static double cursorX, cursorY;

    public static void glfwSetCursorPos(long window, double x, double y) {
        cursorX = x;
        cursorY = y;
    }
}
