// Stand-in for Minecraft's WorldDimensions (the real one is not served here).
package net.minecraft.world.level.levelgen;

/** The dimensions of a new world; the stand-in has one plain overworld, so this only names the preset. */
public record WorldDimensions(String preset) {
}
