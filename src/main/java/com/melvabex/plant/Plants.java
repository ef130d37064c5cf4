/*
 * Registers the datapack plant registry and answers lookups into it. byBlock builds and caches an
 * identity map from block to plant holder per registry instance. It rebuilds the map when a
 * different instance, for example after a reload, is seen. byItem routes block items through
 * byBlock, and the remaining helpers derive ids and translation keys.
 */
package com.melvabex.plant;

import com.melvabex.MelvaBex;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * Lookups into the datapack plant registry. A block belongs to the plant system iff some loaded
 * {@link PlantDefinition} names it.
 */
public final class Plants {

    public static final ResourceKey<Registry<PlantDefinition>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(MelvaBex.id("plant"));

    // Block index for the most recently looked-up registry instance; older indexes are dropped.
    private static final Map<Registry<PlantDefinition>, Map<Block, Holder.Reference<PlantDefinition>>> BY_BLOCK =
            new WeakHashMap<>();

    private Plants() {
    }

    /**
     * Passing the codec a second time as the network codec makes the registry synced to clients as
     * well as loaded on the server.
     */
    public static void registerRegistry(DataPackRegistryEvent.NewRegistry event) {
        event.dataPackRegistry(REGISTRY_KEY, PlantDefinition.CODEC, PlantDefinition.CODEC);
    }

    public static Optional<Registry<PlantDefinition>> registry(RegistryAccess access) {
        return access.registry(REGISTRY_KEY);
    }

    /**
     * Lookups may come from both client and server threads, so cache access is guarded by the
     * map's monitor. The built index is only read after it is stored, never changed, so the final
     * get happens outside the lock.
     */
    public static Optional<Holder.Reference<PlantDefinition>> byBlock(RegistryAccess access, Block block) {
        Optional<Registry<PlantDefinition>> registry = registry(access);
        if (registry.isEmpty()) {
            return Optional.empty();
        }
        Map<Block, Holder.Reference<PlantDefinition>> index;
        synchronized (BY_BLOCK) {
            index = BY_BLOCK.get(registry.get());
            if (index == null) {
                // Cached holders reference their registry, so the weak keys alone never clear.
                BY_BLOCK.clear();
                index = indexByBlock(registry.get());
                BY_BLOCK.put(registry.get(), index);
            }
        }
        return Optional.ofNullable(index.get(block));
    }

    public static Optional<Holder.Reference<PlantDefinition>> byItem(RegistryAccess access, ItemStack stack) {
        // Empty stacks and items that do not place a block can never map to a plant.
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) {
            return Optional.empty();
        }
        return byBlock(access, blockItem.getBlock());
    }

    public static ResourceLocation id(Holder.Reference<PlantDefinition> plant) {
        return plant.key().location();
    }

    /** Conventional translation key root for a plant id, i.e. {@code plant.<namespace>.<path>}. */
    public static String textKey(ResourceLocation plantId) {
        return Util.makeDescriptionId("plant", plantId);
    }

    public static String habitatKey(String habitat) {
        // The habitat string is appended unchecked, so a habitat like marsh gives
        // habitat.melvabex.marsh.
        return "habitat.melvabex." + habitat;
    }

    private static Map<Block, Holder.Reference<PlantDefinition>> indexByBlock(Registry<PlantDefinition> registry) {
        Map<Block, Holder.Reference<PlantDefinition>> index = new IdentityHashMap<>();
        // If two definitions name the same block, putIfAbsent keeps the first holder in the
        // registry's iteration order and ignores the rest.
        registry.holders().forEach(holder -> index.putIfAbsent(holder.value().block(), holder));
        return index;
    }
}
