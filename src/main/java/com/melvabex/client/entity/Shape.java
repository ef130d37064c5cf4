package com.melvabex.client.entity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Sculpts model cubes into carved shapes: tapers a cube's faces toward a narrower end.
 *
 * <p>Every {@link ModelPart.Cube} is 8 corners shared by 6 faces, so one corner can be moved
 * many times; we dedupe by corner identity so each moves exactly once.
 */
public final class Shape {

    private Shape() {
    }

    /**
     * Tapers cube {@code index}'s faces so the part grows or shrinks along its Y axis.
     *
     * @param topScale    how wide the top end stays (1 = full size at the top)
     * @param bottomScale how wide the bottom end stays (1 = full size at the bottom)
     */
    public static void taper(ModelPart part, int index, float topScale, float bottomScale) {
        taper(part, index, topScale, bottomScale, 0.0F, 0.0F);
    }

    /**
     * As {@link #taper(ModelPart, int, float, float)}, but also leans the cube: the top shifts by
     * {@code leanX}/{@code leanZ}, fading to no shift at the bottom.
     */
    public static void taper(ModelPart part, int index, float topScale, float bottomScale,
                             float leanX, float leanZ) {
        ModelPart.Cube cube = part.cubes.get(index);
        float cx = (cube.minX + cube.maxX) / 2.0F;
        float cz = (cube.minZ + cube.maxZ) / 2.0F;
        // The floor keeps a flat cube from dividing by zero.
        float h = Math.max(0.0001F, cube.maxY - cube.minY);
        // Positions are tracked by identity because they change after being added. A value-based
        // set would hash vectors that then change, and could move a shared corner twice.
        Set<Vector3f> seen = Collections.newSetFromMap(new IdentityHashMap<>());

        for (ModelPart.Polygon polygon : cube.polygons) {
            for (ModelPart.Vertex vertex : polygon.vertices) {
                Vector3f pos = vertex.pos;
                if (seen.add(pos)) { // shared corners appear once
                    // t is 0 at minY, which takes topScale, and 1 at maxY. With topScale 0.62, a
                    // top corner 4 units from the centre ends up 2.48 from it.
                    float t = Mth.clamp((pos.y - cube.minY) / h, 0.0F, 1.0F);
                    float s = Mth.lerp(t, topScale, bottomScale);
                    // The lean is fully applied at minY and fades to none at maxY.
                    pos.x = cx + (pos.x - cx) * s + leanX * (1f - t);
                    pos.z = cz + (pos.z - cz) * s + leanZ * (1f - t);
                }
            }
        }
    }

    /** Whether the part's first cube sits above its origin (rises from it) rather than hanging below it. */
    private static boolean rises(ModelPart part) {
        // A cube whose maxY is at or below 0.01 lies entirely on the negative-Y side of its
        // origin.
        return part.cubes.getFirst().maxY <= 0.01F;
    }

    /** Tapers cube {@code index} toward the <em>far</em> end of a part: from {@code near} at its
     *  origin to {@code far} at its tip, whichever way the part points. Checks {@code maxY},
     *  since some parts rise from their origin and others hang below it. */
    public static void taperFar(ModelPart part, int index, float near, float far) {
        // For rising parts the far end is at minY, so near and far are swapped to match taper's
        // top and bottom.
        if (rises(part)) taper(part, index, far, near); else taper(part, index, near, far);
    }

    /** Tapers a part's stem to a point at its tip. */
    public static void point(ModelPart part) {
        taperFar(part, 0, 1.0F, 0.12F);
    }

    /** Tapers cube {@code index}'s faces so it narrows along its <em>Z</em> axis, e.g. a toe
     *  coming to a claw. */
    public static void taperZ(ModelPart part, int index, float tipScale, float baseScale) {
        ModelPart.Cube cube = part.cubes.get(index);
        float cx = (cube.minX + cube.maxX) / 2.0F;
        float lenZ = Math.max(0.0001F, cube.maxZ - cube.minZ);
        Set<Vector3f> seen = Collections.newSetFromMap(new IdentityHashMap<>());

        for (ModelPart.Polygon polygon : cube.polygons) {
            for (ModelPart.Vertex vertex : polygon.vertices) {
                Vector3f pos = vertex.pos;
                if (seen.add(pos)) {
                    float t = Mth.clamp((pos.z - cube.minZ) / lenZ, 0.0F, 1.0F);
                    float s = Mth.lerp(t, tipScale, baseScale);
                    pos.x = cx + (pos.x - cx) * s;
                    // Y shrinks toward maxY, so that face stays in place while the cube narrows.
                    pos.y = cube.maxY + (pos.y - cube.maxY) * s;
                }
            }
        }
    }

    /** Tapers cube {@code index}'s faces along its X axis, scaling its thickness (Y) and width (Z)
     *  separately from the near end to the far end. */
    public static void taperX(ModelPart part, int index, float nearY, float farY, float nearZ, float farZ) {
        ModelPart.Cube cube = part.cubes.get(index);
        float cz = (cube.minZ + cube.maxZ) / 2.0F;
        float lenX = Math.max(0.0001F, cube.maxX - cube.minX);
        Set<Vector3f> seen = Collections.newSetFromMap(new IdentityHashMap<>());

        for (ModelPart.Polygon polygon : cube.polygons) {
            for (ModelPart.Vertex vertex : polygon.vertices) {
                Vector3f pos = vertex.pos;
                if (seen.add(pos)) {
                    float t = Mth.clamp((pos.x - cube.minX) / lenX, 0.0F, 1.0F);
                    // Thickness is scaled from minY rather than from the centre, so the minY face
                    // stays level.
                    pos.y = cube.minY + (pos.y - cube.minY) * Mth.lerp(t, nearY, farY);
                    pos.z = cz + (pos.z - cz) * Mth.lerp(t, nearZ, farZ);
                }
            }
        }
    }

    /** Tapers a linear chain part — {@code first} with {@code next}, {@code next/next}, … children
     *  going deeper — from {@code from} at its root to {@code to} at the last link's tip. */
    public static void taperChain(ModelPart first, float from, float to) {
        int depth = 1;
        ModelPart at = first;
        while (at.hasChild("next")) { at = at.getChild("next"); depth++; }

        at = first;
        for (int i = 0; i < depth; i++) {
            // Adjacent links share the scale at their joint. For example, with 2 links from 1.0 to
            // 0.3, the first link runs 1.0 to 0.65 and the second 0.65 to 0.3.
            float near = Mth.lerp((float) i / depth, from, to);
            float far = Mth.lerp((float) (i + 1) / depth, from, to);
            taperFar(at, 0, near, far);
            if (at.hasChild("thorn")) point(at.getChild("thorn"));
            // There is no step past the last link, which has no "next" child.
            if (i + 1 < depth) at = at.getChild("next");
        }
    }

    /** Tapers every part of a branch: leaf parts to a point, the others by an amount picked
     *  from their cube's width. */
    public static void taperBranch(ModelPart branch) {
        branch.getAllParts().forEach(part -> {
            // Parts without cubes are skipped, because getFirst() would throw on an empty list.
            if (part.cubes.isEmpty()) return;
            float length = part.cubes.getFirst().maxX - part.cubes.getFirst().minX;
            // getAllParts includes the part itself, so a count of 1 means the part has no
            // children.
            boolean isTip = part.getAllParts().count() == 1;
            taperFar(part, 0, 1.0F, isTip ? 0.12F : length > 4.5F ? 0.80F : length > 3.5F ? 0.76F
                    : length > 2.5F ? 0.68F : 0.70F);
        });
    }
}
