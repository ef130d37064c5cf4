// Stand-in for Minecraft's KeyboardHandler (the real one is not served here): the held modifier keys.
package net.minecraft.client;

public class KeyboardHandler {
    public boolean shift;
}
