// Stand-in for Minecraft's RegistryCodecs (the real one is not served here).
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {}

    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> key) { return homogeneousList(key, false); }
    /**
     * The element codec is ignored, so only ids and tags decode here. Minecraft's overload also
     * accepts elements written out in full.
     */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> key, Codec<E> elementCodec) { return homogeneousList(key, false); }

    /** "#namespace:tag", a single id, or a list of ids; resolved through the ops' registry lookup. */
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> key, boolean onlyList) {
        Codec<Either<TagKey<E>, List<ResourceLocation>>> raw = Codec.either(TagKey.hashedCodec(key),
                Codec.withAlternative(ResourceLocation.CODEC.listOf(), ResourceLocation.CODEC.xmap(List::of, l -> l.get(0))));
        return new Codec<>() {
            public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
                Either<TagKey<E>, List<ResourceLocation>> e = input.unwrapKey().<Either<TagKey<E>, List<ResourceLocation>>>map(Either::left)
                        .orElseGet(() -> Either.right(input.stream().map(h -> h.unwrapKey().orElseThrow().location()).toList()));
                return raw.encode(e, ops, prefix);
            }
            public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                return raw.parse(ops, input).flatMap(e -> {
                    var getter = RegistryOps.<T, E>getterFor(ops, key);
                    if (getter.isEmpty()) return DataResult.<HolderSet<E>>error(() -> "Can't find registry " + key);
                    return e.map(tag -> getter.get().get(tag).<DataResult<HolderSet<E>>>map(DataResult::success)
                                    .orElseGet(() -> DataResult.error(() -> "Missing tag " + tag)),
                            ids -> {
                                List<Holder<E>> out = new ArrayList<>();
                                for (ResourceLocation id : ids) {
                                    var h = getter.get().get(ResourceKey.create(key, id));
                                    if (h.isEmpty()) return DataResult.error(() -> "Missing element " + id + " in " + key.location());
                                    out.add(h.get());
                                }
                                return DataResult.success(HolderSet.direct(out));
                            });
                }).map(s -> Pair.of(s, input));
            }
        };
    }
}
