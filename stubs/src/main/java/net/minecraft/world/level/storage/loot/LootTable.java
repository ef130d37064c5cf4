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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A loot table in the 1.21.1 JSON form, plainly: pools with rolls and bonus rolls (a number,
 * constant, uniform or binomial), "minecraft:item" and "minecraft:empty" entries with weight and
 * quality; functions "minecraft:set_count", "minecraft:set_components" and "minecraft:copy_state"
 * on the table, pools or entries; conditions "minecraft:random_chance" and
 * "minecraft:survives_explosion" (always true here). Anything else is refused when loading.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(LootContextParamSets.EMPTY, List.of(), List.of());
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
                return DataResult.error(() -> "bad loot table: " + e);
            }
        }
    });

    private final LootContextParamSet paramSet;
    private final List<Pool> pools;
    private final List<Function> functions;

    private LootTable(LootContextParamSet paramSet, List<Pool> pools, List<Function> functions) {
        this.paramSet = paramSet;
        this.pools = pools;
        this.functions = functions;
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
            pool.roll(params, random, functions, out);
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
        // Stacks go in as rolled. The game first splits some stacks into smaller ones to spread
        // them over the free slots, and logs a warning when it runs out of slots; neither happens
        // here.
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

    /**
     * When min is not below max, this returns min without drawing. The game's uniform provider
     * always draws: a float between the two ends, or an int through a bounded draw that throws
     * when max is below min. Seeded results can therefore differ.
     */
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

    private interface Condition {
        boolean test(LootParams params, RandomSource random);
    }

    private interface Function {
        ItemStack apply(ItemStack stack, LootParams params, RandomSource random);
    }

    private static boolean all(List<Condition> conditions, LootParams params, RandomSource random) {
        return conditions.stream().allMatch(c -> c.test(params, random));
    }

    private record Entry(Item item, int weight, int quality, List<Function> functions, List<Condition> conditions) {
        int weight(float luck) {
            return Math.max(Mth.floor(weight + quality * luck), 0);
        }
    }

    private record Pool(Number rolls, Number bonusRolls, List<Entry> entries, List<Function> functions, List<Condition> conditions) {
        void roll(LootParams params, RandomSource random, List<Function> tableFunctions, List<ItemStack> out) {
            if (!all(conditions, params, random)) {
                return;
            }
            int n = rolls.getInt(random) + Mth.floor(bonusRolls.get(random) * params.getLuck());
            for (int i = 0; i < n; i++) {
                Entry entry = pick(params, random);
                if (entry == null || entry.item == null) {
                    continue;
                }
                ItemStack stack = new ItemStack(entry.item);
                for (List<Function> list : List.of(entry.functions, functions, tableFunctions)) {
                    for (Function f : list) {
                        stack = f.apply(stack, params, random);
                    }
                }
                while (stack.getCount() > 0) {
                    out.add(stack.split(stack.getMaxStackSize()));
                }
            }
        }

        private Entry pick(LootParams params, RandomSource random) {
            float luck = params.getLuck();
            List<Entry> open = new ArrayList<>();
            int total = 0;
            for (Entry e : entries) {
                if (all(e.conditions, params, random) && e.weight(luck) > 0) {
                    open.add(e);
                    total += e.weight(luck);
                }
            }
            if (total == 0) {
                return null;
            }
            // A number is drawn even when only one entry is open; the game takes a lone entry
            // without drawing, so the same seed can give other items here.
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

    private static LootTable fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        LootContextParamSet set = o.has("type") ? LootContextParamSets.byName(id(o.get("type"))) : null;
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : array(o, "pools")) {
            JsonObject po = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : array(po, "entries")) {
                JsonObject eo = e.getAsJsonObject();
                ResourceLocation type = id(eo.get("type"));
                Item item = switch (type.toString()) {
                    case "minecraft:item" -> BuiltInRegistries.ITEM.getOptional(id(eo.get("name")))
                            .orElseThrow(() -> new IllegalArgumentException("unknown item " + eo.get("name")));
                    case "minecraft:empty" -> null;
                    default -> throw new IllegalArgumentException("unsupported loot entry type " + type);
                };
                entries.add(new Entry(item, eo.has("weight") ? eo.get("weight").getAsInt() : 1,
                        eo.has("quality") ? eo.get("quality").getAsInt() : 0, functions(eo), conditions(eo)));
            }
            pools.add(new Pool(number(po.get("rolls")), po.has("bonus_rolls") ? number(po.get("bonus_rolls")) : r -> 0,
                    List.copyOf(entries), functions(po), conditions(po)));
        }
        // A table without a type gets the chest parameter set here; the game's default for a
        // missing type is its set that allows all parameters.
        return new LootTable(set != null ? set : LootContextParamSets.CHEST, List.copyOf(pools), functions(o));
    }

    private static ResourceLocation id(JsonElement e) {
        return ResourceLocation.parse(e.getAsString());
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static List<Function> functions(JsonObject o) {
        List<Function> out = new ArrayList<>();
        for (JsonElement f : array(o, "functions")) {
            JsonObject fo = f.getAsJsonObject();
            ResourceLocation name = id(fo.get("function"));
            Function function = switch (name.toString()) {
                case "minecraft:set_count" -> {
                    Number count = number(fo.get("count"));
                    boolean add = fo.has("add") && fo.get("add").getAsBoolean();
                    yield (stack, params, random) -> {
                        stack.setCount((add ? stack.getCount() : 0) + count.getInt(random));
                        return stack;
                    };
                }
                case "minecraft:set_components" -> {
                    List<Function> sets = new ArrayList<>();
                    fo.getAsJsonObject("components").entrySet().forEach(c -> sets.add(setComponent(c.getKey(), c.getValue())));
                    yield (stack, params, random) -> {
                        for (Function set : sets) {
                            stack = set.apply(stack, params, random);
                        }
                        return stack;
                    };
                }
                case "minecraft:copy_state" -> {
                    Block block = BuiltInRegistries.BLOCK.get(id(fo.get("block")));
                    List<String> names = new ArrayList<>();
                    array(fo, "properties").forEach(n -> names.add(n.getAsString()));
                    yield (stack, params, random) -> copyState(stack, params, block, names);
                }
                default -> throw new IllegalArgumentException("unsupported loot function " + name);
            };
            List<Condition> when = conditions(fo);
            out.add(when.isEmpty() ? function
                    : (stack, params, random) -> all(when, params, random) ? function.apply(stack, params, random) : stack);
        }
        return List.copyOf(out);
    }

    /** Decodes the component's value through its registered codec; applied, it sets the component on the stack. */
    private static <T> Function setComponent(String id, JsonElement json) {
        @SuppressWarnings("unchecked")
        DataComponentType<T> type = (DataComponentType<T>) BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("unknown component " + id));
        T value = type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        return (stack, params, random) -> {
            stack.set(type, value);
            return stack;
        };
    }

    /** Copies the named properties of the broken block's state into the stack's block state component. */
    private static ItemStack copyState(ItemStack stack, LootParams params, Block block, List<String> names) {
        BlockState state = params.getParamOrNull(LootContextParams.BLOCK_STATE);
        if (state == null || !state.is(block)) {
            return stack;
        }
        Map<String, String> values = new LinkedHashMap<>(stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY).properties());
        for (Property<?> property : state.getProperties()) {
            if (names.contains(property.getName())) {
                values.put(property.getName(), valueName(state, property));
            }
        }
        stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(Map.copyOf(values)));
        return stack;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    private static List<Condition> conditions(JsonObject o) {
        List<Condition> out = new ArrayList<>();
        for (JsonElement c : array(o, "conditions")) {
            JsonObject co = c.getAsJsonObject();
            ResourceLocation name = id(co.get("condition"));
            out.add(switch (name.toString()) {
                case "minecraft:random_chance" -> {
                    float chance = co.get("chance").getAsFloat();
                    yield (params, random) -> random.nextFloat() < chance;
                }
                case "minecraft:survives_explosion" -> (params, random) -> true;
                default -> throw new IllegalArgumentException("unsupported loot condition " + name);
            });
        }
        return List.copyOf(out);
    }

    private static Number number(JsonElement e) {
        if (e instanceof JsonPrimitive p) {
            float v = p.getAsFloat();
            return r -> v;
        }
        JsonObject o = e.getAsJsonObject();
        String type = o.has("type") ? id(o.get("type")).toString() : "minecraft:uniform";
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
                    int trials = n.getInt(r);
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
