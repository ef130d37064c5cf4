// Stand-in for Minecraft's ItemPredicate (the real one is not served here): its "items" field only.
package net.minecraft.advancements.critereon;

import java.util.Optional;
import java.util.function.Predicate;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Only the item set is decoded and tested in this stub, unlike Minecraft's ItemPredicate, which
 * also checks count and components.
 */
public record ItemPredicate(Optional<HolderSet<Item>> items) implements Predicate<ItemStack> {
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.homogeneousList(Registries.ITEM).optionalFieldOf("items").forGetter(ItemPredicate::items)
    ).apply(i, ItemPredicate::new));

    @Override
    public boolean test(ItemStack stack) { return items.isEmpty() || stack.is(items.get()); }
}
