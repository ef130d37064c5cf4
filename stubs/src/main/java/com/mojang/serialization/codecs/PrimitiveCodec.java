// Stand-in for DataFixerUpper's PrimitiveCodec (the real one is not served here).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Function;

public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);
    <T> T write(DynamicOps<T> ops, A value);

    /**
     * The prefix is ignored here and the written value is returned alone. DataFixerUpper merges
     * the value into the prefix through mergeToPrimitive.
     */
    @Override default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(write(ops, input)); }
    @Override default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return read(ops, input).map(a -> Pair.of(a, ops.empty())); }

    /** Reader and writer over any ops (raw types keep the lambdas plain). */
    interface Reader<A> { DataResult<A> read(DynamicOps<Object> ops, Object input); }
    interface Writer<A> { Object write(DynamicOps<Object> ops, A value); }

    @SuppressWarnings("unchecked")
    static <A> PrimitiveCodec<A> of(Reader<A> reader, Writer<A> writer, String name) {
        return new PrimitiveCodec<>() {
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) { return reader.read((DynamicOps<Object>) ops, input); }
            public <T> T write(DynamicOps<T> ops, A value) { return (T) writer.write((DynamicOps<Object>) ops, value); }
            @Override public String toString() { return name; }
        };
    }
    static <A> PrimitiveCodec<A> number(Function<Number, A> convert, Writer<A> writer, String name) {
        return of((ops, in) -> ops.getNumberValue(in).map(convert), writer, name);
    }
}
