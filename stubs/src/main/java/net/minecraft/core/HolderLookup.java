// Stand-in for Minecraft's HolderLookup (the real one is not served here).
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();
    Stream<HolderSet.Named<T>> listTags();


    interface RegistryLookup<T> extends HolderLookup<T>, HolderOwner<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    interface Provider {
        Stream<ResourceKey<? extends Registry<?>>> listRegistries();
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Registry " + key.location() + " not found"));
        }
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) { return RegistryOps.create(ops, this); }

        /**
         * Keeps the lookups in a list and returns the first one whose key matches, so duplicate
         * registry keys pass here, unlike Minecraft, which collects them into a map and throws.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        static Provider create(Stream<RegistryLookup<?>> lookups) {
            List<RegistryLookup<?>> all = lookups.toList();
            return new Provider() {
                public Stream<ResourceKey<? extends Registry<?>>> listRegistries() { return all.stream().map(l -> (ResourceKey) l.key()); }
                public <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                    return all.stream().filter(l -> l.key().equals(key)).findFirst().map(l -> (RegistryLookup<T>) l);
                }
            };
        }
    }
}
