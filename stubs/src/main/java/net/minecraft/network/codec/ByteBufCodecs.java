// Stand-in for Minecraft's ByteBufCodecs (the real one is not served here).
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of((b, v) -> b.writeBoolean(v), ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of((b, v) -> b.writeInt(v), ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of((b, v) -> b.writeLong(v), ByteBuf::readLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of((b, v) -> b.writeFloat(v), ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of((b, v) -> b.writeDouble(v), ByteBuf::readDouble);
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((b, v) -> { FriendlyByteBuf.writeVarInt(b, v.length); b.writeBytes(v); },
            b -> { byte[] a = new byte[FriendlyByteBuf.readVarInt(b)]; b.readBytes(a); return a; });
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(FriendlyByteBuf::writeTag, FriendlyByteBuf::readTag);
    /**
     * A tag that is not a compound decodes to an empty CompoundTag in this stub, unlike Minecraft,
     * which throws a DecoderException.
     */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(t -> t instanceof CompoundTag c ? c : new CompoundTag(), t -> t);
    StreamCodec<ByteBuf, Optional<CompoundTag>> OPTIONAL_COMPOUND_TAG = optional(COMPOUND_TAG);

    /**
     * The max argument is ignored, so strings of any length are written and read; Minecraft's
     * codec throws when the limit is exceeded.
     */
    static StreamCodec<ByteBuf, String> stringUtf8(int max) {
        return StreamCodec.of((b, s) -> {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            FriendlyByteBuf.writeVarInt(b, bytes.length);
            b.writeBytes(bytes);
        }, b -> {
            byte[] bytes = new byte[FriendlyByteBuf.readVarInt(b)];
            b.readBytes(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        });
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((b, o) -> { b.writeBoolean(o.isPresent()); o.ifPresent(v -> codec.encode(b, v)); },
                b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> element, int max) {
        return StreamCodec.of((b, c) -> {
            if (c.size() > max) throw new IllegalStateException("Collection too big: " + c.size() + " > " + max);
            FriendlyByteBuf.writeVarInt(b, c.size());
            for (V v : c) element.encode(b, v);
        }, b -> {
            int n = FriendlyByteBuf.readVarInt(b);
            if (n > max) throw new IllegalStateException("Collection too big: " + n + " > " + max);
            C c = factory.apply(n);
            for (int i = 0; i < n; i++) c.add(element.decode(b));
            return c;
        });
    }
    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> element) {
        return collection(factory, element, Integer.MAX_VALUE);
    }
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return list(Integer.MAX_VALUE); }
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return c -> ByteBufCodecs.<B, V, List<V>>collection(ArrayList::new, c, max);
    }

    /** The map type is Map (the factory gives the instance), so callers may convert from any Map. */
    static <B extends ByteBuf, K, V> StreamCodec<B, Map<K, V>> map(IntFunction<? extends Map<K, V>> factory, StreamCodec<? super B, K> key, StreamCodec<? super B, V> value) {
        return map(factory, key, value, Integer.MAX_VALUE);
    }
    /**
     * The max argument is ignored in both directions here, while Minecraft's map codec throws when
     * the entry count exceeds it.
     */
    static <B extends ByteBuf, K, V> StreamCodec<B, Map<K, V>> map(IntFunction<? extends Map<K, V>> factory, StreamCodec<? super B, K> key, StreamCodec<? super B, V> value, int max) {
        return StreamCodec.of((b, m) -> {
            FriendlyByteBuf.writeVarInt(b, m.size());
            m.forEach((k, v) -> { key.encode(b, k); value.encode(b, v); });
        }, b -> {
            int n = FriendlyByteBuf.readVarInt(b);
            Map<K, V> m = factory.apply(n);
            for (int i = 0; i < n; i++) { K k = key.decode(b); m.put(k, value.decode(b)); }
            return m;
        });
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((b, v) -> FriendlyByteBuf.writeVarInt(b, toId.applyAsInt(v)), b -> byId.apply(FriendlyByteBuf.readVarInt(b)));
    }

    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return TAG.map(t -> codec.parse(NbtOps.INSTANCE, t).getOrThrow(e -> new IllegalStateException(e)),
                v -> codec.encodeStart(NbtOps.INSTANCE, v).getOrThrow(e -> new IllegalStateException(e)));
    }
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((b, v) -> FriendlyByteBuf.writeTag(b, codec.encodeStart(RegistryOps.create(NbtOps.INSTANCE, b.registryAccess()), v).getOrThrow()),
                b -> codec.parse(RegistryOps.create(NbtOps.INSTANCE, b.registryAccess()), FriendlyByteBuf.readTag(b)).getOrThrow());
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // Values travel as their ResourceLocation in this stub, while Minecraft's registry codec
        // writes the registry's numeric network id as a VarInt.
        return StreamCodec.of((b, v) -> ResourceLocation.STREAM_CODEC.encode(b, b.registryAccess().registryOrThrow(key).getKey(v)),
                b -> b.registryAccess().registryOrThrow(key).get(ResourceLocation.STREAM_CODEC.decode(b)));
    }
    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        // Holders travel as their ResourceLocation here, while Minecraft's holderRegistry writes
        // the registry's numeric network id as a VarInt.
        return StreamCodec.of((b, h) -> ResourceLocation.STREAM_CODEC.encode(b, h.unwrapKey().orElseGet(() -> b.registryAccess().registryOrThrow(key).getResourceKey(h.value()).orElseThrow()).location()),
                b -> b.registryAccess().registryOrThrow(key).getHolderOrThrow(ResourceKey.create(key, ResourceLocation.STREAM_CODEC.decode(b))));
    }
}
