// Stand-in for Minecraft's Overlay (the real one is not served here): the stand-in never shows one.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
