// Stand-in for Minecraft's StructureManager (the real one is not served here): structure starts
// recorded by whoever places a structure (the game-test or worldgen helpers), looked up by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final LevelAccessor level;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(LevelAccessor level) { this.level = level; }

    public void addStart(StructureStart start) { starts.add(start); }

    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> filter) {
        for (StructureStart start : starts) {
            if (!start.isValid() || !start.getBoundingBox().isInside(pos)) continue;
            Holder<Structure> holder = level.registryAccess().registryOrThrow(Registries.STRUCTURE).wrapAsHolder(start.getStructure());
            if (!filter.test(holder)) continue;
            for (StructurePiece piece : start.getPieces()) {
                if (piece.getBoundingBox().isInside(pos)) return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
