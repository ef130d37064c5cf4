// Stand-in for Minecraft's RegistryFileCodec (the real one is not served here): a holder by id, or inline.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;
    private final Codec<E> elementCodec;
    private final boolean allowInline;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec, boolean allowInline) {
        this.registryKey = registryKey;
        this.elementCodec = elementCodec;
        this.allowInline = allowInline;
    }
    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> key, Codec<E> elementCodec) { return create(key, elementCodec, true); }
    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> key, Codec<E> elementCodec, boolean allowInline) {
        return new RegistryFileCodec<>(key, elementCodec, allowInline);
    }

    @Override public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        // Writes the id whenever the holder has a key, with no check of the ops or the registry
        // owner; Minecraft's codec writes the element inline unless the ops are RegistryOps that
        // hold an owner for this registry.
        return input.unwrapKey().isPresent()
                ? ResourceLocation.CODEC.encode(input.unwrapKey().get().location(), ops, prefix)
                : elementCodec.encode(input.value(), ops, prefix);
    }
    @Override public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        DataResult<String> id = ops.getStringValue(input);
        if (id.isError()) {
            if (!allowInline) return DataResult.error(() -> "Inline definitions not allowed here");
            return elementCodec.decode(ops, input).map(p -> p.mapFirst(Holder::direct));
        }
        return id.flatMap(ResourceLocation::read).flatMap(loc -> {
            ResourceKey<E> key = ResourceKey.create(registryKey, loc);
            return RegistryOps.<T, E>getterFor(ops, registryKey)
                    .map(g -> g.get(key).<DataResult<Holder<E>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Failed to get element " + key)))
                    .orElseGet(() -> DataResult.error(() -> "Can't find registry " + registryKey));
        }).map(h -> Pair.of(h, input));
    }
    @Override public String toString() { return "RegistryFileCodec[" + registryKey + " " + elementCodec + "]"; }
}
