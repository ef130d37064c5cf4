// Stand-in for the Accessories mod's SlotEntryReference (the real one is not served here).
package io.wispforest.accessories.api.slot;

import net.minecraft.world.item.ItemStack;

public record SlotEntryReference(SlotReference reference, ItemStack stack) {}
