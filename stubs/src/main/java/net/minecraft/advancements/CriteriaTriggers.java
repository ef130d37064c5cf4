// Stand-in for Minecraft's CriteriaTriggers (the real one is not served here).
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.critereon.ConsumeItemTrigger;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.KilledTrigger;
import net.minecraft.resources.ResourceLocation;

public final class CriteriaTriggers {
    /** The triggers by id (the real game keeps them in a built-in registry). */
    private static final Map<ResourceLocation, CriterionTrigger<?>> TRIGGERS = new LinkedHashMap<>();
    public static final ImpossibleTrigger IMPOSSIBLE = register("impossible", new ImpossibleTrigger());
    public static final KilledTrigger PLAYER_KILLED_ENTITY = register("player_killed_entity", new KilledTrigger());
    public static final InventoryChangeTrigger INVENTORY_CHANGED = register("inventory_changed", new InventoryChangeTrigger());
    /**
     * Minecraft registers this trigger as minecraft:consume_item, but it is not registered here,
     * so byId finds nothing for that id and getId throws for it.
     */
    public static final ConsumeItemTrigger CONSUME_ITEM = new ConsumeItemTrigger();

    private CriteriaTriggers() {
    }

    public static <T extends CriterionTrigger<?>> T register(String name, T trigger) {
        TRIGGERS.put(ResourceLocation.withDefaultNamespace(name), trigger);
        return trigger;
    }

    @Nullable public static CriterionTrigger<?> byId(ResourceLocation id) { return TRIGGERS.get(id); }

    public static ResourceLocation getId(CriterionTrigger<?> trigger) {
        return TRIGGERS.entrySet().stream().filter(e -> e.getValue() == trigger).findFirst().orElseThrow().getKey();
    }
}
