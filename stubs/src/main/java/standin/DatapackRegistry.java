// Stand-in host: one datapack registry a mod declared through DataPackRegistryEvent.NewRegistry.
package standin;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public record DatapackRegistry<T>(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
}
