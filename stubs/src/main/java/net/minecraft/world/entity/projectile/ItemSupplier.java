// Stand-in for Minecraft's ItemSupplier (the real one is not served here).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}
