// Stand-in for Minecraft's ParticleEngine (the real one is not served here): builds particles through the
// registered providers and ticks them; nothing is drawn.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, java.util.function.Function<SpriteSet, ParticleProvider<T>> factory) {
        // The set holds one sprite named after the type; Minecraft fills it from the type's
        // particle description file.
        providers.put(type, factory.apply(new PlainSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, dx, dy, dz);
        // Particles are added at once and without limit; Minecraft queues new particles until its
        // next tick and caps each render type's count.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    /** One sprite per particle type, named after it. */
    record PlainSprites(ResourceLocation id) implements SpriteSet {
        @Override
        public TextureAtlasSprite get(int age, int lifetime) { return new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, id); }

        @Override
        public TextureAtlasSprite get(RandomSource random) { return get(0, 1); }
    }
}
