// Stand-in for Minecraft's LootTable (the real one is not served here).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/**
 * A loot table in the 1.21.1 JSON form, plainly: pools with rolls and bonus rolls (a number,
 * constant, uniform or binomial), "minecraft:item" and "minecraft:empty" entries with weight and
 * quality, the "minecraft:set_count" function on entries or pools, and the
 * "minecraft:random_chance" condition on pools or entries. Anything else is refused when loading.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(LootContextParamSets.EMPTY, List.of());
    /** Reads the JSON form (any ops, converted to JSON first); writing a table back is not supported. */
    public static final Codec<LootTable> DIRECT_CODEC = Codec.of(new Encoder<>() {
        @Override
        public <T> DataResult<T> encode(LootTable input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "loot tables are not written back here");
        }
    }, new Decoder<>() {
        @Override
        public <T> DataResult<Pair<LootTable, T>> decode(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(Pair.of(fromJson(ops.convertTo(JsonOps.INSTANCE, input)), input));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "bad loot table: " + e.getMessage());
            }
        }
    });

    private final LootContextParamSet paramSet;
    private final List<Pool> pools;

    private LootTable(LootContextParamSet paramSet, List<Pool> pools) {
        this.paramSet = paramSet;
        this.pools = pools;
    }

    public LootContextParamSet getParamSet() {
        return paramSet;
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, params.getLevel().getRandom());
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(params, new LegacyRandomSource(seed));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (Pool pool : pools) {
            pool.roll(params.getLuck(), random, out);
        }
        return out;
    }

    /** Rolls the table and puts each stack into a random empty slot of the container. */
    public void fill(Container container, LootParams params, long seed) {
        RandomSource random = new LegacyRandomSource(seed);
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) {
                empty.add(i);
            }
        }
        for (ItemStack stack : getRandomItems(params, random)) {
            if (empty.isEmpty()) {
                return;
            }
            container.setItem(empty.remove(random.nextInt(empty.size())), stack);
        }
    }

    // ------------------------------------------------------------------ the model

    private interface Number {
        float get(RandomSource random);

        default int getInt(RandomSource random) {
            return Math.round(get(random));
        }
    }

    private record Uniform(Number min, Number max) implements Number {
        @Override
        public float get(RandomSource r) {
            float lo = min.get(r);
            float hi = max.get(r);
            return lo >= hi ? lo : lo + r.nextFloat() * (hi - lo);
        }

        @Override
        public int getInt(RandomSource r) {
            int lo = min.getInt(r);
            int hi = max.getInt(r);
            return lo >= hi ? lo : lo + r.nextInt(hi - lo + 1);
        }
    }

    private record Chance(float chance) {
        boolean test(RandomSource random) {
            return random.nextFloat() < chance;
        }
    }

    private record Entry(Item item, int weight, int quality, List<Number> counts, List<Chance> conditions) {
        int weight(float luck) {
            return Math.max(Mth.floor(weight + quality * luck), 0);
        }
    }

    private record Pool(Number rolls, Number bonusRolls, List<Entry> entries, List<Number> counts, List<Chance> conditions) {
        void roll(float luck, RandomSource random, List<ItemStack> out) {
            for (Chance c : conditions) {
                if (!c.test(random)) {
                    return;
                }
            }
            int n = rolls.getInt(random) + Mth.floor(bonusRolls.get(random) * luck);
            for (int i = 0; i < n; i++) {
                Entry entry = pick(luck, random);
                if (entry != null && entry.item != null) {
                    ItemStack stack = new ItemStack(entry.item);
                    for (Number count : entry.counts) {
                        stack.setCount(count.getInt(random));
                    }
                    for (Number count : counts) {
                        stack.setCount(count.getInt(random));
                    }
                    while (stack.getCount() > 0) {
                        out.add(stack.split(stack.getMaxStackSize()));
                    }
                }
            }
        }

        private Entry pick(float luck, RandomSource random) {
            List<Entry> open = new ArrayList<>();
            int total = 0;
            for (Entry e : entries) {
                if (e.conditions.stream().allMatch(c -> c.test(random)) && e.weight(luck) > 0) {
                    open.add(e);
                    total += e.weight(luck);
                }
            }
            if (total == 0) {
                return null;
            }
            int r = random.nextInt(total);
            for (Entry e : open) {
                r -= e.weight(luck);
                if (r < 0) {
                    return e;
                }
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ reading JSON

    /** Reads a table from its JSON form; throws IllegalArgumentException on what it does not know. */
    private static LootTable fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        LootContextParamSet set = LootContextParamSets.CHEST;
        if (o.has("type")) {
            set = LootContextParamSets.byName(ResourceLocation.parse(o.get("type").getAsString()));
            if (set == null) {
                set = LootContextParamSets.CHEST;
            }
        }
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : array(o, "pools")) {
            JsonObject po = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : array(po, "entries")) {
                JsonObject eo = e.getAsJsonObject();
                String type = ResourceLocation.parse(eo.get("type").getAsString()).toString();
                Item item = switch (type) {
                    case "minecraft:item" -> BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(eo.get("name").getAsString()))
                            .orElseThrow(() -> new IllegalArgumentException("unknown item " + eo.get("name")));
                    case "minecraft:empty" -> null;
                    default -> throw new IllegalArgumentException("unsupported loot entry type " + type);
                };
                entries.add(new Entry(item, eo.has("weight") ? eo.get("weight").getAsInt() : 1,
                        eo.has("quality") ? eo.get("quality").getAsInt() : 0, counts(eo), conditions(eo)));
            }
            pools.add(new Pool(number(po.get("rolls")), po.has("bonus_rolls") ? number(po.get("bonus_rolls")) : r -> 0,
                    entries, counts(po), conditions(po)));
        }
        return new LootTable(set, List.copyOf(pools));
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static List<Number> counts(JsonObject o) {
        List<Number> out = new ArrayList<>();
        for (JsonElement f : array(o, "functions")) {
            JsonObject fo = f.getAsJsonObject();
            String name = ResourceLocation.parse(fo.get("function").getAsString()).toString();
            if (!name.equals("minecraft:set_count")) {
                throw new IllegalArgumentException("unsupported loot function " + name);
            }
            if (fo.has("conditions") || (fo.has("add") && fo.get("add").getAsBoolean())) {
                throw new IllegalArgumentException("set_count supports neither conditions nor add here");
            }
            out.add(number(fo.get("count")));
        }
        return out;
    }

    private static List<Chance> conditions(JsonObject o) {
        List<Chance> out = new ArrayList<>();
        for (JsonElement c : array(o, "conditions")) {
            JsonObject co = c.getAsJsonObject();
            String name = ResourceLocation.parse(co.get("condition").getAsString()).toString();
            if (!name.equals("minecraft:random_chance")) {
                throw new IllegalArgumentException("unsupported loot condition " + name);
            }
            out.add(new Chance(co.get("chance").getAsFloat()));
        }
        return out;
    }

    private static Number number(JsonElement e) {
        if (e instanceof JsonPrimitive p) {
            float v = p.getAsFloat();
            return r -> v;
        }
        JsonObject o = e.getAsJsonObject();
        String type = o.has("type") ? ResourceLocation.parse(o.get("type").getAsString()).toString() : "minecraft:uniform";
        return switch (type) {
            case "minecraft:constant" -> {
                float v = o.get("value").getAsFloat();
                yield r -> v;
            }
            case "minecraft:uniform" -> new Uniform(number(o.get("min")), number(o.get("max")));
            case "minecraft:binomial" -> {
                Number n = number(o.get("n"));
                Number p = number(o.get("p"));
                yield r -> {
                    int trials = (int) n.get(r);
                    float chance = p.get(r);
                    int hits = 0;
                    for (int i = 0; i < trials; i++) {
                        if (r.nextFloat() < chance) {
                            hits++;
                        }
                    }
                    return hits;
                };
            }
            default -> throw new IllegalArgumentException("unsupported number provider " + type);
        };
    }
}
