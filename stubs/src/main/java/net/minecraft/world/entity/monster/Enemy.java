// Stand-in for Minecraft's Enemy (the real one is not served here).
package net.minecraft.world.entity.monster;

public interface Enemy {}
