// Stand-in for Minecraft's Criterion (the real one is not served here): a trigger and its conditions.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.ResourceLocation;

public record Criterion<T>(CriterionTrigger<T> trigger, T triggerInstance) {
    /** {"trigger": id, "conditions": {...}}; left out, the conditions are an empty object. */
    public static final Codec<Criterion<?>> CODEC = new Codec<>() {
        // The prefix is ignored here, so anything already in it is dropped; DataFixerUpper's
        // map-based codecs merge the trigger and conditions fields into the prefix instead.
        @Override
        public <O> DataResult<O> encode(Criterion<?> input, DynamicOps<O> ops, O prefix) { return encodeTyped(input, ops); }

        private <O, T> DataResult<O> encodeTyped(Criterion<T> input, DynamicOps<O> ops) {
            return input.trigger().codec().encodeStart(ops, input.triggerInstance()).map(conditions -> {
                Map<String, O> map = new LinkedHashMap<>();
                map.put("trigger", ops.createString(CriteriaTriggers.getId(input.trigger()).toString()));
                map.put("conditions", conditions);
                return ops.createMap(map);
            });
        }

        @Override
        public <O> DataResult<Pair<Criterion<?>, O>> decode(DynamicOps<O> ops, O input) {
            return ops.getMap(input).flatMap(map -> {
                ResourceLocation id = map.containsKey("trigger") ? ResourceLocation.tryParse(ops.getStringValue(map.get("trigger")).result().orElse("")) : null;
                CriterionTrigger<?> trigger = id == null ? null : CriteriaTriggers.byId(id);
                if (trigger == null) return DataResult.error(() -> "No such trigger: " + map.get("trigger"));
                return decodeTyped(trigger, ops, map.getOrDefault("conditions", ops.createMap(Map.of())));
            }).map(c -> Pair.of(c, input));
        }

        private <O, T> DataResult<Criterion<?>> decodeTyped(CriterionTrigger<T> trigger, DynamicOps<O> ops, O conditions) {
            return trigger.codec().parse(ops, conditions).map(instance -> new Criterion<>(trigger, instance));
        }
    };
}
