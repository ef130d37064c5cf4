// Stand-in for Minecraft's SingleQuadParticle (the real one is not served here): a camera-facing quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        // This stub always starts from the camera's full rotation; in Minecraft the particle's
        // getFacingCameraMode sets that starting rotation, and a subclass can override it to face
        // another way.
        Quaternionf q = new Quaternionf(camera.rotation());
        if (roll != 0) q.rotateZ(Mth.lerp(partialTicks, oRoll, roll));
        renderRotatedQuad(buffer, camera, q, partialTicks);
    }

    protected void renderRotatedQuad(VertexConsumer buffer, Camera camera, Quaternionf q, float partialTicks) {
        float px = (float) (Mth.lerp(partialTicks, xo, x) - camera.getPosition().x());
        float py = (float) (Mth.lerp(partialTicks, yo, y) - camera.getPosition().y());
        float pz = (float) (Mth.lerp(partialTicks, zo, z) - camera.getPosition().z());
        float size = getQuadSize(partialTicks);
        int light = getLightColor(partialTicks);
        float[][] corners = {{1, -1, getU1(), getV1()}, {1, 1, getU1(), getV0()}, {-1, 1, getU0(), getV0()}, {-1, -1, getU0(), getV1()}};
        for (float[] c : corners) {
            Vector3f v = new Vector3f(c[0], c[1], 0).rotate(q).mul(size).add(px, py, pz);
            buffer.addVertex(v.x, v.y, v.z).setUv(c[2], c[3]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }

    public float getQuadSize(float partialTicks) { return quadSize; }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
