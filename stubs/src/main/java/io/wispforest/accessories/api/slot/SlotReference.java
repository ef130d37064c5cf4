// Stand-in for the Accessories mod's SlotReference (the real one is not served here).
package io.wispforest.accessories.api.slot;

import io.wispforest.accessories.api.AccessoriesCapability;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record SlotReference(LivingEntity entity, String slotName, int slot) {
    public static SlotReference of(LivingEntity entity, String slotName, int slot) { return new SlotReference(entity, slotName, slot); }

    /** The stack worn in this place (empty when nothing is, or the entity has no accessories). */
    public ItemStack getStack() {
        return AccessoriesCapability.getOptionally(entity).map(c -> c.stacks(slotName)[slot]).orElse(ItemStack.EMPTY);
    }

    /** Wears the stack in this place; false when the entity has no accessories. */
    public boolean setStack(ItemStack stack) {
        return AccessoriesCapability.getOptionally(entity).map(c -> c.stacks(slotName)[slot] = stack).isPresent();
    }
}
