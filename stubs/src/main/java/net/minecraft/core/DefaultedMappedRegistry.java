// Stand-in for Minecraft's DefaultedMappedRegistry (the real one is not served here): unknown ids give the default entry.
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }
    @Override public ResourceLocation getDefaultKey() { return defaultKey; }
    @Override @Nullable public T get(@Nullable ResourceLocation id) {
        T value = super.get(id);
        return value != null ? value : super.get(defaultKey);
    }
    @Override public Optional<T> getOptional(@Nullable ResourceLocation id) { return Optional.ofNullable(super.get(id)); }
    @Override public Optional<T> getOptional(@Nullable ResourceKey<T> key) { return key == null ? Optional.empty() : getOptional(key.location()); }
    @Override @Nullable public T get(@Nullable ResourceKey<T> key) { return key == null ? null : get(key.location()); }
    @Override public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id != null ? id : defaultKey;
    }
}
