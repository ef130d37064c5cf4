/*
 * Registers the labyrinth's structure type and structure piece type under the "melvabex"
 * namespace, and holds the resource key of the configured labyrinth structure. WaystoneBlock uses
 * isLabyrinth to find the labyrinth at a block position.
 */
package com.melvabex.worldgen.labyrinth;

import com.melvabex.MelvaBex;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registrations for the labyrinth ruin structure and its single piece type.
 */
public final class LabyrinthStructures {
    private LabyrinthStructures() {
    }

    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "melvabex");
    public static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "melvabex");

    /**
     * The outer lambda is the registration supplier; the inner lambda implements StructureType's
     * single method, returning LabyrinthStructure.CODEC.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<LabyrinthStructure>> TYPE =
            TYPES.register("blooming_labyrinth", () -> () -> LabyrinthStructure.CODEC);
    /**
     * As a ContextlessType, a saved piece is rebuilt from its NBT tag alone, with null passed as
     * the LabyrinthPiece's first argument.
     */
    @SuppressWarnings("unchecked")
    public static final DeferredHolder<StructurePieceType, StructurePieceType> PIECE =
            PIECES.register("blooming_labyrinth",
                    () -> (StructurePieceType.ContextlessType) (tag -> new LabyrinthPiece(null, tag)));

    public static final ResourceKey<Structure> KEY = ResourceKey.create(
            Registries.STRUCTURE, MelvaBex.id("blooming_labyrinth"));

    /**
     * Matches only the structure registered under KEY; WaystoneBlock passes it as the predicate
     * for getStructureWithPieceAt.
     */
    public static boolean isLabyrinth(Holder<Structure> holder) {
        return holder.is(KEY);
    }
}
