package com.melvabex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * A one-shot billboarded mote drifting on a supplied velocity: fade in fast over the first
 * quarter of its life, then fade out over the rest. Its sprite is picked at random from the set.
 */
public class MoteParticle extends TextureSheetParticle {

    /**
     * Per-emission shaping. {@code emissive} renders the mote at full brightness via
     * {@link #getLightColor}.
     */
    public record Settings(int minLifetime, int lifetimeSpread, float size, float gravity, boolean emissive,
            boolean collides) {
    }

    private final Settings settings;

    protected MoteParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, Settings settings) {
        super(level, x, y, z);
        this.settings = settings;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;

        // Lifetime is minLifetime to minLifetime + lifetimeSpread inclusive, so 20 and 10 give 20
        // to 30 ticks. A spread below 0 makes nextInt throw.
        this.lifetime = settings.minLifetime() + random.nextInt(settings.lifetimeSpread() + 1);
        // +-20% size jitter so a burst's specks differ.
        this.quadSize = settings.size() * (0.8F + random.nextFloat() * 0.4F);
        this.gravity = settings.gravity();
        // Velocity keeps 94% per tick, so the supplied speed halves in about 11 ticks (0.94^11 ≈
        // 0.51).
        this.friction = 0.94F;
        // Collide with blocks only when the settings ask for it.
        this.hasPhysics = settings.collides();
        // Invisible until the first tick computes the age curve, so there is no first-frame pop.
        this.alpha = 0.0F;
    }

    @Override
    public void tick() {
        super.tick();
        float progress = (float) this.age / (float) this.lifetime;
        // For example, with lifetime 40: age 5 gives alpha 0.5, age 10 peaks at 1.0, and age 25
        // gives (1 - 0.625) / 0.75 = 0.5. The two branches meet at 1.0.
        this.alpha = progress < 0.25F ? progress * 4.0F : Mth.clamp((1.0F - progress) / 0.75F, 0.0F, 1.0F);
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Full block and sky light when emissive.
        return this.settings.emissive() ? LightTexture.FULL_BRIGHT : super.getLightColor(partialTick);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Provider(SpriteSet sprites, Settings settings) implements ParticleProvider<SimpleParticleType> {

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            MoteParticle particle = new MoteParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.settings);
            // The sprite is chosen once and does not animate over the mote's life.
            particle.pickSprite(this.sprites);
            return particle;
        }
    }
}
