// Stand-in for Minecraft's ComponentSerialization (the real one is not served here): a plain string,
// {"text": ...} or {"translate": ...}; styles and siblings are not read.
package net.minecraft.network.chat;

import java.util.Map;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            // Only the translation key or the flattened string is written, and arguments, style
            // and siblings are dropped; Minecraft's codec keeps all of them.
            return DataResult.success(input.getContents() instanceof TranslatableContents t
                    ? ops.createMap(Map.of("translate", ops.createString(t.getKey())))
                    : ops.createMap(Map.of("text", ops.createString(input.getString()))));
        }

        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> text = ops.getStringValue(input);
            if (text.result().isPresent()) return DataResult.success(Pair.of(Component.literal(text.getOrThrow()), input));
            return ops.getMap(input).flatMap(map -> map.containsKey("translate")
                    ? ops.getStringValue(map.get("translate")).map(Component::translatable)
                    : map.containsKey("text") ? ops.getStringValue(map.get("text")).map(Component::literal)
                    : DataResult.<Component>error(() -> "Not a component: " + input)).map(c -> Pair.of(c, input));
        }
    };

    private ComponentSerialization() {
    }
}
