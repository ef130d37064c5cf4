// Stand-in for Minecraft's InventoryChangeTrigger (the real one is not served here): its "items" condition.
package net.minecraft.advancements.critereon;

import java.util.List;
import java.util.stream.IntStream;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    @Override public Codec<TriggerInstance> codec() { return TriggerInstance.CODEC; }

    /** One item predicate is tested on the changed stack; several must each match a stack in the inventory. */
    public void trigger(ServerPlayer player, Inventory inventory, ItemStack stack) {
        trigger(player, t -> t.items().size() == 1 ? t.items().get(0).test(stack) : t.items().stream().allMatch(p ->
                IntStream.range(0, inventory.getContainerSize()).anyMatch(i -> p.test(inventory.getItem(i)))));
    }

    public record TriggerInstance(List<ItemPredicate> items) {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                ItemPredicate.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(TriggerInstance::items)
        ).apply(i, TriggerInstance::new));
    }
}
