package com.melvabex.worldgen.labyrinth;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The whole labyrinth: where every wall and every path stands, which way is
 * through, which passages are breathing, and what each cell holds.
 *
 * <p>It is built from cells, walls and gaps in walls. Between concentric walls
 * the ground is cut into cells; neighbouring cells are connected, then a
 * spanning tree decides which links stand open, then a few more walls come down
 * to make loops. Walls are drawn with a small wobble; that wobble is
 * deterministic, so {@link #column} always gives the same answer for the same
 * column.
 *
 * <p>Everything hangs off the seed: the heart, the number of walls, the
 * sectors, every tree fork, every gap.
 */
public final class LabyrinthLayout {

    /** Stone thickness of every wall. */
    public static final int WALL = 2;
    /** Distance from the start of one wall to the start of the next. */
    public static final int PITCH = 5;
    /** Radius (from the centre) of the clear glade in the heart. */
    public static final int GLADE = 10;

    /** Half-width of a gap through a wall, in blocks of arc. */
    private static final double GAP = 1.5;

    public enum Heart { TREE, SWORD, AXE, POND }

    public enum Kind { OUTSIDE, GLADE, PATH, WALL, BREATHING }

    /** What a cell contains. Decided here. */
    public enum Feature {
        NONE,
        REMAINS,
        REMAINS_AND_CHEST,
        WAYSTONE,
        STATUE,
        POND,
        CHEST
    }

    /**
     * What stands at one column. {@code ring} is -1 inside the glade and outside.
     * {@code outer} marks the outermost wall. {@code sector} is -1 except on paths.
     */
    public record Column(Kind kind, boolean onTheWay, boolean outer, int ring, int sector) {
        static final Column OUTSIDE_COLUMN = new Column(Kind.OUTSIDE, false, false, -1, -1);
        static final Column GLADE_COLUMN = new Column(Kind.GLADE, false, false, -1, -1);
    }

    /** One gap in a wall, by angle and width. */
    private record Gap(double angle, double halfWidth, boolean breathing) {}

    private final long seed;
    private final int rings;
    private final Heart heart;
    private final int[] sectors;
    private final double[] turn;       // per-ring rotation of the sector grid
    private final double[][] wobble;   // per-ring phases, for harmonics 2,3,7
    /** gaps[k] are the openings through wall k, which starts at {@code inner(k)}. */
    private final List<List<Gap>> gaps = new ArrayList<>();
    /** Open seams between a sector and the next one in its ring; true if breathing. */
    private final Map<Long, Boolean> radialPassages = new HashMap<>(); // cell(k,sector) -> breathing
    private final Set<Long> onTheWay = new HashSet<>();                // cell()
    private final Map<Long, Feature> features = new HashMap<>();       // cell()
    private final double entranceAngle;

    public LabyrinthLayout(final long seed) {
        this.seed = seed;
        // Every layout choice draws from this one stream in a fixed order. Adding, removing or
        // reordering a draw, including the unused fourth wobble phase, changes every labyrinth
        // made from an existing seed.
        final Random random = new Random(seed);

        this.rings = 4 + random.nextInt(3);
        final int roll = random.nextInt(100);
        // Uses enum order: 40% TREE, 25% SWORD, 20% AXE, 15% POND.
        this.heart = Heart.values()[roll < 40 ? 0
                : roll < 65 ? 1
                : roll < 85 ? 2 : 3];

        this.sectors = new int[rings];
        this.turn = new double[rings];
        // One row per wall, walls 0 to rings, the outermost included; sectors and turn have one
        // entry per ring of cells.
        this.wobble = new double[rings + 1][4];
        for (int ring = 0; ring <= rings; ring++) {
            for (int i = 0; i < wobble[ring].length; i++) {
                wobble[ring][i] = random.nextDouble() * Math.PI * 2.0;
            }
            gaps.add(new ArrayList<>());
        }
        for (int ring = 0; ring < rings; ring++) {
            final double middle = inner(ring) + WALL + GAP;
            // About one cell per 9 blocks of arc along the middle of the path. Ring 0: middle
            // 13.5, 2pi * 13.5 / 9 = 9.4, so 9 sectors; never fewer than 4.
            this.sectors[ring] = Math.max(4, (int) (Math.PI * 2.0 * middle / 9.0));
            this.turn[ring] = random.nextDouble() * Math.PI * 2.0;
        }

        // Connect every cell to its neighbours.
        final Map<Long, List<long[]>> edges = new HashMap<>();   // from -> [to]
        final Map<Long, Double> gapAt = new HashMap<>();
        for (int ring = 0; ring < rings; ring++) {
            for (int s = 0; s < sectors[ring]; s++) {
                link(edges, cell(ring, s), cell(ring, (s + 1) % sectors[ring]), -1, gapAt);
                if (ring + 1 < rings) {
                    final double outerR = inner(ring + 1);
                    for (int t = 0; t < sectors[ring + 1]; t++) {
                        final double[] span = overlap(ring, s, ring + 1, t);
                        if (span == null) continue;
                        final double arcLen = (span[1] - span[0]) * outerR;
                        // A link between rings needs at least 5 blocks of shared arc at the wall,
                        // enough for a gap 2 * GAP = 3 wide.
                        if (arcLen >= 5.0) {
                            link(edges, cell(ring, s), cell(ring + 1, t),
                                    (span[0] + span[1]) / 2.0, gapAt);
                        }
                    }
                }
            }
        }

        // The entrance through the outer wall, and the opening into the glade.
        final int entrySector = random.nextInt(sectors[rings - 1]);
        final long entryCell = cell(rings - 1, entrySector);
        this.entranceAngle = centreAngle(rings - 1, entrySector);
        gaps.get(rings).add(new Gap(entranceAngle, GAP / outerRadius(), false));
        // Indexes ring 0 with an outer-ring sector number; floorMod keeps the result in range when
        // the -1 draw goes below zero.
        final int heartSector = Math.floorMod(entrySector + sectors[0] / 2
                + random.nextInt(3) - 1, sectors[0]);
        final long heartCell = cell(0, heartSector);
        gaps.get(0).add(new Gap(centreAngle(0, heartSector), GAP / Math.max(1, inner(0)), false));

        // Spanning tree (recursive backtracker) decides which links stand open.
        final Set<Long> visited = new HashSet<>();
        final Map<Long, Long> parent = new HashMap<>();
        final Map<Long, Integer> degree = new HashMap<>();
        final Set<Long> treeEdge = new HashSet<>();
        final Deque<Long> stack = new ArrayDeque<>();
        // The backtracker starts at the entrance, so the parent links lead from any cell back to
        // it.
        stack.push(entryCell);
        visited.add(entryCell);
        while (!stack.isEmpty()) {
            final long here = stack.peek();
            final List<long[]> options = new ArrayList<>();
            for (final long[] next : edges.getOrDefault(here, List.of())) {
                if (!visited.contains(next[0])) options.add(next);
            }
            if (options.isEmpty()) {
                stack.pop();
                continue;
            }
            final long[] next = options.get(random.nextInt(options.size()));
            visited.add(next[0]);
            parent.put(next[0], here);
            open(here, next[0], gapAt, false);
            treeEdge.add(edge(here, next[0]));
            degree.merge(here, 1, Integer::sum);
            degree.merge(next[0], 1, Integer::sum);
            stack.push(next[0]);
        }
        // The entrance and heart cells also count their openings to the outside and to the glade.
        degree.merge(entryCell, 1, Integer::sum);
        degree.merge(heartCell, 1, Integer::sum);

        // Loops: a few more walls come down, as breathing passages.
        final List<long[]> extra = new ArrayList<>();
        for (final var entry : edges.entrySet()) {
            for (final long[] next : entry.getValue()) {
                if (entry.getKey() < next[0] && !treeEdge.contains(edge(entry.getKey(), next[0]))) {
                    extra.add(new long[] { entry.getKey(), next[0] });
                }
            }
        }
        // The extra links come out of hash-map order, so this separately seeded shuffle alone
        // picks the loops; it draws from its own Random and leaves the main stream untouched.
        Collections.shuffle(extra, new java.util.Random(seed ^ 0x5DEECE66DL));
        // Loops scale with the cell count: 60 cells give 6, and there are at least 2 whenever
        // enough spare links exist.
        final int loopCount = Math.max(2, visited.size() / 10);
        for (int i = 0; i < Math.min(loopCount, extra.size()); i++) {
            open(extra.get(i)[0], extra.get(i)[1], gapAt, true);
        }

        // The way: from the heart cell back up the tree to the entrance.
        for (Long here = heartCell; here != null; here = parent.get(here)) onTheWay.add(here);

        // And the things in the cells.
        final List<Long> deadEnds = new ArrayList<>();
        final List<Long> rest = new ArrayList<>();
        for (final long c : visited) {
            // The entrance and heart cells are left out here.
            if (c == entryCell || c == heartCell) continue;
            // Degree counts spanning-tree links only; a dead end may still have a breathing loop
            // opened into it.
            if (degree.getOrDefault(c, 0) <= 1) deadEnds.add(c);
            else if (!onTheWay.contains(c)) rest.add(c);
        }
        Collections.sort(deadEnds);
        Collections.sort(rest);
        // The hash-set walk above has no seeded order, so both lists are sorted first; only then
        // does a seeded shuffle give the same features for the same seed.
        Collections.shuffle(deadEnds, new java.util.Random(seed * 31 + 7));
        Collections.shuffle(rest, new java.util.Random(seed * 17 + 3));
        for (int i = 0; i < deadEnds.size(); i++) {
            features.put(deadEnds.get(i), switch (i % 3) {
                case 0 -> Feature.REMAINS_AND_CHEST;
                case 1 -> Feature.REMAINS;
                default -> Feature.CHEST;
            });
        }
        final Feature[] purposes = { Feature.STATUE, Feature.POND, Feature.WAYSTONE,
                Feature.WAYSTONE, Feature.CHEST, Feature.WAYSTONE };
        for (int i = 0; i < Math.min(purposes.length, rest.size()); i++) {
            features.put(rest.get(i), purposes[i]);
        }
        // The entrance cell always carries a waystone.
        features.putIfAbsent(entryCell, Feature.WAYSTONE);
    }

    // ------------------------------------------------------------------
    // Queries
    // ------------------------------------------------------------------

    public long seed() { return seed; }
    public int rings() { return rings; }
    public Heart heart() { return heart; }
    public double entranceAngle() { return entranceAngle; }
    public double outerRadius() { return inner(rings); }
    public int extent() { return (int) Math.ceil(outerRadius() + WALL + 1.0); }

    public Column column(final int dx, final int dz) {
        // Measured from the centre of the block, so a column is never exactly at the origin.
        final double x = dx + 0.5;
        final double z = dz + 0.5;
        final double r = Math.sqrt(x * x + z * z);
        final double phi = angle(Math.atan2(z, x));

        // Inside the clear glade the heart's own room stands.
        if (r < inner(0) + wobble(0, phi)) return Column.GLADE_COLUMN;

        for (int k = 0; k <= rings; k++) {
            final double wallInner = inner(k) + wobble(k, phi);
            // Not inside wall k's stone band.
            if (r < wallInner || r >= wallInner + WALL) {
                // Between wall k and wall k+1: a path, unless on a closed seam between sectors.
                if (k < rings && r >= wallInner + WALL && r < inner(k + 1) + wobble(k + 1, phi)) {
                    final int sector = sector(k, phi);
                    for (int side = 0; side < 2; side++) {
                        // Side 0 tests the seam before this sector, which is keyed by the previous
                        // sector; side 1 tests the seam after it.
                        final int s = side == 0 ? Math.floorMod(sector - 1, sectors[k]) : sector;
                        final double wallAngle = turn[k] + Math.PI * 2.0 * (s + 1) / sectors[k];
                        final double offset = arcAngle(phi, wallAngle) * r;
                        // Within 1 block of arc on either side of the seam line, giving a radial
                        // wall 2 blocks thick, the same as WALL.
                        if (offset < 1.0) {
                            final Boolean open = radialPassages.get(cell(k, s));
                            if (open == null) {
                                // A closed seam is a wall; it counts as on the way if either side is.
                                final boolean onPath = onTheWay.contains(cell(k, s))
                                        || onTheWay.contains(cell(k, (s + 1) % sectors[k]));
                                return new Column(Kind.WALL, onPath, false, k, -1);
                            }
                            if (open) return new Column(Kind.BREATHING, false, false, k, -1);
                        }
                    }
                    return new Column(Kind.PATH, onTheWay.contains(cell(k, sector)), false, k, sector);
                }
                continue;
            }

            // On a wall: is there a gap here?
            for (final Gap gap : gaps.get(k)) {
                if (arcAngle(phi, gap.angle()) < gap.halfWidth()) {
                    return new Column(gap.breathing() ? Kind.BREATHING : Kind.PATH,
                            false, k == rings, k, -1);
                }
            }
            final boolean beside = (k < rings && cellIsOnWay(k, phi))
                    || (k > 0 && cellIsOnWay(k - 1, phi));
            return new Column(Kind.WALL, beside, k == rings, k, -1);
        }
        // Beyond the outer wall.
        return Column.OUTSIDE_COLUMN;
    }

    /** The cells with features and what they hold, sorted by ring and sector. */
    public List<Placed> features() {
        final List<Placed> out = new ArrayList<>();
        for (final var entry : features.entrySet()) {
            final int ring = (int) (entry.getKey() >> 16);
            final int sector = (int) (entry.getKey() & 0xFFFF);
            // The middle of the path: 3.5 blocks past the wall's inner face.
            final double radius = inner(ring) + WALL + GAP;
            final double phi = centreAngle(ring, sector);
            out.add(new Placed(entry.getValue(),
                    (int) Math.floor(Math.cos(phi) * radius),
                    (int) Math.floor(Math.sin(phi) * radius),
                    phi, ring, sector, onTheWay.contains(entry.getKey())));
        }
        out.sort((p, q) -> p.ring != q.ring ? Integer.compare(p.ring, q.ring)
                : Integer.compare(p.sector, q.sector));
        return out;
    }

    /** A placed feature. {@code ring} is 0 next to the glade, larger toward the entrance. */
    public record Placed(Feature feature, int dx, int dz, double angle,
                         int ring, int sector, boolean onTheWay) {}

    /** Total number of cells over all rings. */
    public int cells() {
        int n = 0;
        for (int k = 0; k < rings; k++) n += sectors[k];
        return n;
    }

    /** Cells on the way from the entrance to the heart. */
    public int cellsOnTheWay() { return onTheWay.size(); }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    private static double inner(final int ring) { return GLADE + ring * PITCH; }

    /**
     * Amplitudes sum to 0.95, so a wall moves under one block either way. Walls start 5 apart and
     * are 2 thick, so a path stays over 1 block wide even where neighbours bend toward each other.
     */
    private double wobble(final int ring, final double phi) {
        final double[] p = wobble[ring];
        return 0.45 * Math.sin(2 * phi + p[0])
                + 0.30 * Math.sin(3 * phi + p[1])
                + 0.20 * Math.sin(7 * phi + p[2]);
    }

    private static double arcAngle(final double a, final double b) {
        // Shortest angle between a and b, always in [0, pi].
        final double d = Math.abs(angle(a - b));
        return Math.min(d, Math.PI * 2.0 - d);
    }

    private static double angle(final double a) {
        final double full = Math.PI * 2.0;
        // Java's % keeps the sign of a, so full is added once more to bring negatives into [0,
        // 2pi).
        return ((a % full) + full) % full;
    }

    private int sector(final int ring, final double phi) {
        final double turned = angle(phi - turn[ring]);
        // floorMod folds a rounding result equal to the sector count back to 0.
        return Math.floorMod((int) Math.floor(turned * sectors[ring] / (Math.PI * 2.0)), sectors[ring]);
    }

    private double centreAngle(final int ring, final int sector) {
        return angle(turn[ring] + Math.PI * 2.0 * (sector + 0.5) / sectors[ring]);
    }

    private boolean cellIsOnWay(final int ring, final double phi) {
        return onTheWay.contains(cell(ring, sector(ring, phi)));
    }

    private double[] overlap(final int ring, final int sector, final int outer, final int other) {
        final double a0 = turn[ring] + Math.PI * 2.0 * sector / sectors[ring];
        final double a1 = a0 + Math.PI * 2.0 / sectors[ring];
        final double b0 = turn[outer] + Math.PI * 2.0 * other / sectors[outer];
        final double b1 = b0 + Math.PI * 2.0 / sectors[outer];
        // Moves the outer sector's span by a full turn either way, so spans that cross 0 are still
        // matched; the first overlap found is returned.
        for (int shift = -1; shift <= 1; shift++) {
            final double m0 = b0 + shift * Math.PI * 2.0;
            final double m1 = b1 + shift * Math.PI * 2.0;
            final double lo = Math.max(a0, m0);
            final double hi = Math.min(a1, m1);
            if (hi > lo) return new double[] { lo, hi };
        }
        return null;
    }

    private static long cell(final int ring, final int sector) {
        // A cell key packs the ring above the low 16 bits and the sector into them; every decode
        // uses >> 16 and & 0xFFFF, so a sector must stay below 65536.
        return ((long) ring << 16) | sector;
    }

    private static long edge(final long a, final long b) {
        // Unordered pair key: edge(a, b) equals edge(b, a), so a link is found whichever cell it
        // was opened from.
        return Math.min(a, b) * 1000003L + Math.max(a, b);
    }

    private static void link(final Map<Long, List<long[]>> edges, final long a, final long b,
                             final double gapAngle, final Map<Long, Double> gapAt) {
        if (a == b) return;
        edges.computeIfAbsent(a, k -> new ArrayList<>()).add(new long[] { b });
        edges.computeIfAbsent(b, k -> new ArrayList<>()).add(new long[] { a });
        // Only links between rings get a gap angle; seams inside a ring are stored in
        // radialPassages by open() and need none.
        if (gapAngle >= 0 || (a >> 16) != (b >> 16)) gapAt.put(edge(a, b), gapAngle);
    }

    private void open(final long a, final long b, final Map<Long, Double> gapAt,
                      final boolean breathing) {
        final int rA = (int) (a >> 16);
        final int rB = (int) (b >> 16);
        if (rA == rB) {
            // The seam between two sectors of one ring: that radial wall comes down.
            // The seam is stored under the sector it follows, counting around the wrap.
            final int sA = (int) (a & 0xFFFF);
            final int sB = (int) (b & 0xFFFF);
            final int sectors = this.sectors[rA];
            final int first = Math.floorMod(sB - sA, sectors) == 1 ? sA : sB;
            // The seam after sector s lies at turn + 2pi(s+1)/n, so it is keyed by s; for sectors
            // n-1 and 0 the wrap makes n-1 the first.
            radialPassages.put(cell(rA, first), breathing);
        } else {
            final double angle = gapAt.get(edge(a, b));
            final int wall = Math.max(rA, rB);
            // GAP is a length of arc, so dividing by the radius gives radians: at wall 1 (radius
            // 15) the half-width is 0.1.
            gaps.get(wall).add(new Gap(angle(angle), GAP / inner(wall), breathing));
        }
    }
}
