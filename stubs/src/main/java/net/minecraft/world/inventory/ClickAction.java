// Stand-in for Minecraft's ClickAction (the real one is not served here).
package net.minecraft.world.inventory;

public enum ClickAction { PRIMARY, SECONDARY }
