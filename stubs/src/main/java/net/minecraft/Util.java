// Stand-in for Minecraft's Util (the real one is not served here).
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public final class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
    public static String makeDescriptionId(String type, @Nullable ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
    public static <T> T make(Supplier<T> supplier) { return supplier.get(); }
    public static <T> T make(T value, Consumer<? super T> init) { init.accept(value); return value; }
    public static <T, R> Function<T, R> memoize(Function<T, R> f) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return t -> cache.computeIfAbsent(t, f);
    }
    public static <T, U, R> BiFunction<T, U, R> memoize(BiFunction<T, U, R> f) {
        Map<List<Object>, R> cache = new ConcurrentHashMap<>();
        // A null argument makes List.of throw NullPointerException here, whereas Minecraft keys
        // this cache by a Pair, which can hold nulls.
        return (t, u) -> cache.computeIfAbsent(List.of(t, u), k -> f.apply(t, u));
    }
    public static <T> T getRandom(List<T> list, RandomSource random) { return list.get(random.nextInt(list.size())); }
    public static <T> T getRandom(T[] array, RandomSource random) { return array[random.nextInt(array.length)]; }
}
