package com.melvabex.worldgen;

import com.melvabex.registry.ModBlocks;
import com.melvabex.worldgen.block.AncientFruitBlock;
import com.melvabex.worldgen.block.AncientLeavesBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * Raises an ancient tree: a trunk of three twisting strands, buttress
 * roots, several boughs, and a leaf cloud at the end of each bough and
 * on top, with fruit hung beneath the clouds. Ordinary trees it
 * overlaps are noted in a shared {@link ForeignTrees} and cleared once
 * the tree is done.
 */
public final class AncientTree {

    private AncientTree() {
    }

    /**
     * @param foot the surface block the trunk rises from
     * @param kind the leaf kind used for every leaf of this tree
     * @return the ground positions under the root ends
     */
    public static List<BlockPos> grow(WorldGenLevel level, BoundingBox chunk, BoundingBox support,
            BlockPos foot, RandomSource random, AncientLeavesBlock.Kind kind) {
        // The ledger is filled while the tree is built, and the overlapped trees are cleared only
        // at the end, after every ancient block is in place.
        ForeignTrees trees = new ForeignTrees(level, support);

        // Height is 15 to 20. Each layer twists the strands by 0.18 to 0.28 radians. The random
        // phase is shared by the trunk, roots and boughs, so roots and boughs start between the
        // strands' angles.
        int height = 15 + random.nextInt(6);
        double turn = 0.18 + random.nextDouble() * 0.10;
        double phase = random.nextDouble() * Math.PI * 2;

        BlockState wood = ModBlocks.ANCIENT_LOG.get().defaultBlockState();
        BlockState canopy =
                ModBlocks.ANCIENT_LEAVES.get().defaultBlockState().setValue(AncientLeavesBlock.KIND, kind);
        BlockState plum = ModBlocks.ANCIENT_FRUIT.get().defaultBlockState();

        // note ordinary trees in a column of radius 3 around the trunk,
        // up to the trunk's height
        for (int dy = 0; dy < height; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos pos = foot.offset(dx, dy, dz);
                    if (dx * dx + dz * dz <= 9 && chunk.isInside(pos)) {
                        trees.note(pos);
                    }
                }
            }
        }

        // 1. trunk - three strands that wind round one another, laid as
        // overlapping balls that draw closer and thinner towards the top
        for (int dy = 0; dy < height; dy++) {
            // With height 16 at dy 8, frac is 0.5, so reach is 1.25 and thickness is 0.975. The
            // top layer never quite reaches 0.8.
            double frac = dy / (double) height;
            double reach = Mth.lerp(frac, 1.7, 0.8);
            double thickness = Mth.lerp(frac, 1.15, 0.8);
            for (int k = 0; k < 3; k++) {
                // The three strands stay 120 degrees apart and all turn by the same amount per
                // layer.
                double angle = phase + k * Math.PI * 2 / 3 + dy * turn;
                double x = foot.getX() + 0.5 + Math.cos(angle) * reach;
                double z = foot.getZ() + 0.5 + Math.sin(angle) * reach;
                ball(level, chunk, trees, x, foot.getY() + dy, z, thickness,
                        wood.setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y));
            }
        }

        // 2. buttress roots sloping down into the ground
        List<BlockPos> rootEnds = new ArrayList<>();
        // There are 5 to 7 roots, spread evenly with up to 0.4 radians of jitter.
        int rootCount = 5 + random.nextInt(3);
        for (int i = 0; i < rootCount; i++) {
            double angle = phase + i * Math.PI * 2 / rootCount + random.nextDouble() * 0.4;
            int length = 5 + random.nextInt(4);
            double x = foot.getX() + 0.5;
            double z = foot.getZ() + 0.5;
            // A root starts 1.5 above the foot and drops 0.5 per step for two steps, then 0.35. At
            // length 8 it drops 1.0 + 6 * 0.35 = 3.1, ending about 1.6 below the foot.
            double y = foot.getY() + 1.5;
            for (int step = 0; step < length; step++) {
                x += Math.cos(angle);
                z += Math.sin(angle);
                y -= step < 2 ? 0.5 : 0.35;
                angle += (random.nextDouble() - 0.5) * 0.35;
                // The log axis follows the current heading: mostly along x gives X, otherwise Z.
                ball(level, chunk, trees, x, y, z, step < 2 ? 1.3 : 0.8,
                        wood.setValue(RotatedPillarBlock.AXIS,
                                Math.abs(Math.cos(angle)) > 0.7 ? Direction.Axis.X : Direction.Axis.Z));
            }
            // The end is reported at foot height, not at the root's depth. The caller searches up
            // and down from it.
            rootEnds.add(BlockPos.containing(x, foot.getY(), z));
        }

        // 3. boughs reaching outward and up; each end carries a leaf
        // cloud, and one more cloud sits on top of the trunk
        List<Vec3> crowns = new ArrayList<>();
        // There are 4 to 6 boughs, starting 55% to 85% of the way up the trunk.
        int branchCount = 4 + random.nextInt(3);
        for (int i = 0; i < branchCount; i++) {
            double outward = phase + i * Math.PI * 2 / branchCount + random.nextDouble() * 0.5;
            double sink = foot.getY() + height * (0.55 + random.nextDouble() * 0.3);
            double x = foot.getX() + 0.5;
            double z = foot.getZ() + 0.5;
            int length = 6 + random.nextInt(4);
            for (int step = 0; step < length; step++) {
                x += Math.cos(outward) * 0.9;
                z += Math.sin(outward) * 0.9;
                // length / 2 is integer division. At length 7, three steps climb 0.6 and four
                // climb 0.25, for 2.8 in all.
                sink += step < length / 2 ? 0.6 : 0.25;
                ball(level, chunk, trees, x, sink, z, step < 2 ? 1.0 : 0.7,
                        wood.setValue(RotatedPillarBlock.AXIS,
                                Math.abs(Math.cos(outward)) > 0.7 ? Direction.Axis.X : Direction.Axis.Z));
            }
            crowns.add(new Vec3(x, sink + 1, z));
        }
        crowns.add(new Vec3(foot.getX() + 0.5, foot.getY() + height + 1, foot.getZ() + 0.5));

        // 4. leaf clouds and the plums beneath them
        for (Vec3 crown : crowns) {
            // The main cloud has radius 3.5 to 5 and half-height 2. A second cloud sits 1.8
            // higher, shifted up to half a block, with 60% of the radius.
            double radius = 3.5 + random.nextDouble() * 1.5;
            cloud(level, chunk, trees, crown, radius, 2.0, canopy, random);
            cloud(level, chunk, trees, crown.add(random.nextDouble() - 0.5, 1.8, random.nextDouble() - 0.5),
                    radius * 0.6, 1.4, canopy, random);

            // a plum hangs in air directly under an ancient leaf block
            for (int i = 0; i < 3; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                double distance = radius * (0.4 + random.nextDouble() * 0.5);
                BlockPos under =
                        BlockPos.containing(crown.x + Math.cos(angle) * distance, crown.y - 2,
                                crown.z + Math.sin(angle) * distance);
                for (int drop = 0; drop < 4; drop++) {
                    BlockPos spot = under.below(drop);
                    if (chunk.isInside(spot) && level.getBlockState(spot).isAir()
                            && level.getBlockState(spot.above()).is(ModBlocks.ANCIENT_LEAVES.get())) {
                        level.setBlock(spot, plum, 2);
                        break;
                    }
                }
            }
        }

        trees.clear();
        return rootEnds;
    }

    /**
     * Cells are tested by their centres, measured from the floored ball centre. So a radius under
     * 1 can still fill a single block.
     */
    private static void ball(WorldGenLevel level, BoundingBox chunk, ForeignTrees trees, double cx, double cy,
            double cz, double radius, BlockState state) {
        int r = Mth.ceil(radius);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    // distance is measured from the block centre
                    double px = Math.floor(cx) + dx + 0.5;
                    double py = Math.floor(cy) + dy + 0.5;
                    double pz = Math.floor(cz) + dz + 0.5;
                    double ddx = px - cx;
                    double ddy = py - cy;
                    double ddz = pz - cz;
                    if (ddx * ddx + ddy * ddy + ddz * ddz <= radius * radius || dx == 0 && dy == 0 && dz == 0) {
                        place(level, chunk, trees, BlockPos.containing(cx + dx, cy + dy, cz + dz), state, true);
                    }
                }
            }
        }
    }

    /**
     * A leaf cloud: an ellipsoid (wider than tall) whose outer shell is
     * thinned by position-seeded noise. Cells of the cloud left without
     * a leaf are still noted in the shared ledger.
     */
    private static void cloud(WorldGenLevel level, BoundingBox chunk, ForeignTrees trees, Vec3 centre,
            double radius, double half, BlockState state, RandomSource random) {
        int r = Mth.ceil(radius);
        int h = Mth.ceil(half);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -h; dy <= h; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    // d is the normalised ellipsoid distance. Unlike ball, it uses integer
                    // offsets, not block centres.
                    double d = (dx * dx + dz * dz) / (radius * radius) + (dy * dy) / (half * half);
                    long h3 = Mth.getSeed((int) centre.x + dx, (int) centre.y + dy, (int) centre.z + dz);
                    BlockPos pos =
                            BlockPos.containing(centre.x + dx, centre.y + dy, centre.z + dz);
                    // The core below 0.7 is always filled. In the shell, a cell is kept unless
                    // bits 16 and 17 of its position hash are both zero, so about three in four
                    // are kept, the same way on every run.
                    if (d <= 1.0 && (d < 0.7 || (h3 >>> 16 & 3) != 0)) {
                        place(level, chunk, trees, pos, state, false);
                    } else if (d <= 1.0 && chunk.isInside(pos)) {
                        trees.note(pos);
                    }
                }
            }
        }
    }

    /**
     * Places a block the tree owns on air, replaceable blocks, plants
     * or ordinary trees; wood may also replace ancient leaves, dirt and
     * the labyrinth path. Ordinary trees found here are noted in the
     * ledger for clearing.
     */
    private static void place(WorldGenLevel level, BoundingBox chunk, ForeignTrees trees, BlockPos pos,
            BlockState state, boolean firm) {
        // Writes outside the chunk box are dropped silently.
        if (!chunk.isInside(pos)) {
            return;
        }
        BlockState existing = level.getBlockState(pos);
        // The ledger reads the block at pos, so it must be noted before setBlock overwrites it.
        boolean otherTree = ForeignTrees.isOrdinaryTree(existing);
        if (otherTree) {
            trees.note(pos);
        }
        boolean plant = existing.getBlock() instanceof BushBlock;
        // Leaves (firm false) never replace dirt, the path or ancient leaves. Only wood does.
        if (existing.isAir() || existing.canBeReplaced() || plant || otherTree
                || firm && (existing.is(ModBlocks.ANCIENT_LEAVES.get()) || existing.is(BlockTags.DIRT)
                        || existing.is(ModBlocks.LABYRINTH_PATH.get()))) {
            level.setBlock(pos, state, 2);
        }
    }
}
