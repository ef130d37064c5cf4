// Stand-in for Minecraft's ItemLike (the real one is not served here).
package net.minecraft.world.level;

public interface ItemLike {
    net.minecraft.world.item.Item asItem();
}
