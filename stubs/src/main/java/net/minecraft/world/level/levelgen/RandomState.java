// Stand-in for Minecraft's RandomState (the real one is not served here).
package net.minecraft.world.level.levelgen;

/** The noise state of a world's generator; the stand-in keeps only the seed. */
public record RandomState(long seed) {
}
