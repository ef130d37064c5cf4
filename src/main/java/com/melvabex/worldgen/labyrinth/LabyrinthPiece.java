/*
 * Builds the whole labyrinth as a single structure piece. Only the seed, the centre and the floor
 * height are saved; the layout is rebuilt from the seed, and every per-column choice comes from
 * position hashes or seeded randoms. Each call to postProcess covers one chunk's box. It lays the
 * ground and hedge columns that fall inside that box, then tries every feature, the gate, the
 * heart and both wisps. The helpers drop any block or entity that falls outside the box. Because
 * all of this is deterministic, neighbouring chunks agree on the parts they share.
 */
package com.melvabex.worldgen.labyrinth;

import com.melvabex.MelvaBex;
import com.melvabex.creature.wisp.WispEntity;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModEntities;
import com.melvabex.worldgen.ForeignTrees;
import com.melvabex.worldgen.labyrinth.BreathingHedgeBlock;
import com.melvabex.worldgen.labyrinth.HedgeBlock;
import com.melvabex.worldgen.labyrinth.KeeperStatueBlock;
import com.melvabex.worldgen.labyrinth.RemainsBlock;
import com.melvabex.worldgen.labyrinth.TabletBlock;
import com.melvabex.worldgen.labyrinth.TurfBlock;
import com.melvabex.worldgen.labyrinth.WaystoneBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * The whole labyrinth as one piece, built column by column from a {@link LabyrinthLayout}
 * that is rebuilt from the seed, followed by its features, the gate, the heart and the wisps.
 */
public class LabyrinthPiece extends StructurePiece {

    /** Loot tables for the labyrinth's chests. */
    public static final ResourceKey<LootTable> KEEPERS_CHEST =
            ResourceKey.create(Registries.LOOT_TABLE, MelvaBex.id("labyrinth/keepers_chest"));
    /**
     * Used both for the chest set beside remains and for lone chest features.
     */
    public static final ResourceKey<LootTable> LOST_CHEST =
            ResourceKey.create(Registries.LOOT_TABLE, MelvaBex.id("labyrinth/lost_chest"));
    public static final ResourceKey<LootTable> HEART_CHEST =
            ResourceKey.create(Registries.LOOT_TABLE, MelvaBex.id("labyrinth/heart_chest"));

    /** Depth of the root layer under the floor block. */
    private static final int ROOTS = 4;
    /** Height above the floor that every column sets, hedge or air. */
    private static final int CLEAR = 16;

    /**
     * Seed for the layout, the column noise, the patch grid and each feature's random. It is saved
     * under "Seed".
     */
    private final long seed;
    private final int centreX;
    private final int centreZ;
    /**
     * Y of the lowest hedge or air layer. The floor block sits at floor - 1, with the roots
     * beneath it.
     */
    private final int floor;
    /** Rebuilt from the seed rather than kept in NBT. */
    private LabyrinthLayout layout;

    /**
     * The layout is built once inside the this(...) call. That way the constructor can use its
     * extent for the bounding box before super has run, and then keep the same instance.
     */
    public LabyrinthPiece(long seed, int centreX, int floor, int centreZ) {
        this(seed, centreX, floor, centreZ, new LabyrinthLayout(seed));
    }

    private LabyrinthPiece(long seed, int centreX, int floor, int centreZ, LabyrinthLayout layout) {
        // Gen depth 0. The box covers the full square footprint from floor up to floor + CLEAR.
        super(LabyrinthStructures.PIECE.get(), 0,
                box(centreX, floor, centreZ, layout.extent()));
        this.seed = seed;
        this.centreX = centreX;
        this.centreZ = centreZ;
        this.floor = floor;
        this.layout = layout;
    }

