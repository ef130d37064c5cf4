// Stand-in for NeoForge's RegisterParticleProvidersEvent (the real one is not served here).
package net.neoforged.neoforge.client.event;

import java.util.function.Function;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    private final ParticleEngine engine;

    public RegisterParticleProvidersEvent(ParticleEngine engine) { this.engine = engine; }

    public <T extends ParticleOptions> void registerSpecial(ParticleType<T> type, ParticleProvider<T> provider) { engine.register(type, provider); }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> registration) {
        engine.register(type, registration);
    }

    public <T extends ParticleOptions> void registerSprite(ParticleType<T> type, ParticleProvider.Sprite<T> sprite) {
        engine.register(type, (Function<SpriteSet, ParticleProvider<T>>) sprites -> (options, level, x, y, z, dx, dy, dz) -> {
            var particle = sprite.createParticle(options, level, x, y, z, dx, dy, dz);
            if (particle != null) particle.pickSprite(sprites);
            return particle;
        });
    }
}
