// Stand-in for Minecraft's DataComponentType (the real one is not served here).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    @Nullable Codec<T> codec();
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();


    static <T> Builder<T> builder() { return new Builder<>(); }

    final class Builder<T> {
        @Nullable private Codec<T> codec;
        @Nullable private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.streamCodec = streamCodec; return this; }

        public DataComponentType<T> build() {
            Codec<T> c = codec;
            // If neither a codec nor a stream codec was given, this stub builds a stream codec
            // that throws IllegalStateException when used, while Minecraft's builder fails at
            // build time.
            StreamCodec<? super RegistryFriendlyByteBuf, T> s = streamCodec != null ? streamCodec
                    : c != null ? ByteBufCodecs.fromCodecWithRegistries(c) : StreamCodec.of((b, v) -> { throw new IllegalStateException("not synced"); }, b -> { throw new IllegalStateException("not synced"); });
            return new DataComponentType<>() {
                public Codec<T> codec() { return c; }
                public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return s; }
                @Override public String toString() { var id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this); return id == null ? "DataComponentType[unregistered]" : id.toString(); }
            };
        }
    }
}
