// Stand-in for Minecraft's HolderSet (the real one is not served here).
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();
    Either<TagKey<T>, List<Holder<T>>> unwrap();
    Optional<TagKey<T>> unwrapKey();

    default Stream<Holder<T>> stream() { return contents().stream(); }
    default int size() { return contents().size(); }
    default Holder<T> get(int index) { return contents().get(index); }
    default boolean contains(Holder<T> holder) {
        // Minecraft's Named.contains asks whether the holder carries this set's tag, and
        // Direct.contains looks in a set of its holders. This default instead scans the bound
        // list, and it also counts two bound holders whose values are the same object as a match.
        for (Holder<T> h : contents()) if (h == holder || h.equals(holder) || h.isBound() && holder.isBound() && h.value() == holder.value()) return true;
        return false;
    }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs static <T> Direct<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }
    static <T> Direct<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }
    @SafeVarargs static <E, T> Direct<T> direct(Function<E, Holder<T>> f, E... values) { return direct(Stream.of(values).map(f).toList()); }
    static <E, T> Direct<T> direct(Function<E, Holder<T>> f, Collection<E> values) { return direct(values.stream().map(f).toList()); }
    static <T> Direct<T> empty() { return new Direct<>(List.of()); }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;
        Direct(List<Holder<T>> contents) { this.contents = contents; }
        public List<Holder<T>> contents() { return contents; }
        public Either<TagKey<T>, List<Holder<T>>> unwrap() { return Either.right(contents); }
        public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public String toString() { return "DirectSet" + contents; }
    }

    class Named<T> implements HolderSet<T> {
        private final HolderOwner<T> owner;
        private final TagKey<T> key;
        private List<Holder<T>> contents = List.of();

        public Named(HolderOwner<T> owner, TagKey<T> key) { this.owner = owner; this.key = key; }
        public TagKey<T> key() { return key; }
        public void bind(List<Holder<T>> contents) { this.contents = List.copyOf(contents); }
        public List<Holder<T>> contents() { return contents; }
        public Either<TagKey<T>, List<Holder<T>>> unwrap() { return Either.left(key); }
        public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
