// Stand-in for Minecraft's MobEffectCategory (the real one is not served here).
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
