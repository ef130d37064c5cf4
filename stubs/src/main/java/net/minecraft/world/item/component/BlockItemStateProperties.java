// Stand-in for Minecraft's BlockItemStateProperties (the real one is not served here).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Block state properties kept as name-to-value strings; apply sets each one the block defines and
 * skips unknown names or unparsable values, and both codecs carry the map as string pairs.
 */
public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());
    public static final Codec<BlockItemStateProperties> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(BlockItemStateProperties::new, BlockItemStateProperties::properties);
    public static final StreamCodec<FriendlyByteBuf, BlockItemStateProperties> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeVarInt(value.properties.size());
                value.properties.forEach((k, v) -> { buf.writeUtf(k); buf.writeUtf(v); });
            },
            buf -> {
                int n = buf.readVarInt();
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < n; i++) map.put(buf.readUtf(), buf.readUtf());
                return new BlockItemStateProperties(map);
            });

    public BlockItemStateProperties {
        properties = Map.copyOf(properties);
    }

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> map = new HashMap<>(properties);
        map.put(property.getName(), property.getName(value));
        return new BlockItemStateProperties(map);
    }

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, BlockState state) {
        return with(property, state.getValue(property));
    }

    public boolean isEmpty() { return properties.isEmpty(); }

    public BlockState apply(BlockState state) {
        for (var e : properties.entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(e.getKey());
            if (property != null) state = set(state, property, e.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
