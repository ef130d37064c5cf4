// Stand-in for Minecraft's PiecesContainer (the real one is not served here).
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {

    public boolean isEmpty() {
        return pieces.isEmpty();
    }

    /** The box holding every piece. */
    public BoundingBox calculateBoundingBox() {
        BoundingBox box = null;
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.getBoundingBox();
            box = box == null ? new BoundingBox(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()) : box.encapsulate(b);
        }
        if (box == null) {
            throw new IllegalStateException("no pieces");
        }
        return box;
    }
}
