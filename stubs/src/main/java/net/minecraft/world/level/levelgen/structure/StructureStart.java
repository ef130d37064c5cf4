// Stand-in for Minecraft's StructureStart (the real one is not served here).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

/** A placed structure: its pieces around a start chunk. */
public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));

    @Nullable
    private final Structure structure;
    private final PiecesContainer pieceContainer;
    @Nullable
    private BoundingBox cachedBoundingBox;

    /**
     * The chunk position and reference count are ignored, unlike the game, which keeps both.
     */
    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.structure = structure;
        this.pieceContainer = pieceContainer;
    }

    public boolean isValid() {
        return !pieceContainer.isEmpty();
    }

    public BoundingBox getBoundingBox() {
        if (cachedBoundingBox == null) {
            cachedBoundingBox = pieceContainer.calculateBoundingBox();
        }
        return cachedBoundingBox;
    }

    /** Builds every piece's part that lies inside the given box (one chunk's box in the real game). */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, BoundingBox box, ChunkPos chunkPos) {
        for (StructurePiece piece : pieceContainer.pieces()) {
            if (piece.getBoundingBox().intersects(box)) {
                // Pieces get the whole box's centre; the game passes the first piece's centre at
                // that box's minimum Y and then runs an afterPlace hook, which is skipped here.
                piece.postProcess(level, structureManager, generator, random, box, chunkPos, getBoundingBox().getCenter());
            }
        }
    }

    public List<StructurePiece> getPieces() {
        return pieceContainer.pieces();
    }

    @Nullable
    public Structure getStructure() {
        return structure;
    }
}