    /**
     * Loads the keys written by addAdditionalSaveData. The layout is rebuilt from the stored seed
     * instead of being read from the tag.
     */
    public LabyrinthPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(LabyrinthStructures.PIECE.get(), tag);
        this.seed = tag.getLong("Seed");
        this.centreX = tag.getInt("CX");
        this.centreZ = tag.getInt("CZ");
        this.floor = tag.getInt("Floor");
        this.layout = new LabyrinthLayout(seed);
    }

    /**
     * A square of side 2 * extent + 1 centred on the centre. For example, extent 40 at centre
     * (100, 64, 200) gives x 60..140, y 64..80 and z 160..240. The dirt and roots below the floor
     * lie under minY.
     */
    private static BoundingBox box(int centreX, int floor, int centreZ, int extent) {
        return new BoundingBox(centreX - extent, floor, centreZ - extent,
                centreX + extent, floor + CLEAR, centreZ + extent);
    }

    /**
     * Only these four values persist; the key names must match the loading constructor.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putLong("Seed", seed);
        tag.putInt("CX", centreX);
        tag.putInt("CZ", centreZ);
        tag.putInt("Floor", floor);
    }

    public LabyrinthLayout layout() {
        return layout;
    }

    public BlockPos centre() {
        return new BlockPos(centreX, floor, centreZ);
    }

    /**
     * Runs once per chunk the piece touches, and box is that chunk's area. All the randomness
     * comes from the seed, not from the random argument, so every chunk computes the same
     * labyrinth.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager,
                            ChunkGenerator generator, RandomSource random, BoundingBox box,
                            ChunkPos chunkPos, BlockPos pos) {
        int extent = layout.extent();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // One tree index for the chunk, shared by every column.
        ForeignTrees trees = new ForeignTrees(level, ForeignTrees.around(level, chunkPos.x, chunkPos.z));

        // Only the columns of the footprint that lie inside this chunk's box.
        for (int x = Math.max(box.minX(), centreX - extent);
             x <= Math.min(box.maxX(), centreX + extent); x++) {
            // The x and z bounds clip the footprint to the chunk. A chunk on the edge may walk
            // only a few columns, or none at all.
            for (int z = Math.max(box.minZ(), centreZ - extent);
                 z <= Math.min(box.maxZ(), centreZ + extent); z++) {
                // dx and dz are layout coordinates relative to the centre, while x and z are world
                // coordinates that feed the noise hashes.
                int dx = x - centreX;
                int dz = z - centreZ;
                LabyrinthLayout.Column column = layout.column(dx, dz);
                // OUTSIDE columns are left untouched, so the terrain around the round labyrinth
                // stays as it was.
                if (column.kind() == LabyrinthLayout.Kind.OUTSIDE) {
                    continue;
                }
                column(level, cursor, trees, x, z, dx, dz, column);
            }
        }
        // Called only after every column in the chunk has noted its positions. The heart later
        // gets an index of its own.
        trees.clear();

        // Every feature is tried in every chunk. The box checks in set, chest and flagstones let
        // only the owning chunk write each block.
        for (LabyrinthLayout.Placed feature : layout.features()) {
            feature(level, box, feature);
        }
        gate(level, box);

        // The heart's random is seeded from the structure seed alone, so each chunk that builds
        // part of it rolls the same values.
        LabyrinthHeart.build(level, box, ForeignTrees.around(level, chunkPos.x, chunkPos.z),
                layout, centre(), new LegacyRandomSource(seed ^ 0x4ea27L));

        // Two wisps: one just inside the entrance, one on the far side of the centre.
        double angle = layout.entranceAngle();
        // The first wisp sits 1.5 blocks inside the outer radius along the entrance angle; for
        // example, radius 30 puts it 28.5 blocks out.
        double inside = layout.outerRadius() - 1.5;
        wisp(level, box, BlockPos.containing(
                centreX + 0.5 + Math.cos(angle) * inside, floor,
                centreZ + 0.5 + Math.sin(angle) * inside));
        // The second wisp sits 8.5 blocks from the centre, half a turn from the entrance. wisp()
        // ignores spots outside the box, so only the chunk containing each spot adds that entity.
        wisp(level, box, BlockPos.containing(
                centreX + 0.5 + Math.cos(angle + Math.PI) * 8.5, floor,
                centreZ + 0.5 + Math.sin(angle + Math.PI) * 8.5));
    }

    /**
     * Writes one column from below the roots up to floor + CLEAR - 1. The fixed top means any
     * terrain inside the labyrinth is cleared to air above the hedges.
     */
    private void column(WorldGenLevel level, BlockPos.MutableBlockPos cursor,
                        ForeignTrees trees, int x, int z, int dx, int dz,
                        LabyrinthLayout.Column column) {
        // Fill dirt down to solid ground, then lay the root layer under the floor.
        long noise = Mth.getSeed(x, (int) seed, z);

        // Checks at most 13 blocks, from floor - 5 down to floor - 17; with floor 64 that is y 59
        // to 47. Air, fluid and replaceable blocks become dirt until the first solid block stops
        // the loop, which fills gaps under the roots.
        for (int y = floor - 1 - ROOTS; y >= floor - 1 - ROOTS - 12; y--) {
            cursor.set(x, y, z);
            BlockState below = level.getBlockState(cursor);
            if (below.isAir() || !below.getFluidState().isEmpty() || below.canBeReplaced()) {
                level.setBlock(cursor, Blocks.DIRT.defaultBlockState(), 2);
            } else {
                break;
            }
        }
        // Four root layers, floor - 5 through floor - 2, matching ROOTS.
        for (int y = floor - 1 - ROOTS; y < floor - 1; y++) {
            trees.note(cursor.set(x, y, z));
            level.setBlock(cursor.set(x, y, z), ModBlocks.LABYRINTH_ROOTS.get().defaultBlockState(), 2);
        }

        // The floor itself. Glades are grass; paths mix turf, earth, moss and path blocks.
        BlockState floorBlock = switch (column.kind()) {
            case GLADE -> Blocks.GRASS_BLOCK.defaultBlockState();
            case PATH -> pathFloor(x, z, dx, dz);
            case BREATHING -> ModBlocks.LABYRINTH_EARTH.get().defaultBlockState();
            // Wall columns and any other kind fall through to roots under the hedge.
            default -> ModBlocks.LABYRINTH_ROOTS.get().defaultBlockState();
        };

        trees.note(cursor.set(x, floor - 1, z));
        level.setBlock(cursor, floorBlock, 2);

        // Then the column above it — hedge or air, nothing between.
        int height = 0;
        // Height stays 0 for paths and glades, so the loop below turns all 16 layers to air.
        if (column.kind() == LabyrinthLayout.Kind.WALL || column.kind() == LabyrinthLayout.Kind.BREATHING) {
            // The outer wall is an even five high; inner walls vary from three to five.
            int wobble = (int) ((noise >>> 20) & 7L);
            // wobble is 3 bits of noise (0..7). Values 0-1 give 3, 2-5 give 4 and 6-7 give 5, so
            // inner walls are 4 high about half the time.
            height = column.outer() ? 5 : (wobble < 2 ? 3 : (wobble < 6 ? 4 : 5));
        }

        // Air is written above the hedge as well, not just skipped.
        for (int y = 0; y < CLEAR; y++) {
            cursor.set(x, floor + y, z);
            trees.note(cursor);
            BlockState state = Blocks.AIR.defaultBlockState();
            if (y < height) {
                // Breathing hedges start open, and only the lowest block is marked BOTTOM.
                state = column.kind() == LabyrinthLayout.Kind.BREATHING
                        ? ModBlocks.BREATHING_HEDGE.get().defaultBlockState()
                                .setValue(BreathingHedgeBlock.OPEN, true)
                                .setValue(BreathingHedgeBlock.BOTTOM, y == 0)
                        : ModBlocks.LABYRINTH_HEDGE.get().defaultBlockState()
                                .setValue(HedgeBlock.BLOOM, bloom(noise, y, column));
            }
            // Flag 2 sends the change to clients without neighbour updates.
            level.setBlock(cursor, state, 2);
        }

        // At most one plant per column.
        if (column.kind() == LabyrinthLayout.Kind.PATH) {
            // Plants are placed after the clearing loop, so they replace the air it just wrote at
            // floor level.
            growOnThePath(level, cursor, x, z, dx, dz, column, noise);
        } else if (column.kind() == LabyrinthLayout.Kind.GLADE) {
            growInTheGlade(level, cursor, x, z, noise);
        }
    }

    /** Common grass and flowers in the glades. */
    private void growInTheGlade(WorldGenLevel level, BlockPos.MutableBlockPos cursor,
                                int x, int z, long noise) {
        // Six bits give 0..63: 18 rolls give short grass, 2 dandelion, 2 oxeye daisy, 1 cornflower
        // and 1 poppy, and the other 40 leave the glade bare.
        int roll = (int) ((noise >>> 48) & 63L);
        BlockState plant = roll < 18 ? Blocks.SHORT_GRASS.defaultBlockState()
                : roll < 20 ? Blocks.DANDELION.defaultBlockState()
                : roll < 22 ? Blocks.OXEYE_DAISY.defaultBlockState()
                : roll < 23 ? Blocks.CORNFLOWER.defaultBlockState()
                : roll < 24 ? Blocks.POPPY.defaultBlockState()
                : null;
        if (plant != null) {
            level.setBlock(cursor.set(x, floor, z), plant, 2);
        }
    }

    /** Echo bells, snapleaves in the outer rings, or whisper ivy against a wall. */
    private void growOnThePath(WorldGenLevel level, BlockPos.MutableBlockPos cursor,
                               int x, int z, int dx, int dz,
                               LabyrinthLayout.Column column, long noise) {
        // Eight bits of noise, from a different range than the glade roll and the wall wobble,
        // give 0..255.
        int roll = (int) ((noise >>> 40) & 255L);

        // Rolls 0-2 outside ring 0 give an echo bell, and the path floor under it becomes grass.
        if (roll < 3 && column.ring() >= 1) {
            level.setBlock(cursor.set(x, floor - 1, z), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
            level.setBlock(cursor.set(x, floor, z), ModBlocks.ECHO_BELL.get().defaultBlockState(), 2);
            return;
        }

        // Rolls up to 4 in the outer two rings give a snapleaf. That includes rolls 0-2 in ring 0
        // when ring 0 is itself one of the outer two.
        if (roll < 5 && column.ring() >= layout.rings() - 2) {
            level.setBlock(cursor.set(x, floor - 1, z), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
            level.setBlock(cursor.set(x, floor, z), ModBlocks.SNAPLEAF.get().defaultBlockState(), 2);
            return;
        }

        // Rolls 40..255 leave the path bare, so only rolls 5..39 (0..39 in rings that take no bell
        // or snapleaf) can grow ivy.
        if (roll >= 40) {
            return;
        }

        // Whisper ivy on the face towards the first neighbouring wall.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Sides are checked in the horizontal plane's iteration order, and the first wall
            // found wins.
            if (layout.column(dx + side.getStepX(), dz + side.getStepZ()).kind()
                    == LabyrinthLayout.Kind.WALL) {
                // The ivy is set on the face towards the wall, so it clings to the hedge next to
                // the path.
                BlockState ivy = ModBlocks.WHISPER_IVY.get().defaultBlockState()
                        .setValue(MultifaceBlock.getFaceProperty(side), true);
                // up ranges from 1 to 3. Roll 20 gives 1, roll 14 gives 1 + 0 + 1 = 2, and roll 7
                // gives 1 + 1 + 1 = 3.
                int up = 1 + (roll & 1) + (roll < 15 ? 1 : 0);
                for (int y = 0; y < up; y++) {
                    level.setBlock(cursor.set(x, floor + y, z), ivy, 2);
                }
                return;
            }
        }
    }

    /** Path ground: bare path near the entrance, elsewhere patches of turf, earth, moss and path. */
    private BlockState pathFloor(int x, int z, int dx, int dz) {
        // Bare path within four blocks of the entrance.
        double angle = layout.entranceAngle();
        // The entrance point is taken on the outer radius at the entrance angle, in the same dx/dz
        // frame as the column.
        double radius = layout.outerRadius();
        double gx = Math.cos(angle) * radius - dx;
        double gz = Math.sin(angle) * radius - dz;
        // A squared distance under 16 means within 4 blocks of that point.
        if (gx * gx + gz * gz < 16) {
            return ModBlocks.LABYRINTH_PATH.get().defaultBlockState();
        }

        // Mixed cover from a coarse hashed grid, blended between cells.
        double patch = patches(x, z);
        // Blended values cluster towards the middle of 0..1, so these ranges do not translate
        // directly into shares of the floor.
        if (patch < 0.40) return ModBlocks.LABYRINTH_TURF.get().defaultBlockState();
        if (patch < 0.74) return ModBlocks.LABYRINTH_EARTH.get().defaultBlockState();
        if (patch < 0.90) return ModBlocks.LABYRINTH_MOSS.get().defaultBlockState();
        return ModBlocks.LABYRINTH_PATH.get().defaultBlockState();
    }

    /**
     * Bilinear blend over 5-block cells. x = 7 gives cell 1 with tx = 0.4, and floorDiv/floorMod
     * make x = -3 give cell -1 with tx = 0.4 as well, so cells line up across zero.
     */
    private double patches(int x, int z) {
        int cx = Math.floorDiv(x, 5);
        int cz = Math.floorDiv(z, 5);
        double tx = Math.floorMod(x, 5) / 5.0;
        double tz = Math.floorMod(z, 5) / 5.0;
        double zLow = corner(cx, cz) * (1 - tx) + corner(cx + 1, cz) * tx;
        double zHigh = corner(cx, cz + 1) * (1 - tx) + corner(cx + 1, cz + 1) * tx;
        return zLow * (1 - tz) + zHigh * tz;
    }

    private double corner(int cx, int cz) {
        // Hashes the cell corner with the upper seed bits. The shift binds tighter than &, so 16
        // bits above bit 24 are scaled to 0..1.
        return (Mth.getSeed(cx, (int) (seed >>> 16), cz) >>> 24 & 0xffffL) / 65535.0;
    }

    /** A hashed mix of keeper stone variants, stable for each position. */
    static BlockState mixedStone(BlockPos pos) {
        // The value is 0..99 after the shift: 45 give plain keeper stone, 25 mossy, 15 pale, 10
        // slate and 5 cobble. It depends only on the position, so repeated calls agree.
        int roll = (int) (((Mth.getSeed(pos) >>> 33) % 100));
        if (roll < 0) roll += 100;
        return (roll < 45 ? ModBlocks.KEEPER_STONE
                : roll < 70 ? ModBlocks.MOSSY_KEEPER_STONE
                : roll < 85 ? ModBlocks.PALE_KEEPER_STONE
                : roll < 95 ? ModBlocks.SLATE_KEEPER_STONE
                : ModBlocks.KEEPER_COBBLE).get().defaultBlockState();
    }

    /**
     * Checks the 3 x 3 floor blocks one below at. Blocks outside the box are read as null and
     * skipped.
     */
    private static void flagstones(WorldGenLevel level, BoundingBox box, BlockPos at) {
        // Turns the soft ground around the spot into path blocks.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            BlockPos floorPos = at.offset(x, -1, z);
            BlockState there = box.isInside(floorPos) ? level.getBlockState(floorPos) : null;
            if (there != null && (there.is(ModBlocks.LABYRINTH_TURF.get())
                    || there.is(ModBlocks.LABYRINTH_EARTH.get())
                    || there.is(ModBlocks.LABYRINTH_MOSS.get()))) {
                level.setBlock(floorPos, ModBlocks.LABYRINTH_PATH.get().defaultBlockState(), 2);
            }
        }
    }

    /**
     * Each layer y reads its own 5 bits starting at 8 + 5y. For y = 0 that is bits 8-12; for y = 4
     * it is bits 28-32.
     */
    private static HedgeBlock.Bloom bloom(long noise, int y, LabyrinthLayout.Column column) {
        int roll = (int) ((noise >>> (8 + y * 5)) & 31L);
        // Rose blooms need an onTheWay column, a layer above the bottom and a roll under 10 (10 of
        // 32). Otherwise only a roll of exactly 31 gives white.
        if (column.onTheWay() && y > 0 && roll < 10) {
            return HedgeBlock.Bloom.ROSE;
        }
        return roll == 31 ? HedgeBlock.Bloom.WHITE : HedgeBlock.Bloom.NONE;
    }

    // ---------------------------------------------------------------------- features

    private void feature(WorldGenLevel level, BoundingBox box, LabyrinthLayout.Placed placed) {
        // Features stand at floor level, in the first air layer above the floor block.
        BlockPos at = new BlockPos(centreX + placed.dx(), floor, centreZ + placed.dz());
        // Which way is inward: towards the centre of the labyrinth.
        Direction inward = Direction.getNearest(-Math.cos(placed.angle()), 0, -Math.sin(placed.angle()));
        // A quarter turn from inward, so WEST gives NORTH; this runs along the path rather than
        // across it.
        Direction along = inward.getClockWise();
        // Seeded per feature from the ring and sector, so chunks sharing a feature roll the same
        // facing and loot. The 20-bit shift keeps the ring apart from sectors below 2^20.
        RandomSource random = new LegacyRandomSource(
                seed ^ ((long) placed.ring() << 20) ^ placed.sector());

        switch (placed.feature()) {
            // The water replaces the floor block at floor - 1, and the stone lips replace the
            // floor beside it.
            case POND -> {
                // Three water blocks in a row over roots, with a riverfan and a mirror lily.
                for (BlockPos water : new BlockPos[] {at, at.relative(along), at.relative(along.getOpposite())}) {
                    set(level, box, water.below(), Blocks.WATER.defaultBlockState());
                    set(level, box, water.below(2), ModBlocks.LABYRINTH_ROOTS.get().defaultBlockState());
                    // Mixed stone lips on the inward and outward sides.
                    set(level, box, water.below().relative(inward), mixedStone(water.below().relative(inward)));
                    set(level, box, water.below().relative(inward.getOpposite()), mixedStone(water.below().relative(inward.getOpposite())));
                }
                set(level, box, at.relative(along.getOpposite()).below(),
                        ModBlocks.RIVERFAN.get().defaultBlockState());
                set(level, box, at, ModBlocks.MIRROR_LILY.get().defaultBlockState());
            }
            case REMAINS -> remains(level, box, at, random);
            // The chest goes one step along from the remains and faces back towards them.
            case REMAINS_AND_CHEST -> {
                remains(level, box, at, random);
                chest(level, box, at.relative(along), along.getOpposite(), LOST_CHEST, random);
            }
            // A lone chest faces inward.
            case CHEST -> chest(level, box, at, inward, LOST_CHEST, random);
            // The pedestal is one step inward and the statue is two blocks tall on it. The chest
            // is one step outward and faces inward, towards the statue.
            case STATUE -> {
                // A two-block statue on a cobble pedestal, with a keeper's chest opposite.
                BlockPos base = at.relative(inward);
                flagstones(level, box, at);
                set(level, box, base, ModBlocks.KEEPER_COBBLE.get().defaultBlockState());
                set(level, box, base.above(), ModBlocks.KEEPER_STATUE.get().defaultBlockState()
                        .setValue(KeeperStatueBlock.FACING, inward)
                        .setValue(KeeperStatueBlock.HALF, DoubleBlockHalf.LOWER));
                set(level, box, base.above(2), ModBlocks.KEEPER_STATUE.get().defaultBlockState()
                        .setValue(KeeperStatueBlock.FACING, inward)
                        .setValue(KeeperStatueBlock.HALF, DoubleBlockHalf.UPPER));
                chest(level, box, at.relative(inward.getOpposite()), inward, KEEPERS_CHEST, random);
            }
            // The base goes one step inward, with the waystone on top and lichen on the base's
            // side.
            case WAYSTONE -> {
                // A waystone on a cobble base.
                flagstones(level, box, at);
                set(level, box, at.relative(inward), ModBlocks.KEEPER_COBBLE.get().defaultBlockState());
                set(level, box, at.relative(inward).above(), ModBlocks.WAYSTONE.get().defaultBlockState());
                // Spiral lichen beside the base.
                set(level, box, at.relative(inward).relative(along),
                        ModBlocks.SPIRAL_LICHEN.get().defaultBlockState().setValue(
                                MultifaceBlock.getFaceProperty(along.getOpposite()), true));
            }
        }
    }

    /**
     * The facing comes from the feature's seeded random, so every chunk picks the same one.
     */
    private static void remains(WorldGenLevel level, BoundingBox box, BlockPos at, RandomSource random) {
        set(level, box, at, ModBlocks.REMAINS.get().defaultBlockState().setValue(RemainsBlock.FACING,
                Direction.Plane.HORIZONTAL.getRandomDirection(random)));
    }

    /**
     * The position is checked before the block is set, so only the owning chunk places the chest
     * and attaches its loot.
     */
    private static void chest(WorldGenLevel level, BoundingBox box, BlockPos at, Direction facing,
                              ResourceKey<LootTable> loot, RandomSource random) {
        if (!box.isInside(at)) {
            return;
        }
        level.setBlock(at, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), 2);
        // The loot table and a seed from random are attached to the chest's block entity.
        RandomizableContainer.setBlockEntityLootTable(level, random, at, loot);
    }

    // ----------------------------------------------------------------- gate and wisps

    /**
     * The gate just outside the entrance: two stone pillars, a lintel between them and a
     * tablet in the middle facing outward.
     */
    private void gate(WorldGenLevel level, BoundingBox box) {
        // The gate's middle lies one block beyond the outer radius along the entrance angle.
        double angle = layout.entranceAngle();
        double radius = layout.outerRadius() + 1;
        double cx = centreX + 0.5 + Math.cos(angle) * radius;
        double cz = centreZ + 0.5 + Math.sin(angle) * radius;
        // (sx, sz) is a unit vector at right angles to the entrance direction; the pillars and
        // lintel run along it.
        double sx = -Math.sin(angle);
        double sz = Math.cos(angle);

        for (int side = -1; side <= 1; side += 2) {
            // The pillars stand 2.5 blocks to each side of the middle.
            BlockPos pillar = BlockPos.containing(cx + sx * 2.5 * side, floor, cz + sz * 2.5 * side);
            // Six blocks, floor to floor + 5, so the pillar tops meet the lintel height.
            for (int y = 0; y < 6; y++) {
                // Cobble at the foot, mixed stone above.
                set(level, box, pillar.above(y), y == 0
                        ? ModBlocks.KEEPER_COBBLE.get().defaultBlockState()
                        : mixedStone(pillar.above(y)));
            }
        }
        // The lintel dips a block at each end.
        for (double t = -2.0; t <= 2.0; t += 0.5) {
            // There are nine samples from t = -2 to 2. Only t = ±2 passes |t| > 1.6 and drops to
            // floor + 4. Neighbouring samples can round into the same block.
            BlockPos lintel = BlockPos.containing(cx + sx * t, floor + 5 - (Math.abs(t) > 1.6 ? 1 : 0),
                    cz + sz * t);
            set(level, box, lintel, mixedStone(lintel));
        }
        // The tablet replaces the lintel block at t = 0 and faces outward along the entrance
        // angle.
        BlockPos middle = BlockPos.containing(cx, floor + 5, cz);
        set(level, box, middle, ModBlocks.KEEPER_TABLET.get().defaultBlockState()
                .setValue(TabletBlock.FACING, Direction.getNearest(Math.cos(angle), 0, Math.sin(angle))));
    }

    private void wisp(WorldGenLevel level, BoundingBox box, BlockPos at) {
        if (!box.isInside(at)) {
            return;
        }
        // create can return null, in which case no wisp is added.
        WispEntity wisp = ModEntities.WISP.get().create(level.getLevel());
        if (wisp != null) {
            // The wisp is centred in the block and placed 0.6 above its base.
            wisp.moveTo(at.getX() + 0.5, at.getY() + 0.6, at.getZ() + 0.5, 0, 0);
            // Homed on the labyrinth's centre.
            wisp.setHome(centre());
            level.addFreshEntity(wisp);
        }
    }

    /**
     * Shared box-checked write: anything outside the chunk's box is silently dropped.
     */
    static void set(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state) {
        if (box.isInside(pos)) {
            level.setBlock(pos, state, 2);
        }
    }
}
