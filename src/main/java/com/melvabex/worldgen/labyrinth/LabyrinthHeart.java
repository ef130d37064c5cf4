/*
 * Decorates the centre of the maze around one point at the centre's height: a stone ring, a rose
 * ring inside it, and a keeper tablet beside the entrance direction, then one set piece chosen by
 * layout.heart(). Most writes go through LabyrinthPiece.set with box, and the direct setBlock
 * calls check box themselves. One facing, derived from the layout's entrance angle, orients the
 * tablet, the relic blocks and the chests, and it also decides on which side each chest and the
 * pond gate go.
 */
package com.melvabex.worldgen.labyrinth;

import com.melvabex.registry.ModBlocks;
import com.melvabex.worldgen.AncientTree;
import com.melvabex.worldgen.block.AncientLeavesBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

// 迷宮中心：石環、薔薇環、守衛石碑，再依佈局放古樹、劍、斧或池塘，各附一個寶箱。
public final class LabyrinthHeart {

    private LabyrinthHeart() {}

    /**
     * Every ring is placed at centre's y, so centre must be the ground-level block where grass is
     * expected just below.
     */
    public static void build(WorldGenLevel level, BoundingBox box, BoundingBox writable,
                             LabyrinthLayout layout, BlockPos centre, RandomSource random) {
        // 中心的石環：每三塊疊高一格。
        int ring = 14;
        for (int i = 0; i < ring; i++) {
            // The angle step is 2π/14 with a 0.2 offset, and radius 7.5 is floored. For i = 0 the
            // angle is 0.2, giving cos 0.98·7.5 = 7.35 → 7 and sin 0.199·7.5 = 1.49 → 1, so the
            // offset is (7, 0, 1).
            double angle = Math.PI * 2 * i / ring + 0.2;
            BlockPos p = centre.offset(Mth.floor(Math.cos(angle) * 7.5), 0, Mth.floor(Math.sin(angle) * 7.5));
            LabyrinthPiece.set(level, box, p, LabyrinthPiece.mixedStone(p));
            // For i = 0, 3, 6, 9 and 12 the stone is stacked two high, five pillars in all.
            if (i % 3 == 0) LabyrinthPiece.set(level, box, p.above(), LabyrinthPiece.mixedStone(p.above()));
        }

        // 薔薇環：只種在草地上可替換的格子。
        int rosesRing = 10;
        for (int i = 0; i < rosesRing; i++) {
            double angle = Math.PI * 2 * i / rosesRing + 0.5;
            BlockPos p = centre.offset(Mth.floor(Math.cos(angle) * 5.5), 0, Mth.floor(Math.sin(angle) * 5.5));
            // Roses bypass LabyrinthPiece.set, so the box check is done here. Flag 2 sends the
            // change to clients without neighbour updates.
            if (!box.isInside(p) || !level.getBlockState(p).canBeReplaced() || !level.getBlockState(p.below()).is(Blocks.GRASS_BLOCK)) {
                continue;
            }
            level.setBlock(p, ModBlocks.WAYROSE.get().defaultBlockState(), 2);
        }

        // 守衛石碑：立在入口方向旁邊一點，面朝入口。
        double gate = layout.entranceAngle();
        // Turning 0.5 rad off the entrance angle and using radius 6 places the tablet between the
        // rose ring (5.5) and the stone ring (7.5), beside the way in rather than blocking it.
        double side = gate + 0.5;
        BlockPos sign = centre.offset(Mth.floor(Math.cos(side) * 6.0), 0, Mth.floor(Math.sin(side) * 6.0));
        // Snaps the entrance angle to the closest horizontal direction; for example, gate 0 gives
        // (1, 0, 0), which is EAST.
        Direction signFacing =
                Direction.getNearest(Math.cos(gate), 0.0, Math.sin(gate));
        LabyrinthPiece.set(level, box, sign, ModBlocks.KEEPER_COBBLE.get().defaultBlockState());
        LabyrinthPiece.set(level, box, sign.above(),
                ModBlocks.KEEPER_TABLET.get().defaultBlockState()
                        .setValue(TabletBlock.FACING, signFacing));

        // Any heart value without a case below adds nothing beyond the rings and the tablet.
        switch (layout.heart()) {
            case TREE -> {
                // 長一棵隨機種類的古樹，樹根旁的草地上種心木。
                AncientLeavesBlock.Kind[] ancients = AncientLeavesBlock.Kind.values();
                AncientLeavesBlock.Kind species = ancients[random.nextInt(ancients.length)];
                // Each position returned by grow gets one random horizontal neighbour tried for
                // heartwood, and only a replaceable cell inside box that sits on grass takes it.
                for (BlockPos sapling : AncientTree.grow(
                        level, box, writable, centre, random, species)) {
                    BlockPos flower = sapling.relative(
                            Direction.Plane.HORIZONTAL.getRandomDirection(random));
                    if (box.isInside(flower) && level.getBlockState(flower).canBeReplaced()
                            && level.getBlockState(flower.below()).is(Blocks.GRASS_BLOCK)) {
                        level.setBlock(flower, ModBlocks.HEARTWOOD.get().defaultBlockState(), 2);
                        level.scheduleTick(flower, ModBlocks.HEARTWOOD.get(), 20);
                    }
                }
                // The chest goes three blocks from the centre toward the entrance side.
                chest(level, box, centre.relative(signFacing, 3), signFacing, random);
            }
            case SWORD -> {
                // A 3×3 stone base at centre level carries the sword stone one block up, and the
                // chest goes three blocks toward the side opposite the entrance.
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        LabyrinthPiece.set(level, box, centre.offset(x, 0, z),
                                LabyrinthPiece.mixedStone(centre.offset(x, 0, z)));
                    }
                }
                LabyrinthPiece.set(level, box, centre.above(),
                        ModBlocks.SWORD_STONE.get().defaultBlockState()
                                .setValue(RelicBlock.FACING, signFacing));
                chest(level, box, centre.relative(signFacing.getOpposite(), 3), signFacing, random);
            }
            case AXE -> {
                BlockState log = ModBlocks.ANCIENT_LOG.get().defaultBlockState();
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        LabyrinthPiece.set(level, box, centre.offset(x, 0, z), log);
                    }
                }
                LabyrinthPiece.set(level, box, centre.above(),
                        ModBlocks.AXE_STUMP.get().defaultBlockState()
                                .setValue(RelicBlock.FACING, signFacing));
                // 倒下的樹幹橫躺在樹樁一側。
                Direction across = signFacing.getClockWise();
                // Five logs at distances 2 to 6, just past the 3×3 base, run along the clockwise
                // side. The axis is set to that direction so the trunk lies flat along its own
                // length.
                for (int i = 2; i < 7; i++) {
                    LabyrinthPiece.set(level, box, centre.relative(across, i),
                            log.setValue(RotatedPillarBlock.AXIS, across.getAxis()));
                }
                chest(level, box, centre.relative(signFacing.getOpposite(), 3), signFacing, random);
            }
            case POND -> {
                // 池塘：中間兩格深、邊緣底部鋪根，水面零星放鏡百合。
                int pond = 5;
                for (int x = -pond; x <= pond; x++) {
                    for (int z = -pond; z <= pond; z++) {
                        double distance = Math.sqrt(x * x + z * z);
                        // The cut-off 4.6 keeps a disc. A cell at (3, 0) has distance 3, so it
                        // gets a root floor and one block of water; (1, 1) has distance 1.41, so
                        // it is two deep; (5, 0) has distance 5, so it is left alone.
                        if (distance < pond - 0.4) {
                            BlockPos water = centre.offset(x, -1, z);
                            LabyrinthPiece.set(level, box, water, Blocks.WATER.defaultBlockState());
                            LabyrinthPiece.set(level, box, water.below(),
                                    distance < 3 ? Blocks.WATER.defaultBlockState()
                                            : ModBlocks.LABYRINTH_ROOTS.get().defaultBlockState());
                            // 水面上一格：少數放鏡百合，其餘清成空氣。
                            LabyrinthPiece.set(level, box, water.above(),
                                    (x * 7 + z * 13 & 7) == 0
                                            ? ModBlocks.MIRROR_LILY.get().defaultBlockState()
                                            : Blocks.AIR.defaultBlockState());
                        }
                    }
                }
                Direction picnic = signFacing.getOpposite();
                // Six blocks on the far side, opposite the entrance, puts the gate just outside
                // the pond's edge at about 4.6.
                BlockPos table = centre.relative(picnic, 6);
                // 池後用三種守衛石搭一道門：兩根柱子加一條橫樑。
                Direction across = picnic.getClockWise();
                // The pillars stand one block to each side of the table, two high. The beam at
                // height 2 spans five blocks, from −2 to +2, overhanging both pillars.
                for (int level2 = 0; level2 < 2; level2++) {
                    LabyrinthPiece.set(level, box, table.relative(across, 1).above(level2),
                            ModBlocks.PALE_KEEPER_STONE.get().defaultBlockState());
                    LabyrinthPiece.set(level, box, table.relative(across, -1).above(level2),
                            ModBlocks.MOSSY_KEEPER_STONE.get().defaultBlockState());
                }
                for (int step = -2; step <= 2; step++) {
                    LabyrinthPiece.set(level, box, table.relative(across, step).above(2),
                            ModBlocks.SLATE_KEEPER_STONE.get().defaultBlockState());
                }
                // The chest sits on the table position, between the pillars.
                chest(level, box, table, signFacing, random);
            }
            default -> {
            }
        }
    }

    private static void chest(WorldGenLevel level, BoundingBox box, BlockPos pos, Direction facing,
                              RandomSource random) {
        // Outside box no chest is placed and no loot table is set.
        if (!box.isInside(pos)) return;
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), 2);
        // Assigns the HEART_CHEST loot table with a seed drawn from random, so the contents are
        // rolled when the chest is first opened.
        RandomizableContainer.setBlockEntityLootTable(level, random, pos, LabyrinthPiece.HEART_CHEST);
    }
}
