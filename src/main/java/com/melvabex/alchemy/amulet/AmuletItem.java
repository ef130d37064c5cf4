/*
 * Amulet item whose contents are stored in the amulet data component. Its display name uses a
 * translation key that ends in the frame's serialized name.
 */
package com.melvabex.alchemy.amulet;

import com.melvabex.registry.ModComponents;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmuletItem extends Item {
    public AmuletItem(Properties properties) {
        super(properties);
    }

    @Nullable
    public static AmuletContents contents(ItemStack stack) {
        return stack.get(ModComponents.AMULET.get());
    }

    @Override
    public Component getName(ItemStack stack) {
        AmuletContents contents = stack.get(ModComponents.AMULET.get());
        if (contents == null) {
            return super.getName(stack);
        }
        // For example, a vial frame gives the item's description id followed by ".vial". A stack
        // without contents keeps the plain name.
        return Component.translatable(getDescriptionId() + "." + contents.frame().getSerializedName());
    }
}
