// Stand-in for Minecraft's Camera (the real one is not served here): set from the viewer's eye.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/**
 * In this stub the position stays at the entity's eye even when detached is true, unlike
 * Minecraft's Camera, which moves back from the entity in third person.
 */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;
    private Entity entity;
    private boolean detached;
    private final Quaternionf rotation = new Quaternionf();

    public void setup(Entity entity, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.position = entity.getEyePosition(partialTick);
        this.xRot = entity.getXRot();
        this.yRot = entity.getYRot();
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0);
    }

    public Vec3 getPosition() { return position; }

    public Quaternionf rotation() { return rotation; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public Entity getEntity() { return entity; }
}
