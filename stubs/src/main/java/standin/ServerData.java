// Stand-in host: the server's data pack, read from data/ on the classpath (the mod's resources): datapack
// registries through their codecs with JsonOps, tags, biome modifiers (add_features), advancements, loot tables.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.Lifecycle;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public record ServerData(RegistryAccess access, ReloadableServerRegistries.Holder reloadable, ServerAdvancementManager advancements) {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.ServerData");
    /** The vanilla tags the mod names, by registry folder (vanilla data is not served here); their members are optional
     *  entries ("required": false), so those the stand-in lacks are skipped. */
    private static final Map<String, Map<String, List<String>>> VANILLA_TAGS = Map.of(
            "worldgen/biome", Map.of(
                    "is_forest", List.of("forest", "flower_forest", "birch_forest", "dark_forest"),
                    "is_taiga", List.of("taiga", "snowy_taiga"),
                    "is_jungle", List.of("jungle"),
                    "is_savanna", List.of("savanna"),
                    "is_river", List.of("river"),
                    "is_ocean", List.of("ocean"),
                    "is_overworld", List.of("plains", "sunflower_plains", "snowy_plains", "desert", "forest", "flower_forest",
                            "birch_forest", "dark_forest", "taiga", "snowy_taiga", "jungle", "savanna", "swamp", "river", "ocean",
                            "meadow", "cherry_grove")),
            "block", Map.of(
                    "dirt", List.of("dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud"),
                    "logs", List.of("oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log", "mangrove_log",
                            "cherry_log", "oak_wood", "spruce_wood", "birch_wood", "stripped_oak_log"),
                    "leaves", List.of("oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves",
                            "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "azalea_leaves", "flowering_azalea_leaves"),
                    "fire", List.of("fire", "soul_fire"),
                    "ice", List.of("ice", "packed_ice", "blue_ice", "frosted_ice"),
                    "snow", List.of("snow", "snow_block", "powder_snow"),
                    "base_stone_overworld", List.of("stone", "granite", "diorite", "andesite", "tuff", "deepslate"),
                    "stone_bricks", List.of("stone_bricks", "mossy_stone_bricks", "cracked_stone_bricks", "chiseled_stone_bricks"),
                    "incorrect_for_iron_tool", List.of("obsidian", "crying_obsidian", "ancient_debris", "netherite_block")),
            "damage_type", Map.of(
                    "is_projectile", List.of("arrow", "trident", "mob_projectile", "thrown", "fireball", "wither_skull", "wind_charge")));

    /** Reads every data/ file on the classpath and builds the server's data. */
    public static ServerData load() {
        Map<String, JsonElement> files = readDataFiles();
        // Vanilla content registers on class init: fill the built-in registries before datapack entries parse.
        for (String name : List.of("world.level.block.Blocks", "world.item.Items", "world.entity.EntityType", "world.effect.MobEffects",
                "sounds.SoundEvents", "core.particles.ParticleTypes", "world.entity.ai.attributes.Attributes", "world.level.gameevent.GameEvent")) {
            try {
                Class.forName("net.minecraft." + name, true, ServerData.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Registry<?>> registries = new ArrayList<>();
        for (Registry<?> builtIn : BuiltInRegistries.REGISTRY) registries.add(builtIn);
        List<MappedRegistry<?>> datapack = new ArrayList<>();
        RegistryAccess[] access = {null};

        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE, Lifecycle.stable());
        DamageTypes.vanilla().forEach((key, value) -> Registry.register(damageTypes, key, value));
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME, Lifecycle.stable());
        // Each biome gets only a temperature and empty generation settings, while the game's
        // biomes come from the vanilla data with their features, spawns and effects.
        for (ResourceKey<Biome> key : Biomes.ALL) Registry.register(biomes, key, newBiome(key.location().getPath()));
        datapack.add(damageTypes);
        datapack.add(biomes);
        registries.add(damageTypes);
        registries.add(biomes);

        // Only these registries and those the mod declares are filled from data; the game also
        // loads others, such as dimension types and enchantments, which this access lacks.
        List<DatapackRegistry<?>> toLoad = new ArrayList<>();
        toLoad.add(new DatapackRegistry<>(Registries.DAMAGE_TYPE, DamageType.CODEC, null));
        toLoad.add(new DatapackRegistry<>(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC, null));
        toLoad.add(new DatapackRegistry<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC, null));
        toLoad.add(new DatapackRegistry<>(Registries.STRUCTURE, Structure.DIRECT_CODEC, null));
        toLoad.addAll(StandinLoader.datapackRegistries());
        for (DatapackRegistry<?> declared : toLoad) {
            MappedRegistry<?> registry = declared.key().location().equals(Registries.DAMAGE_TYPE.location()) ? damageTypes
                    : new MappedRegistry<>(declared.key(), Lifecycle.stable());
            if (registry != damageTypes) {
                datapack.add(registry);
                registries.add(registry);
            }
            access[0] = new RegistryAccess.ImmutableRegistryAccess(registries);
            loadEntries(declared, registry, files, RegistryOps.create(JsonOps.INSTANCE, access[0]));
        }
        RegistryAccess result = new RegistryAccess.ImmutableRegistryAccess(registries);
        bindAllTags(result, files);
        applyBiomeModifiers(result, files);
        for (MappedRegistry<?> registry : datapack) registry.freeze();

        DynamicOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, result);
        ServerAdvancementManager advancements = new ServerAdvancementManager();
        ReloadableServerRegistries.Holder reloadable = new ReloadableServerRegistries.Holder();
        // Besides registries and tags, only advancements and loot tables are read; recipes and the
        // other data-pack folders are skipped, unlike on a game server.
        files.forEach((path, json) -> {
            String[] p = path.split("/", 4);
            if (p.length < 4) return;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(p[1], stripJson(p[3]));
            if (p[2].equals("advancement")) {
                Advancement.CODEC.parse(ops, json).resultOrPartial(e -> LOGGER.warn("advancement {}: {}", id, e))
                        .ifPresent(a -> advancements.add(new AdvancementHolder(id, a)));
            } else if (p[2].equals("loot_table")) {
                LootTable.DIRECT_CODEC.parse(ops, json).resultOrPartial(e -> LOGGER.warn("loot table {}: {}", id, e))
                        .ifPresent(t -> reloadable.addLootTable(ResourceKey.create(Registries.LOOT_TABLE, id), t));
            }
        });
        return new ServerData(result, reloadable, advancements);
    }

    private static Biome newBiome(String name) {
        // The temperatures follow the game's biomes except for two: snowy_taiga gets 0.0 here
        // against the game's -0.5, and birch_forest gets 0.7 here against 0.6.
        float temperature = switch (name) {
            case "snowy_plains", "snowy_taiga" -> 0.0F;
            case "taiga" -> 0.25F;
            case "meadow", "cherry_grove", "river", "ocean" -> 0.5F;
            case "birch_forest", "dark_forest", "flower_forest", "forest" -> 0.7F;
            case "jungle" -> 0.95F;
            case "desert", "savanna" -> 2.0F;
            default -> 0.8F;
        };
        return new Biome(temperature, new BiomeGenerationSettings());
    }

    /** The folder of a registry's entries (and tags) inside data/<ns>/: its path, prefixed by its namespace unless minecraft. */
    static String folder(ResourceKey<? extends Registry<?>> key) {
        ResourceLocation id = key.location();
        return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    private static <T> void loadEntries(DatapackRegistry<T> declared, MappedRegistry<?> target, Map<String, JsonElement> files,
                                        DynamicOps<JsonElement> ops) {
        @SuppressWarnings("unchecked") MappedRegistry<T> registry = (MappedRegistry<T>) target;
        String folder = "/" + folder(declared.key()) + "/";
        files.forEach((path, json) -> {
            int at = path.indexOf(folder);
            String ns = path.substring(5, path.indexOf('/', 5));
            if (at != 5 + ns.length()) return;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns, stripJson(path.substring(at + folder.length())));
            // An entry that fails to parse is only logged and left out, while the game stops
            // loading the registries when any entry fails.
            declared.codec().parse(ops, json).resultOrPartial(e -> LOGGER.warn("{} {}: {}", declared.key().location(), id, e))
                    .ifPresent(value -> Registry.register(registry, ResourceKey.create(declared.key(), id), value));
        });
    }

    private static void bindAllTags(RegistryAccess access, Map<String, JsonElement> files) {
        access.registries().forEach(entry -> bindTags(entry.value(), files));
    }

    private static <T> void bindTags(Registry<T> registry, Map<String, JsonElement> files) {
        String folder = "/tags/" + folder(registry.key()) + "/";
        Map<ResourceLocation, List<JsonElement>> raw = new TreeMap<>();
        files.forEach((path, json) -> {
            int at = path.indexOf(folder);
            String ns = path.substring(5, path.indexOf('/', 5));
            if (at != 5 + ns.length()) return;
            raw.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(ns, stripJson(path.substring(at + folder.length()))), k -> new ArrayList<>()).add(json);
        });
        String registryFolder = folder(registry.key());
        // These tags hold only some members of the game's tags of the same names
        // (minecraft:is_overworld, for one, lacks many overworld biomes), so an entry outside the
        // lists fails a tag check here that it passes in the game.
        if (VANILLA_TAGS.containsKey(registryFolder)) {
            VANILLA_TAGS.get(registryFolder).forEach((tag, members) -> {
                JsonObject o = new JsonObject();
                com.google.gson.JsonArray values = new com.google.gson.JsonArray();
                members.forEach(m -> {
                    JsonObject optional = new JsonObject();
                    optional.addProperty("id", "minecraft:" + m);
                    optional.addProperty("required", false);
                    values.add(optional);
                });
                o.add("values", values);
                raw.computeIfAbsent(ResourceLocation.withDefaultNamespace(tag), k -> new ArrayList<>()).add(0, o);
            });
        }
        if (raw.isEmpty()) return;
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            tags.put(TagKey.create(registry.key(), id), new ArrayList<>(resolveTag(registry, id, raw, new LinkedHashSet<>())));
        }
        if (registry instanceof MappedRegistry<T> mapped) mapped.bindTags(tags);
    }

    private static <T> Set<Holder<T>> resolveTag(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, List<JsonElement>> raw,
                                                 Set<ResourceLocation> visiting) {
        Set<Holder<T>> out = new LinkedHashSet<>();
        if (!visiting.add(id)) return out;
        for (JsonElement file : raw.getOrDefault(id, List.of())) {
            JsonObject o = file.getAsJsonObject();
            if (o.has("replace") && o.get("replace").getAsBoolean()) out.clear();
            for (JsonElement v : o.getAsJsonArray("values")) {
                String ref = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                boolean required = !v.isJsonObject() || !v.getAsJsonObject().has("required") || v.getAsJsonObject().get("required").getAsBoolean();
                // A missing required reference is only logged and the tag still binds with its
                // other members, whereas the game drops a tag with missing required references.
                if (ref.startsWith("#") && required && !raw.containsKey(ResourceLocation.parse(ref.substring(1)))) {
                    LOGGER.warn("tag {} names unknown tag {}", id, ref);
                } else if (ref.startsWith("#")) {
                    out.addAll(resolveTag(registry, ResourceLocation.parse(ref.substring(1)), raw, visiting));
                } else {
                    registry.getHolder(ResourceKey.create(registry.key(), ResourceLocation.parse(ref))).ifPresentOrElse(out::add,
                            () -> { if (required) LOGGER.warn("tag {} names unknown {}", id, ref); });
                }
            }
        }
        visiting.remove(id);
        return out;
    }

    /** NeoForge biome modifiers of type neoforge:add_features (each named biome gets the placed features) and
     *  neoforge:add_spawns (each named biome gets the spawners, under their type's category). */
    private static void applyBiomeModifiers(RegistryAccess access, Map<String, JsonElement> files) {
        Registry<Biome> biomes = access.registryOrThrow(Registries.BIOME);
        Registry<PlacedFeature> features = access.registryOrThrow(Registries.PLACED_FEATURE);
        files.forEach((path, json) -> {
            // Biome modifiers of NeoForge's other types, such as those removing features or
            // spawns, are ignored here instead of applied.
            if (!path.contains("/neoforge/biome_modifier/") || !json.isJsonObject()) return;
            JsonObject o = json.getAsJsonObject();
            if ("neoforge:add_spawns".equals(o.get("type").getAsString())) {
                addSpawns(holders(biomes, o.get("biomes")), o.get("spawners"));
                return;
            }
            if (!"neoforge:add_features".equals(o.get("type").getAsString())) return;
            // A missing step means vegetal_decoration here and an unknown one means index 0,
            // raw_generation, where NeoForge's add_features codec requires a known step.
            int step = stepIndex(o.has("step") ? o.get("step").getAsString() : "vegetal_decoration");
            List<Holder<PlacedFeature>> placed = holders(features, o.get("features"));
            for (Holder<Biome> biome : holders(biomes, o.get("biomes"))) {
                for (Holder<PlacedFeature> feature : placed) biome.value().getGenerationSettings().addFeature(step, feature);
            }
        });
    }

    /** The spawners, one object or a list of them: {type, weight, minCount, maxCount}. */
    private static void addSpawns(List<Holder<Biome>> biomes, JsonElement spawners) {
        if (spawners.isJsonArray()) {
            for (JsonElement e : spawners.getAsJsonArray()) addSpawns(biomes, e);
            return;
        }
        JsonObject s = spawners.getAsJsonObject();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(s.get("type").getAsString()));
        if (type == null) { LOGGER.warn("add_spawns names unknown entity type {}", s.get("type")); return; }
        MobSpawnSettings.SpawnerData data = new MobSpawnSettings.SpawnerData(type, s.get("weight").getAsInt(),
                s.get("minCount").getAsInt(), s.get("maxCount").getAsInt());
        for (Holder<Biome> biome : biomes) biome.value().getMobSettings().addSpawn(type.getCategory(), data);
    }

    private static int stepIndex(String step) {
        List<String> steps = List.of("raw_generation", "lakes", "local_modifications", "underground_structures", "surface_structures",
                "strongholds", "underground_ores", "underground_decoration", "fluid_springs", "vegetal_decoration", "top_layer_modification");
        return Math.max(0, steps.indexOf(step));
    }

    /** A holder set written as "id", "#tag" or a list of ids. */
    private static <T> List<Holder<T>> holders(Registry<T> registry, JsonElement json) {
        List<Holder<T>> out = new ArrayList<>();
        if (json == null) return out;
        // A holder set written as an object, as NeoForge's custom holder-set types are, yields no
        // holders here and logs no warning.
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) out.addAll(holders(registry, e));
        } else if (json.isJsonPrimitive()) {
            String ref = json.getAsString();
            if (ref.startsWith("#")) {
                registry.getTag(TagKey.create(registry.key(), ResourceLocation.parse(ref.substring(1)))).ifPresentOrElse(set -> set.forEach(out::add),
                        () -> LOGGER.warn("{} names unknown tag {}", registry.key().location(), ref));
            } else {
                registry.getHolder(ResourceKey.create(registry.key(), ResourceLocation.parse(ref))).ifPresentOrElse(out::add,
                        () -> LOGGER.warn("{} names unknown {}", registry.key().location(), ref));
            }
        }
        return out;
    }

    private static String stripJson(String path) {
        return path.endsWith(".json") ? path.substring(0, path.length() - 5) : path;
    }

    /** Every data/**.json on the classpath, by its path ("data/<ns>/..."), in a stable order. */
    public static Map<String, JsonElement> readDataFiles() {
        Map<String, JsonElement> out = new TreeMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    Path base = Path.of(root.toURI()).getParent();
                    try (var walk = Files.walk(base.resolve("data"))) {
                        // Only .json files are read, so structure templates, functions and other
                        // non-JSON data-pack files are not loaded.
                        for (Path p : walk.filter(f -> f.toString().endsWith(".json")).toList()) {
                            try (InputStream in = Files.newInputStream(p)) {
                                put(out, base.relativize(p).toString().replace('\\', '/'), in);
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry e : jar.stream().toList()) {
                            if (e.getName().startsWith("data/") && e.getName().endsWith(".json")) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    put(out, e.getName(), in);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot read the data pack", e);
        }
        return out;
    }

    private static void put(Map<String, JsonElement> out, String path, InputStream in) throws IOException {
        if (path.split("/").length < 4) return;
        try {
            // When several classpath roots hold the same path, only the first is kept, so tag
            // files with the same id from different packs are not merged as the game merges them.
            out.putIfAbsent(path, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            LOGGER.warn("bad json {}: {}", path, e.getMessage());
        }
    }
}
