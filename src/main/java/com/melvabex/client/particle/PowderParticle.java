package com.melvabex.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * Translucent powder particles -- one particle class, four personalities selected per kind:
 * PUFF (slow-blooming expanding cloud), GLINT (twinkling speck), RING (an expanding flat disc
 * that fades out), STEAM (a pale, rising wisp). All read their tint from the typed particle
 * options, so the emitter decides the colour.
 */
public class PowderParticle extends TextureSheetParticle {

    public enum Kind { PUFF, GLINT, RING, STEAM }

    private final Kind kind;
    private final SpriteSet sprites;
    private final float startSize;
    private final float endSize;
    private final float spin;

    protected PowderParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
                             double zSpeed, ColorParticleOption color, SpriteSet sprites, Kind kind) {
        super(level, x, y, z);
        this.kind = kind;
        this.sprites = sprites;
        // Each speck jitters its own brightness a touch so neighbours don't merge into one uniform
        // bloom. GLINT skips the jitter and stays at full colour.
        float tone = kind == Kind.GLINT ? 1.0F : 0.82F + this.random.nextFloat() * 0.25F;
        // GLINT gets a whiff of white mixed in.
        this.rCol = Math.min(1.0F, color.getRed() * tone + (kind == Kind.GLINT ? 0.25F : 0.0F));
        this.gCol = Math.min(1.0F, color.getGreen() * tone + (kind == Kind.GLINT ? 0.25F : 0.0F));
        this.bCol = Math.min(1.0F, color.getBlue() * tone + (kind == Kind.GLINT ? 0.25F : 0.0F));
        // No kind collides with blocks, so all of them pass through terrain.
        this.hasPhysics = false;
        // super.tick() applies this to the velocity, so moving kinds lose 8% of speed per tick.
        this.friction = 0.92F;
        this.alpha = 0.0F; // invisible until the first tick's age curve fades it up

        switch (kind) {
            case PUFF -> {
                // PUFF lives 30 to 54 ticks.
                this.lifetime = 30 + this.random.nextInt(25);
                this.startSize = 0.12F + this.random.nextFloat() * 0.10F;
                // Each puff blooms to a distinct size rather than ballooning in lockstep.
                this.endSize = this.startSize * (2.4F + this.random.nextFloat() * 1.0F);
                this.spin = (this.random.nextFloat() - 0.5F) * 0.06F;
                this.xd = xSpeed + (this.random.nextDouble() - 0.5) * 0.02;
                this.yd = ySpeed + 0.008 + this.random.nextDouble() * 0.01;
                this.zd = zSpeed + (this.random.nextDouble() - 0.5) * 0.02;
                this.gravity = -0.002F; // buoyant -- the cloud drifts upward
                this.roll = this.random.nextFloat() * (float) (Math.PI * 2);
                pickSprite(sprites);
            }
            case GLINT -> {
                // GLINT lives 12 to 21 ticks and never changes size.
                this.lifetime = 12 + this.random.nextInt(10);
                this.startSize = 0.05F + this.random.nextFloat() * 0.03F;
                this.endSize = this.startSize;
                this.spin = 0.0F;
                this.xd = xSpeed;
                this.yd = ySpeed;
                this.zd = zSpeed;
                this.gravity = 0.01F;
                setSpriteFromAge(sprites); // twinkle through the sprite sheet
            }
            case STEAM -> {
                // Softer and more transparent than a puff, and it rises.
                this.lifetime = 24 + this.random.nextInt(16);
                this.startSize = 0.06F + this.random.nextFloat() * 0.05F;
                this.endSize = this.startSize * (2.6F + this.random.nextFloat());
                this.spin = (this.random.nextFloat() - 0.5F) * 0.08F;
                this.xd = (this.random.nextDouble() - 0.5) * 0.01;
                this.yd = ySpeed + 0.02 + this.random.nextDouble() * 0.015; // steam rises
                this.zd = (this.random.nextDouble() - 0.5) * 0.01;
                this.gravity = -0.001F;
                this.roll = this.random.nextFloat() * (float) (Math.PI * 2);
                pickSprite(sprites);
            }
            default ->                    { // RING -- xSpeed carries the target size
                // A ring always lives exactly 16 ticks.
                this.lifetime = 16;
                this.startSize = 0.3F;
                // For example, an xSpeed of 1.6 gives endSize 2.0. Anything below 0.48 falls back
                // to the 0.6 floor.
                this.endSize = Math.max(0.6F, (float) xSpeed / 0.8F);
                this.spin = 0.0F;
                // All velocity is dropped, so ySpeed and zSpeed are ignored and the ring stays
                // where it spawned.
                this.xd = this.yd = this.zd = 0.0;
                this.gravity = 0.0F;
                this.roll = this.random.nextFloat() * (float) (Math.PI * 2);
                pickSprite(sprites);
            }
        }
        // Every kind starts at startSize. tick() grows it for all kinds except GLINT.
        this.quadSize = this.startSize;
    }

    @Override
    public void tick() {
        super.tick();
        float progress = (float) this.age / (float) this.lifetime;
        // Roll is saved before spin is added so that render can interpolate between the previous
        // and current roll.
        this.oRoll = this.roll;
        this.roll += this.spin;
        switch (this.kind) {
            case PUFF -> {
                // The cloud blooms fast then holds, while its alpha fades in briefly and out last.
                float swell = 1.0F - (1.0F - progress) * (1.0F - progress);
                this.quadSize = Mth.lerp(swell, this.startSize, this.endSize);
                // Alpha peaks at 0.75 at progress 0.15, then falls linearly to 0. For example,
                // progress 0.575 gives 0.375.
                this.alpha = progress < 0.15F ? progress / 0.15F * 0.75F : 0.75F * (1.0F - (progress - 0.15F) / 0.85F);
            }
            case GLINT -> {
                setSpriteFromAge(this.sprites); // advance the twinkle frames
                // Fade in over the first fifth of the life, then fade out over the rest.
                this.alpha = progress < 0.2F ? progress * 5.0F : Mth.clamp((1.0F - progress) / 0.8F, 0.0F, 1.0F);
            }
            case STEAM -> {
                float swell = 1.0F - (1.0F - progress) * (1.0F - progress);
                this.quadSize = Mth.lerp(swell, this.startSize, this.endSize);
                // Peak alpha is well under a puff's, fading up gently and out slowly -- a wisp, not a body.
                this.alpha = progress < 0.2F ? progress / 0.2F * 0.32F : 0.32F * (1.0F - (progress - 0.2F) / 0.8F);
            }
            default -> {                  // RING -- eased expansion, fading as it thins
                // Cubic ease-out: at progress 0.5 the ring is 87.5% of the way to endSize.
                float run = 1.0F - (1.0F - progress) * (1.0F - progress) * (1.0F - progress);
                this.quadSize = Mth.lerp(run, this.startSize, this.endSize);
                // Alpha falls linearly from 0.85 to 0 over the ring's fixed 16 ticks.
                this.alpha = 0.85F * (1.0F - progress);
            }
        }
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        if (this.kind == Kind.RING) {
            // Draw the ring lying flat, once per face, spinning about the vertical axis.
            float turn = Mth.lerp(partialTicks, this.oRoll, this.roll);
            renderRotatedQuad(buffer, camera, new Quaternionf().rotationX(-(float) (Math.PI / 2)).rotateZ(turn), partialTicks);
            renderRotatedQuad(buffer, camera, new Quaternionf().rotationX((float) (Math.PI / 2)).rotateZ(turn), partialTicks);
            return;
        }
        super.render(buffer, camera, partialTicks);
    }

    @Override
    protected int getLightColor(float partialTick) {
        // GLINT renders at full brightness.
        if (this.kind == Kind.GLINT) {
            return LightTexture.FULL_BRIGHT;
        }
        // Keep a minimum block light so the other kinds stay visible in the dark, leaving sky light as is.
        int light = super.getLightColor(partialTick);
        // Only the low 16-bit block half is raised. The high sky half is kept as read.
        int block = Math.max(light & 0xFFFF, 0x40);
        return (light & 0xFFFF0000) | block;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Provider(SpriteSet sprites, Kind kind) implements ParticleProvider<ColorParticleOption> {

        @Override
        public Particle createParticle(ColorParticleOption color, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // Each registered provider fixes one kind, and the typed colour option supplies the
            // tint.
            return new PowderParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, color, this.sprites, this.kind);
        }
    }
}
