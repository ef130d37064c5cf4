/*
 * Defines table transmutations as data pack entries, decoded by CODEC into a dynamic registry
 * under REGISTRY_KEY, which registerRegistry declares during the new-registry event. uses and
 * matching both read that registry from a RegistryAccess and answer false or empty when it is
 * absent. matching compares laid items with each recipe's input plus extras as sorted lists, so
 * order never matters but counts do.
 */
package com.melvabex.alchemy.table;

import com.melvabex.MelvaBex;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * A 炼金台 transmutation as a data pack recipe.
 * Replacing or extending transmutations is a data pack job — no source edits.
 */
public record TableRecipe(Item input, List<Item> extras, Item result) {
    public static final ResourceKey<Registry<TableRecipe>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(MelvaBex.id("table_recipe"));

    /**
     * extras must hold one or two items, so every recipe takes two or three items in total.
     */
    public static final Codec<TableRecipe> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("input").forGetter(TableRecipe::input),
            BuiltInRegistries.ITEM.byNameCodec().listOf(1, 2).fieldOf("extras").forGetter(TableRecipe::extras),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("result").forGetter(TableRecipe::result)
    ).apply(instance, TableRecipe::new));

    public static void registerRegistry(DataPackRegistryEvent.NewRegistry event) {
        event.dataPackRegistry(REGISTRY_KEY, CODEC);
    }

    /** Is this item part of any transmutation, as input or extra. */
    public static boolean uses(RegistryAccess access, ItemStack stack) {
        return access.registry(REGISTRY_KEY).map(recipes -> recipes.stream()
                .anyMatch(recipe -> stack.is(recipe.input()) || recipe.extras().contains(stack.getItem())))
                .orElse(false);
    }

    /** The transmutation whose item multiset matches the laid stacks, if any (order-insensitive). */
    public static Optional<TableRecipe> matching(RegistryAccess access, List<ItemStack> laid) {
        // Empty slots are dropped first, so laying [A, empty, B] compares as [A, B].
        List<Item> items = sorted(laid.stream()
                .filter(stack -> !stack.isEmpty())
                .map(ItemStack::getItem)
                .toList());
        // If several recipes share one item multiset, the first in the registry's stream order
        // wins.
        return access.registry(REGISTRY_KEY).flatMap(recipes -> recipes.stream()
                .filter(recipe -> {
                    // A fresh list keeps the recipe's own extras unchanged when the input is
                    // appended.
                    List<Item> wanted = new java.util.ArrayList<>(recipe.extras());
                    wanted.add(recipe.input());
                    // Duplicates count: laying A, A, B matches only a recipe needing A twice.
                    return sorted(wanted).equals(items);
                })
                .findFirst());
    }

    private static List<Item> sorted(List<Item> items) {
        List<Item> copy = new java.util.ArrayList<>(items);
        // Ordering by registry id string gives one fixed order, so equal multisets produce equal
        // lists.
        copy.sort(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        return copy;
    }
}
