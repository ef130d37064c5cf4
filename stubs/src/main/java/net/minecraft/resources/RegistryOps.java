// Stand-in for Minecraft's RegistryOps (the real one is not served here): ops that can look up registries.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    @Nullable private final HolderLookup.Provider lookup;

    private RegistryOps(DynamicOps<T> delegate, @Nullable HolderLookup.Provider lookup) {
        this.delegate = delegate instanceof RegistryOps<T> r ? r.delegate : delegate;
        this.lookup = lookup;
    }
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) { return new RegistryOps<>(delegate, lookup); }

    /** The registry's getter: from the lookup, else a built-in registry. */
    @SuppressWarnings("unchecked")
    public <E> Optional<HolderGetter<E>> getter(ResourceKey<? extends Registry<? extends E>> key) {
        if (lookup != null) {
            Optional<HolderGetter<E>> found = lookup.<E>lookup(key).map(l -> (HolderGetter<E>) l);
            if (found.isPresent()) return found;
        }
        // Falls back to the built-in registries in this stub, while Minecraft's RegistryOps
        // answers only from its own lookup and gives an empty result when that lookup lacks the
        // registry.
        return builtIn(key);
    }
    @SuppressWarnings("unchecked")
    public static <E> Optional<HolderGetter<E>> builtIn(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> r = (Registry<E>) BuiltInRegistries.REGISTRY.get(key.location());
        return Optional.ofNullable(r).map(Registry::asLookup);
    }
    @SuppressWarnings("unchecked")
    public static <T, E> Optional<HolderGetter<E>> getterFor(DynamicOps<T> ops, ResourceKey<? extends Registry<? extends E>> key) {
        return ops instanceof RegistryOps<T> r ? r.getter(key) : builtIn(key);
    }

    @Override public DynamicOps<T> raw() { return delegate; }
    @Override public T empty() { return delegate.empty(); }
    @Override public T createNumeric(Number value) { return delegate.createNumeric(value); }
    @Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }
    @Override public T createString(String value) { return delegate.createString(value); }
    @Override public T createList(Stream<T> values) { return delegate.createList(values); }
    @Override public T createMap(Map<String, T> map) { return delegate.createMap(map); }
    @Override public T createByte(byte v) { return delegate.createByte(v); }
    @Override public T createShort(short v) { return delegate.createShort(v); }
    @Override public T createInt(int v) { return delegate.createInt(v); }
    @Override public T createLong(long v) { return delegate.createLong(v); }
    @Override public T createFloat(float v) { return delegate.createFloat(v); }
    @Override public T createDouble(double v) { return delegate.createDouble(v); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
    @Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}
