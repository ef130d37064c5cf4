// Stand-in for Minecraft's Cat (the real one is not served here): a plain wandering animal.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cat extends Animal {
    private boolean orderedToSit;

    public Cat(EntityType<? extends Cat> type, Level level) { super(type, level); }
    public boolean isOrderedToSit() { return orderedToSit; }
}
