// Stand-in for Minecraft's TooltipFlag (the real one is not served here).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();

    default boolean isCreative() { return false; }

    default boolean hasShiftDown() { return false; }
}
