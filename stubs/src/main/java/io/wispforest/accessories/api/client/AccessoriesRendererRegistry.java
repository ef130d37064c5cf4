// Stand-in for the Accessories mod's AccessoriesRendererRegistry (the real one is not served here).
package io.wispforest.accessories.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.world.item.Item;

public final class AccessoriesRendererRegistry {
    private static final Map<Item, AccessoryRenderer> RENDERERS = new HashMap<>();

    private AccessoriesRendererRegistry() {}

    public static void registerRenderer(Item item, Supplier<AccessoryRenderer> renderer) { RENDERERS.put(item, renderer.get()); }

    @Nullable public static AccessoryRenderer getRender(Item item) { return RENDERERS.get(item); }
}
