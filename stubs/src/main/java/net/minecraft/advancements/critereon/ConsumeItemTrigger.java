// Stand-in for Minecraft's ConsumeItemTrigger (the real one is not served here): triggers nothing, no criterion listens.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ConsumeItemTrigger {
    public void trigger(ServerPlayer player, ItemStack stack) {
    }
}
