package com.melvabex.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * A falling petal: tumbling and swaying as it sinks gently, then lying flat where it lands and
 * fading out. Movement is handled in {@link #tick()} rather than by the base particle physics.
 * Once a petal lies, it only counts down and renders flat.
 */
public class PetalParticle extends TextureSheetParticle {

    /**
     * Lying lasts LIE_TICKS in total. The last FADE_TICKS fade out, so the petal holds full
     * opacity for the first 45.
     */
    private static final int LIE_TICKS = 70;
    private static final int FADE_TICKS = 25;

    private final float yaw;
    private final float swayPhase;
    private float rotSpeed;
    /** Ticks spent lying face-up on the floor; negative while airborne. */
    private int lying = -1;

    protected PetalParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        // Pick one of four sprite variants at random.
        setSprite(sprites.get(this.random.nextInt(4), 4));
        this.lifetime = 400; // cap on airborne time; lying handles normal life
        this.gravity = 0.0009F;
        this.quadSize = 0.055F + this.random.nextFloat() * 0.025F;
        setSize(0.05F, 0.05F);
        this.friction = 1.0F; // drag is applied to the velocity directly in tick()
        this.yaw = this.random.nextFloat() * (float) (Math.PI * 2);
        this.swayPhase = this.random.nextFloat() * (float) (Math.PI * 2);
        // Spins 0.08 to 0.14 radians per tick, clockwise or anticlockwise at random.
        this.rotSpeed = (this.random.nextBoolean() ? -1 : 1) * (0.08F + this.random.nextFloat() * 0.06F);
        // A small random horizontal drift to start.
        this.xd = (this.random.nextFloat() - 0.5F) * 0.01F;
        this.zd = (this.random.nextFloat() - 0.5F) * 0.01F;
        this.yd = 0.0;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        // tick() never calls super.tick(), so the previous position and roll used for render
        // interpolation are saved here.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;
        if (this.lying >= 0) {
            this.lying++;
            // Hold full opacity at first, then fade out over the last FADE_TICKS before removal.
            if (this.lying > LIE_TICKS - FADE_TICKS) {
                // For example, at lying 50 alpha is (70 - 50) / 25 = 0.8, and at 70 it reaches 0.
                this.alpha = Math.max(0.0F, (LIE_TICKS - this.lying) / (float) FADE_TICKS);
            }
            if (this.lying >= LIE_TICKS) {
                remove();
            }
            return;
        }
        // The old age is compared before the increment, so a petal that never lands is removed
        // after lifetime airborne ticks.
        if (this.age++ >= this.lifetime) {
            remove();
            return;
        }
        // Different sway frequencies on x and z make the drift trace loops rather than swing along
        // one line.
        this.xd += Mth.cos(this.age * 0.18F + this.swayPhase) * 0.0016F;
        this.zd += Mth.sin(this.age * 0.13F + this.swayPhase) * 0.0012F;
        // Fall speed grows by gravity each tick up to 0.035 blocks per tick, which it reaches
        // after about 39 ticks.
        this.yd = Math.max(this.yd - this.gravity, -0.035);
        this.roll += this.rotSpeed;
        move(this.xd, this.yd, this.zd);
        // Horizontal speed loses 4% per tick. Vertical speed has only the cap above.
        this.xd *= 0.96;
        this.zd *= 0.96;
        if (this.onGround) {
            this.lying = 0;
            this.xd = this.yd = this.zd = 0.0;
            this.y += 0.01; // rest just above the ground surface
            // Moving yo along with y stops the lift from being interpolated as a visible hop.
            this.yo = this.y;
        }
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        if (this.lying < 0) {
            super.render(buffer, camera, partialTicks);
            return;
        }
        // Lying petals are drawn tipped flat at their spawn yaw, whatever the camera angle.
        renderRotatedQuad(buffer, camera, new Quaternionf().rotationY(this.yaw).rotateX((float) (-Math.PI / 2)),
                partialTicks);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {

        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz) {
            // The supplied velocity is ignored, and each petal rolls its own drift.
            return new PetalParticle(level, x, y, z, this.sprites);
        }
    }
}
