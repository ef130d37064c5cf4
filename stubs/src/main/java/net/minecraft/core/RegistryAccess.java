// Stand-in for Minecraft's RegistryAccess (the real one is not served here).
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new ImmutableRegistryAccess(List.of(), false).freeze();

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);
    Stream<RegistryEntry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    @Override default Stream<ResourceKey<? extends Registry<?>>> listRegistries() { return registries().map(RegistryEntry::key); }
    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }
    default Frozen freeze() { return new ImmutableRegistryAccess(registries().map(RegistryEntry::value).toList(), false).freeze(); }

    /** The host's factory: the given registries, then (for any other key) the built-in ones. */
    static Frozen fromRegistries(Collection<? extends Registry<?>> registries) { return new ImmutableRegistryAccess(registries, true).freeze(); }

    interface Frozen extends RegistryAccess {
        @Override default Frozen freeze() { return this; }
    }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
        static <T> RegistryEntry<T> of(Registry<T> registry) { return new RegistryEntry<>(registry.key(), registry); }
    }

    class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();
        private final boolean builtInFallback;

        public ImmutableRegistryAccess(Collection<? extends Registry<?>> registries) { this(registries, false); }
        ImmutableRegistryAccess(Collection<? extends Registry<?>> registries, boolean builtInFallback) {
            for (Registry<?> r : registries) this.registries.put(r.key(), r);
            this.builtInFallback = builtInFallback;
        }
        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = registries.get(key);
            // Minecraft's ImmutableRegistryAccess has no such fallback and only sees the
            // registries it was given.
            if (r == null && builtInFallback) r = BuiltInRegistries.REGISTRY.get(key.location());
            return Optional.ofNullable((Registry<E>) r);
        }
        @Override public Stream<RegistryEntry<?>> registries() {
            Map<ResourceKey<?>, Registry<?>> all = new LinkedHashMap<>();
            // With the fallback, the listing starts from every built-in registry, and a given
            // registry with the same key replaces that one in its place, so the built-in order
            // comes first and extra given ones follow. Minecraft lists only the registries it
            // holds.
            if (builtInFallback) BuiltInRegistries.REGISTRY.forEach(r -> all.put(r.key(), r));
            all.putAll(registries);
            return all.values().stream().map(RegistryEntry::of);
        }
        @Override public Frozen freeze() {
            ImmutableRegistryAccess self = this;
            return new Frozen() {
                public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) { return self.registry(key); }
                public Stream<RegistryEntry<?>> registries() { return self.registries(); }
            };
        }
    }
}
