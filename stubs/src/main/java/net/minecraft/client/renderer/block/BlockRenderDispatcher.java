// Stand-in for Minecraft's BlockRenderDispatcher (the real one is not served here).
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BakedModel getBlockModel(BlockState state) { return new BakedModel.Plain(String.valueOf(state)); }

    public ModelBlockRenderer getModelRenderer() { return modelRenderer; }
}
