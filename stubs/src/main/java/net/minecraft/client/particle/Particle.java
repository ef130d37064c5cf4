// Stand-in for Minecraft's Particle (the real one is not served here): plain motion, no collision
// beyond the ground of its level's blocks.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround, hasPhysics = true, removed, stoppedByCollision;
    protected int age, lifetime;
    protected float gravity, bbWidth = 0.6F, bbHeight = 1.8F;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F, roll, oRoll, friction = 0.98F;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction; yd *= friction; zd *= friction;
        if (onGround) { xd *= 0.7F; zd *= 0.7F; }
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType getRenderType();

    public void remove() { removed = true; }

    public boolean isAlive() { return !removed; }

    protected void setSize(float width, float height) { bbWidth = width; bbHeight = height; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /**
     * Only falls are stopped, and any non-air block counts as a full cube. Minecraft collides on
     * all three axes with the blocks' real shapes.
     */
    public void move(double dx, double dy, double dz) {
        if (stoppedByCollision) return;
        double oldDy = dy;
        if (hasPhysics && dy < 0 && level != null
                && !level.getBlockState(net.minecraft.core.BlockPos.containing(x, y + dy, z)).isAir()) {
            dy = Math.floor(y + dy) + 1 - y;
            if (dy > 0) dy = 0;
        }
        x += dx; y += dy; z += dz;
        onGround = oldDy != dy && oldDy < 0;
        if (oldDy != dy) yd = 0;
    }

    /**
     * This gives a fixed full brightness; Minecraft reads the light at the particle's position.
     */
    protected int getLightColor(float partialTick) { return 0xF000F0; }
}
