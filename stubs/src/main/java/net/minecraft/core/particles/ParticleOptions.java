// Stand-in for Minecraft's ParticleOptions (the real one is not served here).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
