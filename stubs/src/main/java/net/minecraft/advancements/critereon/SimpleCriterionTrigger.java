// Stand-in for Minecraft's SimpleCriterionTrigger (the real one is not served here): awards each loaded
// criterion of this trigger whose conditions hold.
package net.minecraft.advancements.critereon;

import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T> implements CriterionTrigger<T> {
    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        for (AdvancementHolder holder : player.server.getAdvancements().getAllAdvancements()) {
            holder.value().criteria().forEach((name, criterion) -> {
                if (criterion.trigger() == this && test.test((T) criterion.triggerInstance())) player.getAdvancements().award(holder, name);
            });
        }
    }
}
