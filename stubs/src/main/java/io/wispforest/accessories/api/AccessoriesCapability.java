// Stand-in for the Accessories mod's AccessoriesCapability (the real one is not served here): the
// accessories a living entity wears, slot type by slot type. A stack fits a slot type when it is in
// the item tag accessories:<slot name>. Present only when the game runs with Accessories.
package io.wispforest.accessories.api;

import com.mojang.datafixers.util.Pair;
import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotReference;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.data.SlotTypeLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class AccessoriesCapability {
    private static final Map<LivingEntity, AccessoriesCapability> ALL = new WeakHashMap<>();
    private final LivingEntity entity;
    private final Map<String, ItemStack[]> containers = new LinkedHashMap<>();

    private AccessoriesCapability(LivingEntity entity) { this.entity = entity; }

    public static Optional<AccessoriesCapability> getOptionally(LivingEntity entity) {
        if (!ModList.get().isLoaded("accessories")) return Optional.empty();
        return Optional.of(ALL.computeIfAbsent(entity, AccessoriesCapability::new));
    }

    private ItemStack[] container(SlotType type) {
        ItemStack[] stacks = containers.computeIfAbsent(type.name(), n -> new ItemStack[0]);
        if (stacks.length != type.amount()) {
            ItemStack[] resized = new ItemStack[type.amount()];
            for (int i = 0; i < resized.length; i++) resized[i] = i < stacks.length ? stacks[i] : ItemStack.EMPTY;
            containers.put(type.name(), resized);
            stacks = resized;
        }
        return stacks;
    }

    /** The places of the slot type of that name (SlotReference.getStack and setStack). */
    public ItemStack[] stacks(String slotName) { return container(SlotTypeLoader.getSlotTypes(entity.level()).get(slotName)); }

    /** Wears the stack in the first free place of a slot type it fits; gives the place and what it replaced, or null. */
    @Nullable public Pair<SlotReference, List<ItemStack>> attemptToEquipAccessory(ItemStack stack, boolean allowSwapping) {
        if (stack.isEmpty()) return null;
        Pair<SlotReference, List<ItemStack>> swap = null;
        for (SlotType type : SlotTypeLoader.getSlotTypes(entity.level()).values()) {
            if (!stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("accessories", type.name())))) continue;
            ItemStack[] stacks = container(type);
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i].isEmpty()) {
                    stacks[i] = stack.copyAndClear();
                    return Pair.of(new SlotReference(entity, type.name(), i), List.of());
                }
                if (swap == null && allowSwapping) swap = Pair.of(new SlotReference(entity, type.name(), i), List.of(stacks[i]));
            }
        }
        if (swap != null) {
            container(SlotTypeLoader.getSlotTypes(entity.level()).get(swap.getFirst().slotName()))[swap.getFirst().slot()] = stack.copyAndClear();
        }
        return swap;
    }

    public List<SlotEntryReference> getEquipped(Predicate<ItemStack> predicate) {
        List<SlotEntryReference> found = new ArrayList<>();
        containers.forEach((name, stacks) -> {
            for (int i = 0; i < stacks.length; i++) {
                if (!stacks[i].isEmpty() && predicate.test(stacks[i])) found.add(new SlotEntryReference(new SlotReference(entity, name, i), stacks[i]));
            }
        });
        return found;
    }
}
