// Stand-in for Minecraft's KilledTrigger (the real one is not served here): its "entity" condition.
package net.minecraft.advancements.critereon;

import java.util.Optional;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * This stub ignores the damage source and tests only the "entity" condition, unlike Minecraft's
 * KilledTrigger, which also checks "player" and "killing_blow" conditions.
 */
public class KilledTrigger extends SimpleCriterionTrigger<KilledTrigger.TriggerInstance> {
    @Override public Codec<TriggerInstance> codec() { return TriggerInstance.CODEC; }

    public void trigger(ServerPlayer player, Entity entity, DamageSource source) {
        trigger(player, t -> t.entityPredicate().isEmpty() || t.entityPredicate().get().matches(player, entity));
    }

    public record TriggerInstance(Optional<EntityPredicate> entityPredicate) {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.CODEC.optionalFieldOf("entity").forGetter(TriggerInstance::entityPredicate)
        ).apply(i, TriggerInstance::new));
    }
}
