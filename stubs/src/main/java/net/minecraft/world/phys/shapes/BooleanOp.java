// Stand-in for Minecraft's BooleanOp (the real one is not served here).
package net.minecraft.world.phys.shapes;

public enum BooleanOp { FALSE, AND, OR, ONLY_FIRST, ONLY_SECOND, NOT_SAME, SAME }
