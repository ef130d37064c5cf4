/*
 * Finds the amulets a living entity wears and the virtues they give. With the accessories mod
 * loaded, the equipped amulets come from that mod. Otherwise, only an amulet held in the off hand
 * counts.
 */
package com.melvabex.alchemy.amulet;

import com.melvabex.compat.accessories.AccessoriesCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class AmuletWearing {
    /**
     * Stays null until first asked, then is cached so the mod list is queried only once.
     */
    private static Boolean accessories;

    private AmuletWearing() {
    }

    public static boolean accessoriesLoaded() {
        if (accessories == null) {
            accessories = ModList.get().isLoaded("accessories");
        }
        return accessories;
    }

    public static List<ItemStack> worn(LivingEntity entity) {
        if (accessoriesLoaded()) {
            return AccessoriesCompat.equippedAmulets(entity);
        }
        ItemStack offhand = entity.getOffhandItem();
        // Only the off hand is checked, so an amulet in the main hand gives nothing.
        return offhand.getItem() instanceof AmuletItem ? List.of(offhand) : List.of();
    }

    public static List<AmuletVirtue> virtues(LivingEntity entity) {
        List<ItemStack> worn = worn(entity);
        if (worn.isEmpty()) {
            return List.of();
        }
        List<AmuletVirtue> virtues = new ArrayList<>();
        for (ItemStack stack : worn) {
            AmuletContents contents = AmuletItem.contents(stack);
            if (contents != null) {
                // Stacks without amulet contents are skipped, and each stack adds the virtues of
                // all its plants.
                virtues.addAll(contents.virtues(entity.level().registryAccess()));
            }
        }
        return virtues;
    }

    /**
     * Returns true when any worn virtue carries the trait. The full virtue list is rebuilt on
     * every call.
     */
    public static boolean has(LivingEntity entity, AmuletTrait trait) {
        for (AmuletVirtue virtue : virtues(entity)) {
            if (virtue.trait().filter(trait::equals).isPresent()) {
                return true;
            }
        }
        return false;
    }
}
