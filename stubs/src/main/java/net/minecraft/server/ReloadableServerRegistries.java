// Stand-in for Minecraft's ReloadableServerRegistries (the real one is not served here): the loaded loot tables.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();

        public void addLootTable(ResourceKey<LootTable> key, LootTable table) { lootTables.put(key, table); }
        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.getOrDefault(key, LootTable.EMPTY); }
        public Map<ResourceKey<LootTable>, LootTable> lootTables() { return lootTables; }
    }
}
