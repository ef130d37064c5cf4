// Stand-in for Minecraft's SpawnGroupData (the real one is not served here).
package net.minecraft.world.entity;

public interface SpawnGroupData {}
