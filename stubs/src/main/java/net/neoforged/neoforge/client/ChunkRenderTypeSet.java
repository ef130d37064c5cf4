// Stand-in for NeoForge's ChunkRenderTypeSet (the real one is not served here).
package net.neoforged.neoforge.client;

import java.util.Iterator;
import java.util.List;
import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private final List<RenderType> types;

    private ChunkRenderTypeSet(List<RenderType> types) { this.types = types; }

    /**
     * Keeps argument order and duplicates, unlike NeoForge's set, which is ordered by chunk layer.
     */
    public static ChunkRenderTypeSet of(RenderType... types) { return new ChunkRenderTypeSet(List.of(types)); }

    @Override
    public Iterator<RenderType> iterator() { return types.iterator(); }
}
