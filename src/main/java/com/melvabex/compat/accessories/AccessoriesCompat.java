package com.melvabex.compat.accessories;

import com.melvabex.alchemy.amulet.AmuletItem;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.data.SlotTypeLoader;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Facade over the Accessories capability and its "belt" slot type. */
public final class AccessoriesCompat {

    private AccessoriesCompat() {}

    /** Equip one accessory onto the entity. Returns true if it was slotted. */
    public static boolean equip(LivingEntity entity, ItemStack stack) {
        // Entities without the Accessories capability give false; otherwise a non-null equip
        // result counts as slotted.
        return AccessoriesCapability.getOptionally(entity)
                .map(cap -> cap.attemptToEquipAccessory(stack, true) != null)
                .orElse(false);
    }

    /** The belt capacity for the given level (0 if the slot type is unavailable). */
    public static int beltSlots(Level level) {
        // The lookup is per level, and a missing "belt" type gives a capacity of 0 rather than an
        // error.
        SlotType belt = SlotTypeLoader.getSlotType(level, "belt");
        return belt == null ? 0 : belt.amount();
    }

    /** The first equipped accessory matching the predicate, or EMPTY. */
    public static ItemStack firstEquipped(LivingEntity entity, Predicate<ItemStack> predicate) {
        // Returns EMPTY both when the entity has no capability and when nothing matches. "First"
        // follows the order getEquipped returns.
        return AccessoriesCapability.getOptionally(entity)
                .map(cap -> cap.getEquipped(predicate).stream()
                        .map(SlotEntryReference::stack)
                        .findFirst()
                        .orElse(ItemStack.EMPTY))
                .orElse(ItemStack.EMPTY);
    }

    /** All equipped amulets (may be empty). */
    public static List<ItemStack> equippedAmulets(LivingEntity entity) {
        // Both outcomes are unmodifiable lists, so callers must copy before adding to them.
        return AccessoriesCapability.getOptionally(entity)
                .map(cap -> cap.getEquipped(s -> s.getItem() instanceof AmuletItem).stream()
                        .map(SlotEntryReference::stack)
                        .toList())
                .orElse(List.of());
    }
}
