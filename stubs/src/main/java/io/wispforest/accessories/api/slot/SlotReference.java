// Stand-in for the Accessories mod's SlotReference (the real one is not served here).
package io.wispforest.accessories.api.slot;

import net.minecraft.world.entity.LivingEntity;

public record SlotReference(LivingEntity entity, String slotName, int slot) {
    public static SlotReference of(LivingEntity entity, String slotName, int slot) { return new SlotReference(entity, slotName, slot); }
}
