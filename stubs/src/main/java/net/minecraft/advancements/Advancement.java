// Stand-in for Minecraft's Advancement (the real one is not served here): its parent, display, criteria and requirements.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only parent, display, criteria and requirements; Minecraft's record also carries rewards,
 * a telemetry flag and a name, none of which exist here.
 */
public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, Map<String, Criterion<?>> criteria, AdvancementRequirements requirements) {
    /** Reads "parent", "display", "criteria" (name -> {"trigger": id, "conditions": ...}) and "requirements"; other fields are ignored. */
    public static final Codec<Advancement> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Advancement input, DynamicOps<T> ops, T prefix) {
            Map<String, T> map = new LinkedHashMap<>();
            input.parent().ifPresent(p -> map.put("parent", ops.createString(p.toString())));
            input.display().ifPresent(d -> map.put("display", DisplayInfo.CODEC.encodeStart(ops, d).getOrThrow()));
            Map<String, T> criteria = new LinkedHashMap<>();
            input.criteria().forEach((name, criterion) -> criteria.put(name, Criterion.CODEC.encodeStart(ops, criterion).getOrThrow()));
            map.put("criteria", ops.createMap(criteria));
            map.put("requirements", ops.createList(input.requirements().requirements().stream()
                    .map(any -> ops.createList(any.stream().map(ops::createString)))));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<Pair<Advancement, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> root = ops.getMap(input);
            if (root.error().isPresent()) {
                return DataResult.error(() -> "Advancement is not an object");
            }
            Map<String, T> map = root.getOrThrow();
            Optional<ResourceLocation> parent = Optional.ofNullable(map.get("parent"))
                    .flatMap(p -> ops.getStringValue(p).result()).map(ResourceLocation::parse);
            DataResult<DisplayInfo> display = map.containsKey("display") ? DisplayInfo.CODEC.parse(ops, map.get("display")) : null;
            if (display != null && display.error().isPresent()) return DataResult.error(() -> "display: " + display.error().get().message());
            Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
            for (Map.Entry<String, T> c : ops.getMap(map.getOrDefault("criteria", ops.createMap(Map.of()))).result().orElse(Map.of()).entrySet()) {
                DataResult<Criterion<?>> criterion = Criterion.CODEC.parse(ops, c.getValue());
                if (criterion.error().isPresent()) return DataResult.error(() -> c.getKey() + ": " + criterion.error().get().message());
                criteria.put(c.getKey(), criterion.getOrThrow());
            }
            if (criteria.isEmpty()) {
                return DataResult.error(() -> "Advancement criteria cannot be empty");
            }
            AdvancementRequirements requirements = AdvancementRequirements.allOf(List.copyOf(criteria.keySet()));
            // Requirement lists are kept as read and non-string entries are not rejected;
            // Minecraft instead rejects requirements that do not name exactly the advancement's
            // criteria.
            if (map.containsKey("requirements")) {
                List<List<String>> lists = new ArrayList<>();
                for (T any : ops.getList(map.get("requirements")).result().orElse(List.of())) {
                    lists.add(ops.getList(any).result().orElse(List.of()).stream()
                            .map(s -> ops.getStringValue(s).result().orElse("")).toList());
                }
                requirements = new AdvancementRequirements(lists);
            }
            return DataResult.success(Pair.of(new Advancement(parent, Optional.ofNullable(display).map(DataResult::getOrThrow), criteria, requirements), input));
        }
    };
}
