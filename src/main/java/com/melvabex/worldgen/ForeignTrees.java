/*
 * Removes ordinary logs and leaves that one ancient tree overlaps, then repairs the loose leaves
 * that lost support. Callers call note() for each position the tree touches, then clear() once: it
 * floods from the noted logs to every log joined through the 26 neighbours, gathers non-persistent
 * leaves within HOLD face steps of that wood or the noted leaves, turns the wood and noted leaves
 * to air, and recomputes the gathered leaves' distances from whatever logs and leaves still border
 * them, removing those left farther than HOLD. Every read and write is limited to the writable
 * box.
 */
package com.melvabex.worldgen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Collects the ordinary trees an ancient tree overlaps and removes
 * them: the noted logs together with the wood connected to them, and
 * the noted leaves. Natural leaves left nearby are then either given a
 * new distance from the remaining support or removed.
 */
public final class ForeignTrees {

    /**
     * Caps the log flood; the size check runs once per dequeued log, and one log can add up to 26
     * neighbours, so the set can overshoot 2048.
     */
    private static final int MAX_LOGS = 2_048;
    /**
     * Both the farthest face-step distance from removed blocks at which leaves are gathered and
     * the largest distance a repaired leaf may keep; gathered leaves that would need more are
     * removed.
     */
    private static final int HOLD = 6;

    private final WorldGenLevel level;
    private final BoundingBox writable;
    private final Set<BlockPos> logs = new HashSet<>();
    private final Set<BlockPos> leaves = new HashSet<>();

    public ForeignTrees(WorldGenLevel level, BoundingBox writable) {
        this.level = level;
        this.writable = writable;
    }

    /**
     * The given chunk plus its eight neighbours, over the full build
     * height.
     */
    public static BoundingBox around(WorldGenLevel level, int chunkX, int chunkZ) {
        // Shift binds looser than minus, so chunk 0 gives x and z from -16 to 31, 48 blocks
        // across; the top build height is exclusive, hence the minus one.
        return new BoundingBox(
                chunkX - 1 << 4,
                level.getMinBuildHeight(),
                chunkZ - 1 << 4,
                (chunkX + 2 << 4) - 1,
                level.getMaxBuildHeight() - 1,
                (chunkZ + 2 << 4) - 1);
    }

