// Stand-in for Minecraft's LootContextParamSets (the real one is not served here).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/**
 * Only five sets are registered, so byName returns null for names Minecraft knows, such as
 * fishing.
 */
public class LootContextParamSets {
    private static final Map<ResourceLocation, LootContextParamSet> REGISTRY = new HashMap<>();

    public static final LootContextParamSet EMPTY = register("empty", Set.of(), Set.of());
    public static final LootContextParamSet CHEST = register("chest", Set.of(LootContextParams.ORIGIN),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
    public static final LootContextParamSet BLOCK = register("block",
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL),
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL, LootContextParams.THIS_ENTITY,
                    LootContextParams.BLOCK_ENTITY, LootContextParams.EXPLOSION_RADIUS));
    /**
     * Minecraft's entity set also allows the attacking entity, the direct attacking entity and the
     * last damaging player; here the allowed set adds nothing to the required one.
     */
    public static final LootContextParamSet ENTITY = register("entity",
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE),
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE));
    public static final LootContextParamSet GIFT = register("gift", Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));

    private static LootContextParamSet register(String id, Set<LootContextParam<?>> required, Set<LootContextParam<?>> allowed) {
        LootContextParamSet set = new LootContextParamSet(required, allowed);
        REGISTRY.put(ResourceLocation.withDefaultNamespace(id), set);
        return set;
    }

    /** The set named by a loot table's "type", or null when unknown. */
    @Nullable
    public static LootContextParamSet byName(ResourceLocation id) {
        return REGISTRY.get(id);
    }
}
