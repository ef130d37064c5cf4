// Stand-in for Minecraft's StringRepresentable (the real one is not served here).
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import javax.annotation.Nullable;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) { return new EnumCodec<>(values.get(), Function.identity()); }
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnumWithMapping(Supplier<E[]> values, Function<String, String> mapping) {
        return new EnumCodec<>(values.get(), mapping);
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Codec<E> codec;
        private final Map<String, E> byName;

        public EnumCodec(E[] values, Function<String, String> mapping) {
            this.byName = Arrays.stream(values).collect(Collectors.toMap(v -> mapping.apply(v.getSerializedName()), v -> v));
            Codec<E> byString = Codec.stringResolver(StringRepresentable::getSerializedName, s -> byName.get(mapping.apply(s)));
            Codec<E> byOrdinal = Codec.INT.flatXmap(i -> i >= 0 && i < values.length ? DataResult.success(values[i]) : DataResult.error(() -> "Unknown enum id: " + i),
                    e -> DataResult.success(e.ordinal()));
            // Every format encodes by serialized name, and decoding takes a name or else an
            // ordinal, whereas Minecraft's codec uses ordinals only for compressed formats.
            this.codec = Codec.withAlternative(byString, byOrdinal);
        }
        @Nullable public E byName(@Nullable String name) { return name == null ? null : byName.get(name); }
        public E byName(@Nullable String name, E fallback) { E e = byName(name); return e != null ? e : fallback; }
        @Override public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) { return codec.encode(input, ops, prefix); }
        @Override public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) { return codec.decode(ops, input); }
    }
}