    public static boolean isOrdinaryTree(BlockState state) {
        return state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES);
    }

    /** Records the block at pos if it is an ordinary log or leaf inside the writable box. */
    public void note(BlockPos pos) {
        // Positions outside the box are ignored; stored positions are made immutable so a mutable
        // cursor passed in cannot change a set key.
        if (!writable.isInside(pos)) {
            return;
        }
        BlockState state = level.getBlockState(pos);
        // A block tagged both as log and leaves is recorded as a log only.
        if (state.is(BlockTags.LOGS)) {
            logs.add(pos.immutable());
        } else if (state.is(BlockTags.LEAVES)) {
            leaves.add(pos.immutable());
        }
    }

    public boolean isEmpty() {
        return logs.isEmpty() && leaves.isEmpty();
    }

    public void clear() {
        // With nothing noted, clear() changes nothing, including no leaf repair.
        if (isEmpty()) {
            return;
        }

        Set<BlockPos> wood = new HashSet<>(logs);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(logs);
        while (!queue.isEmpty() && wood.size() < MAX_LOGS) {
            BlockPos pos = queue.poll();
            for (BlockPos near : BlockPos.betweenClosed(
                    pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
                // Skips positions outside the box, ones already collected, and anything not tagged
                // as a log.
                if (!writable.isInside(near)
                        || wood.contains(near)
                        || !level.getBlockState(near).is(BlockTags.LOGS)) {
                    continue;
                }
                BlockPos found = near.immutable();
                wood.add(found);
                queue.add(found);
            }
        }

        // Maps each position to its face-step distance from the removed blocks; every collected
        // log and noted leaf is a source at 0.
        Map<BlockPos, Integer> loose = new HashMap<>();
        queue.clear();
        for (BlockPos pos : wood) {
            loose.put(pos, 0);
            queue.add(pos);
        }
        for (BlockPos pos : leaves) {
            loose.putIfAbsent(pos, 0);
            queue.add(pos);
        }

        List<BlockPos> gathered = new ArrayList<>();
        // Breadth-first walk through natural leaves only; containsKey keeps each position to one
        // visit, and nothing spreads from distance HOLD, so gathered leaves lie 1 to 6 steps out.
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int steps = loose.get(pos);
            if (steps >= HOLD) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (!writable.isInside(next) || loose.containsKey(next)) {
                    continue;
                }
                if (!isNaturalLeaves(level.getBlockState(next))) {
                    continue;
                }
                loose.put(next, steps + 1);
                queue.add(next);
                gathered.add(next);
            }
        }

        // Only positions that still hold a log, or below a leaf, are turned to air.
        for (BlockPos pos : wood) {
            if (level.getBlockState(pos).is(BlockTags.LOGS)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
            }
        }
        for (BlockPos pos : leaves) {
            if (level.getBlockState(pos).is(BlockTags.LEAVES)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
            }
        }

        // For each gathered leaf, a starting distance comes from neighbours outside the gathered
        // set: an adjacent log gives 1, an adjacent leaf with distance d gives d + 1. For example,
        // a gathered leaf beside a surviving leaf of distance 2 starts at 3.
        Set<BlockPos> gatheredSet = new HashSet<>(gathered);
        Map<BlockPos, Integer> held = new HashMap<>();
        List<ArrayDeque<BlockPos>> byDistance = new ArrayList<>();
        for (int i = 0; i <= HOLD; i++) {
            byDistance.add(new ArrayDeque<>());
        }

        for (BlockPos pos : gathered) {
            // HOLD + 1 means no support found yet.
            int best = HOLD + 1;
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (gatheredSet.contains(next) || !writable.isInside(next)) {
                    continue;
                }
                BlockState state = level.getBlockState(next);
                if (state.is(BlockTags.LOGS)) {
                    best = 1;
                } else if (state.getBlock() instanceof LeavesBlock
                        && state.hasProperty(LeavesBlock.DISTANCE)) {
                    best = Math.min(best, state.getValue(LeavesBlock.DISTANCE) + 1);
                }
            }
            if (best <= HOLD) {
                held.put(pos, best);
                byDistance.get(best).add(pos);
            }
        }

        // Buckets run in increasing order and pass distance + 1 to gathered neighbours with a
        // larger value; stale bucket entries whose held value has since dropped are skipped, and
        // leaves at HOLD do not spread.
        for (int distance = 1; distance <= HOLD; distance++) {
            for (BlockPos pos : byDistance.get(distance)) {
                if (held.get(pos) != distance || distance == HOLD) {
                    continue;
                }
                for (Direction direction : Direction.values()) {
                    BlockPos next = pos.relative(direction);
                    if (gatheredSet.contains(next)
                            && held.getOrDefault(next, HOLD + 1) > distance + 1) {
                        held.put(next, distance + 1);
                        byDistance.get(distance + 1).add(next);
                    }
                }
            }
        }

        // Only the gathered leaves are touched: unsupported ones go,
        // the rest take their new distance.
        for (BlockPos pos : gathered) {
            BlockState state = level.getBlockState(pos);
            Integer distance = held.get(pos);
            // A leaf no path reached within HOLD is turned to air.
            if (distance == null) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
            } else if (state.getValue(LeavesBlock.DISTANCE) != distance) {
                level.setBlock(pos, state.setValue(LeavesBlock.DISTANCE, distance), 2);
            }
        }
    }

    /**
     * Persistent leaves never count, so they are neither gathered nor repaired.
     */
    private static boolean isNaturalLeaves(BlockState state) {
        return state.getBlock() instanceof LeavesBlock
                && state.hasProperty(LeavesBlock.PERSISTENT)
                && state.hasProperty(LeavesBlock.DISTANCE)
                && !state.getValue(LeavesBlock.PERSISTENT);
    }
}
