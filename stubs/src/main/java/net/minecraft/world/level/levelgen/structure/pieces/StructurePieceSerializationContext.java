// Stand-in for Minecraft's StructurePieceSerializationContext (the real one is not served here).
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
}
