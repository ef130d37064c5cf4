// Stand-in for Minecraft's NarratedElementType (the real one is not served here).
package net.minecraft.client.gui.narration;

public enum NarratedElementType { TITLE, POSITION, HINT, USAGE }
