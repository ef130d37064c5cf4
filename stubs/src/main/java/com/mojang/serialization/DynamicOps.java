// Stand-in for DataFixerUpper's DynamicOps (the real one is not served here). Map keys are strings.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * getMap returns a java.util.Map, not the MapLike view that DataFixerUpper's DynamicOps reads maps
 * through.
 */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number value);
    T createBoolean(boolean value);
    T createString(String value);
    T createList(Stream<T> values);
    /** Keys in insertion order. */
    T createMap(Map<String, T> map);
    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Map<String, T>> getMap(T input);

    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T createIntList(java.util.stream.IntStream s) { return createList(s.mapToObj(this::createInt)); }
    default T createLongList(java.util.stream.LongStream s) { return createList(s.mapToObj(this::createLong)); }
    default DataResult<List<T>> getList(T input) { return getStream(input).map(Stream::toList); }
    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(m -> m.containsKey(key) ? DataResult.success(m.get(key)) : DataResult.error(() -> "No key " + key));
    }
    /** The raw delegate used for values (RegistryOps wraps another ops). */
    default DynamicOps<T> raw() { return this; }

    /**
     * This stub supplies convertTo as a default. It tries map, then list, string, boolean (taken
     * only when the input does not also read as a number), then number. In DataFixerUpper,
     * convertTo is left for each ops class to implement.
     */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (input == null || input.equals(empty())) return out.empty();
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> m = new java.util.LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> m.put(k, convertTo(out, v)));
            return out.createMap(m);
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) return out.createList(list.getOrThrow().map(v -> convertTo(out, v)));
        DataResult<String> s = getStringValue(input);
        if (s.isSuccess()) return out.createString(s.getOrThrow());
        DataResult<Boolean> b = getBooleanValue(input);
        if (b.isSuccess() && !(getNumberValue(input).isSuccess())) return out.createBoolean(b.getOrThrow());
        Number n = getNumberValue(input).getOrThrow();
        if (n instanceof Byte v) return out.createByte(v);
        if (n instanceof Short v) return out.createShort(v);
        if (n instanceof Integer v) return out.createInt(v);
        if (n instanceof Long v) return out.createLong(v);
        if (n instanceof Float v) return out.createFloat(v);
        if (n instanceof Double || n instanceof java.math.BigDecimal) return out.createDouble(n.doubleValue());
        String text = n.toString();
        if (text.matches("-?\\d+")) {
            long l = Long.parseLong(text);
            return l == (int) l ? out.createInt((int) l) : out.createLong(l);
        }
        return out.createDouble(n.doubleValue());
    }
}
