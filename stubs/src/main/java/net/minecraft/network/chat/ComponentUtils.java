// Stand-in for Minecraft's ComponentUtils (the real one is not served here).
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public final class ComponentUtils {
    private ComponentUtils() {}

    public static MutableComponent formatList(Collection<? extends Component> items, Component separator) { return formatList(items, separator, c -> c); }
    /**
     * One item still ends up as a child of an empty component, unlike Minecraft, which returns a
     * copy of that single item.
     */
    public static <T> MutableComponent formatList(Collection<? extends T> items, Component separator, Function<T, Component> f) {
        MutableComponent out = Component.empty();
        boolean first = true;
        for (T item : items) {
            if (!first) out.append(separator);
            out.append(f.apply(item));
            first = false;
        }
        return out;
    }
    public static <T> MutableComponent formatList(Collection<? extends T> items, Function<T, Component> f) { return formatList(items, Component.literal(", "), f); }
}
