// Stand-in for Minecraft's ItemTransform (the real one is not served here).
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
    public final Vector3f rotation, translation, scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = new Vector3f(rotation);
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
    }

    public void apply(boolean leftHand, PoseStack pose) {
        if (this == NO_TRANSFORM) return;
        float rx = rotation.x, ry = rotation.y, rz = rotation.z, tx = translation.x;
        if (leftHand) { ry = -ry; rz = -rz; tx = -tx; }
        float d = (float) (Math.PI / 180.0);
        pose.translate(tx, translation.y, translation.z);
        pose.mulPose(new Quaternionf().rotationXYZ(rx * d, ry * d, rz * d));
        pose.scale(scale.x, scale.y, scale.z);
    }
}
