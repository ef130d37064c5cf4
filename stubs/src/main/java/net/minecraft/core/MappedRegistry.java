// Stand-in for Minecraft's MappedRegistry (the real one is not served here): ids, keys, holders and tags.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Lifecycle;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    /**
     * The lifecycle argument is ignored here. Minecraft keeps it and reports it as the registry's
     * lifecycle.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) { this(key); }
    /**
     * The intrusive flag is ignored, so no intrusive holders are ever created or required at
     * registration, unlike Minecraft.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle, boolean intrusive) { this(key); }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (frozen) throw new IllegalStateException("Registry is already frozen: " + key + " (trying to add " + entryKey + ")");
        if (value == null) throw new NullPointerException("Null value for " + entryKey);
        // Only a duplicate location is refused. Registering the same value object twice silently
        // points byValue and toId at the newer entry, where Minecraft reports the duplicate value.
        if (byLocation.containsKey(entryKey.location())) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(this, entryKey, value);
        toId.put(value, byId.size());
        byId.add(ref);
        byLocation.put(entryKey.location(), ref);
        byValue.put(value, ref);
        return ref;
    }
    /**
     * The registration info is dropped, so no per-entry lifecycle or pack information is kept,
     * unlike Minecraft.
     */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value, Object registrationInfo) { return register(entryKey, value); }

    /** Binds the tags (called by the host when it loads the data pack); replaces earlier bindings. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new HashMap<>();
        newTags.forEach((tag, holders) -> {
            getOrCreateTag(tag).bind(holders);
            for (Holder<T> h : holders) {
                // A holder that is not a reference is matched to an entry by its value, and one
                // with no match is skipped. Minecraft throws IllegalStateException for a direct
                // holder or for one from outside the registry.
                Holder.Reference<T> ref = h instanceof Holder.Reference<T> r ? r : byValue.get(h.value());
                if (ref != null) perHolder.computeIfAbsent(ref, r -> new ArrayList<>()).add(tag);
            }
        });
        tags.keySet().stream().filter(t -> !newTags.containsKey(t)).forEach(t -> tags.get(t).bind(List.of()));
        for (Holder.Reference<T> ref : byId) ref.bindTags(perHolder.getOrDefault(ref, List.of()));
    }
    /**
     * Only sets the flag that makes register throw. Minecraft's freeze also fails with
     * IllegalStateException on unbound entries and on intrusive holders that were never
     * registered, and neither case can arise in this stub.
     */
    public Registry<T> freeze() { frozen = true; return this; }
    public boolean isEmpty() { return byId.isEmpty(); }

    @Override @Nullable public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref == null ? null : ref.value();
    }
    @Override @Nullable public T get(@Nullable ResourceKey<T> k) { return k == null || !k.registry().equals(key.location()) ? null : get(k.location()); }
    @Override @Nullable public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override public int getId(@Nullable T value) { Integer id = value == null ? null : toId.get(value); return id == null ? -1 : id; }
    @Override @Nullable public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public int size() { return byId.size(); }
    @Override public Set<ResourceLocation> keySet() { return Set.copyOf(byLocation.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Holder.Reference<T> ref : byId) out.add(new AbstractMap.SimpleImmutableEntry<>(ref.key(), ref.value()));
        return out;
    }
    @Override public Set<ResourceKey<T>> registryKeySet() { return byId.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new)); }
    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }
    @Override public boolean containsKey(ResourceKey<T> k) { return k.registry().equals(key.location()) && byLocation.containsKey(k.location()); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return k.registry().equals(key.location()) ? Optional.ofNullable(byLocation.get(k.location())) : Optional.empty(); }
    @Override public Optional<Holder.Reference<T>> getHolder(int id) { return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty(); }
    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }
    @Override public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId).stream(); }
    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, t -> new HolderSet.Named<>(this, t)); }
    @Override public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() { return List.copyOf(tags.entrySet()).stream().map(e -> Pair.of(e.getKey(), e.getValue())); }
    @Override public Iterator<T> iterator() { return byId.stream().map(Holder.Reference::value).toList().iterator(); }

    @Override public HolderLookup.RegistryLookup<T> asLookup() {
        MappedRegistry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            public ResourceKey<? extends Registry<? extends T>> key() { return key; }
            public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return self.getHolder(k); }
            public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.of(self.getOrCreateTag(tag)); }
            public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
            public Stream<HolderSet.Named<T>> listTags() { return self.getTags().map(Pair::getSecond); }
        };
    }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
