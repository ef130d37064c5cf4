// Stand-in for Minecraft's ModelPart (the real one is not served here): keeps the part tree, its
// poses and its cubes' corners; rendering feeds the corners to the vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true, skipDraw;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose getInitialPose() { return initialPose; }

    public void setInitialPose(PartPose pose) { initialPose = pose; }

    public void resetPose() { loadPose(initialPose); }

    public void loadPose(PartPose pose) {
        x = pose.x; y = pose.y; z = pose.z;
        xRot = pose.xRot; yRot = pose.yRot; zRot = pose.zRot;
        xScale = yScale = zScale = 1;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    public boolean isEmpty() { return cubes.isEmpty(); }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) { render(pose, buffer, light, overlay, -1); }

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        pose.pushPose();
        translateAndRotate(pose);
        if (!skipDraw) {
            PoseStack.Pose last = pose.last();
            for (Cube cube : cubes)
                for (Polygon polygon : cube.polygons)
                    for (Vertex v : polygon.vertices)
                        buffer.addVertex(last.pose(), v.pos.x / 16f, v.pos.y / 16f, v.pos.z / 16f).setColor(color)
                                .setUv(v.u, v.v).setOverlay(overlay).setLight(light)
                                .setNormal(last, polygon.normal.x, polygon.normal.y, polygon.normal.z);
        }
        for (ModelPart child : children.values()) child.render(pose, buffer, light, overlay, color);
        pose.popPose();
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new org.joml.Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) pose.scale(xScale, yScale, zScale);
    }

    public static final class Cube {
        public final Polygon[] polygons;
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texW, float texH) {
            minX = x; minY = y; minZ = z;
            maxX = x + w; maxY = y + h; maxZ = z + d;
            float x0 = x - growX, y0 = y - growY, z0 = z - growZ, x1 = maxX + growX, y1 = maxY + growY, z1 = maxZ + growZ;
            if (mirror) { float t = x1; x1 = x0; x0 = t; }
            Vector3f a = new Vector3f(x0, y0, z0), b = new Vector3f(x1, y0, z0), c = new Vector3f(x1, y1, z0),
                    e = new Vector3f(x0, y1, z0), f = new Vector3f(x0, y0, z1), g = new Vector3f(x1, y0, z1),
                    h2 = new Vector3f(x1, y1, z1), i = new Vector3f(x0, y1, z1);
            float u0 = texU, u1 = texU + d, u2 = texU + d + w, u3 = texU + d + w + w, u4 = texU + d + w + d, u5 = u4 + w;
            float v0 = texV, v1 = texV + d, v2 = texV + d + h;
            polygons = new Polygon[] {
                new Polygon(new Vector3f[] {g, f, a, b}, u1, v0, u2, v1, texW, texH, mirror, new Vector3f(0, -1, 0)),
                new Polygon(new Vector3f[] {c, e, i, h2}, u2, v1, u3, v0, texW, texH, mirror, new Vector3f(0, 1, 0)),
                new Polygon(new Vector3f[] {a, f, i, e}, u0, v1, u1, v2, texW, texH, mirror, new Vector3f(-1, 0, 0)),
                new Polygon(new Vector3f[] {b, a, e, c}, u1, v1, u2, v2, texW, texH, mirror, new Vector3f(0, 0, -1)),
                new Polygon(new Vector3f[] {g, b, c, h2}, u2, v1, u4, v2, texW, texH, mirror, new Vector3f(1, 0, 0)),
                new Polygon(new Vector3f[] {f, g, h2, i}, u4, v1, u5, v2, texW, texH, mirror, new Vector3f(0, 0, 1)),
            };
        }
    }

    public static final class Polygon {
        public final Vertex[] vertices;
        public final Vector3f normal;

        Polygon(Vector3f[] corners, float u0, float v0, float u1, float v1, float texW, float texH, boolean mirror, Vector3f normal) {
            vertices = new Vertex[] {
                new Vertex(corners[0], u1 / texW, v0 / texH), new Vertex(corners[1], u0 / texW, v0 / texH),
                new Vertex(corners[2], u0 / texW, v1 / texH), new Vertex(corners[3], u1 / texW, v1 / texH)};
            // Mirroring here only flips the normal's x. Minecraft's polygon also reverses its
            // vertex order when mirrored, so mirrored faces here wind the other way.
            if (mirror) normal.mul(-1, 1, 1);
            this.normal = normal;
        }
    }

    public static final class Vertex {
        public final Vector3f pos;
        public final float u, v;

        public Vertex(Vector3f pos, float u, float v) {
            this.pos = pos;
            this.u = u;
            this.v = v;
        }
    }
}
