// Stand-in for NeoForge's DataPackRegistryEvent (the real one is not served here).
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import standin.DatapackRegistry;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    public static final class NewRegistry extends DataPackRegistryEvent {
        private final List<DatapackRegistry<?>> registries = new ArrayList<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
            dataPackRegistry(key, codec, null);
        }

        /**
         * Only records the declaration; NeoForge also has an overload that takes a RegistryBuilder
         * consumer.
         */
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
            registries.add(new DatapackRegistry<>(key, codec, networkCodec));
        }

        /** What the listeners declared, for the stand-in server to load. */
        public List<DatapackRegistry<?>> getRegistries() { return registries; }
    }
}
