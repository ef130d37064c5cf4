// Stand-in for Minecraft's Shapes (the real one is not served here): unions of boxes, no voxel maths.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static final VoxelShape INFINITY = new VoxelShape(List.of(AABB.INFINITE));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x0 > x1 || y0 > y1 || z0 > z1) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return create(x0, y0, z0, x1, y1, z1);
    }
    public static VoxelShape create(double x0, double y0, double z0, double x1, double y1, double z1) {
        return x1 - x0 < 1.0E-7 || y1 - y0 < 1.0E-7 || z1 - z0 < 1.0E-7 ? EMPTY : new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }
    public static VoxelShape create(AABB b) { return create(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ); }
    /**
     * Boxes are only concatenated, never merged, so overlapping parts stay separate and toAabbs
     * returns every input box; Minecraft fuses a union into one voxel shape, so its toAabbs can
     * differ.
     */
    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        List<AABB> l = a.boxes();
        l.addAll(b.boxes());
        return new VoxelShape(l);
    }
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape s = first;
        for (VoxelShape o : others) s = or(s, o);
        return s;
    }
    /** OR and the non-empty checks are exact; other operations keep the first shape (plain stand-in). */
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op == BooleanOp.OR) return or(a, b);
        if (op == BooleanOp.AND) {
            List<AABB> l = new ArrayList<>();
            for (AABB x : a.toAabbs()) for (AABB y : b.toAabbs()) if (x.intersects(y)) l.add(x.intersect(y));
            return new VoxelShape(l);
        }
        return a;
    }

    @FunctionalInterface
    public interface DoubleLineConsumer {
        void consume(double x0, double y0, double z0, double x1, double y1, double z1);
    }
}
