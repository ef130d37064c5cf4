package com.melvabex.worldgen.labyrinth;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Picks a fairly level, mostly dry site around the chunk's middle and places one
 * {@link LabyrinthPiece} there; everything else follows from the seed through
 * {@link LabyrinthLayout}.
 */
public class LabyrinthStructure extends Structure {

    public static final MapCodec<LabyrinthStructure> CODEC = simpleCodec(LabyrinthStructure::new);

    /** Largest height difference allowed between the dry samples. */
    private static final int ROUGHNESS = 12;
    /** Most samples allowed below sea level. */
    private static final int WET = 5;

    public LabyrinthStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        int x = chunk.getMiddleBlockX();
        int z = chunk.getMiddleBlockZ();
        // The piece saves this seed and rebuilds the same layout from it.
        long seed = context.random().nextLong();
        LabyrinthLayout layout = new LabyrinthLayout(seed);
        int extent = layout.extent();

        // Two things the site may not be: too uneven, or mostly open water. The floor is
        // the average height of the dry samples.
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        int sum = 0;
        int polled = 0;
        int water = 0;

        int seaLevel = context.chunkGenerator().getSeaLevel();
        // 12 directions, 30 degrees apart, at the centre, half and full extent: 36 samples. The
        // centre is sampled 12 times, so a wet centre alone exceeds WET and it weighs heavily in
        // the average.
        for (int i = 0; i < 12; i++) {
            double angle = i * Math.PI / 6.0;
            for (double fraction : new double[] {0.0, 0.5, 1.0}) {
                // The cast truncates towards zero.
                int sx = x + (int) (Math.cos(angle) * extent * fraction);
                int sz = z + (int) (Math.sin(angle) * extent * fraction);
                // Surface height; samples below sea level count as wet.
                int height = context.chunkGenerator().getFirstOccupiedHeight(sx, sz,
                        Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
                if (height < seaLevel) {
                    water++;
                } else {
                    lowest = Math.min(lowest, height);
                    highest = Math.max(highest, height);
                    sum += height;
                    polled++;
                }
            }
        }
        // Rejects the site if more than WET samples are wet, none are dry, or the dry heights span
        // more than ROUGHNESS.
        if (water > WET || polled == 0 || highest - lowest > ROUGHNESS) {
            return Optional.empty();
        }

        // Rounded mean of the dry heights. For example, a sum of 780 over 12 samples gives a floor
        // of 65.
        int floor = Math.round((float) sum / polled);
        BlockPos centre = new BlockPos(x, floor, z);
        return Optional.of(new GenerationStub(centre,
                builder -> builder.addPiece(new LabyrinthPiece(seed, x, floor, z))));
    }

    @Override
    public StructureType<?> type() {
        return (StructureType<?>) LabyrinthStructures.TYPE.get();
    }
}
