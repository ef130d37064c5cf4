// Stand-in for Minecraft's ItemAttributeModifiers (the real one is not served here): the main-hand
// attack damage bonus and attack speed change an item gives, which is all the mod sets.
package net.minecraft.world.item.component;

public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0, 0);
}
