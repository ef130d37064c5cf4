// Stand-in for Minecraft's BlockEntityRendererProvider (the real one is not served here).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final Minecraft minecraft;

        /**
         * Each getter reads from the given Minecraft at call time, while Minecraft's context gets
         * its dispatchers, models and font when it is built.
         */
        public Context(Minecraft minecraft) { this.minecraft = minecraft; }

        public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return minecraft.getBlockEntityRenderDispatcher(); }

        public BlockRenderDispatcher getBlockRenderDispatcher() { return minecraft.getBlockRenderer(); }

        public ItemRenderer getItemRenderer() { return minecraft.getItemRenderer(); }

        public EntityModelSet getModelSet() { return minecraft.getEntityModels(); }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return getModelSet().bakeLayer(layer); }

        public Font getFont() { return minecraft.font; }
    }
}
