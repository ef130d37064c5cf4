// Stand-in for Minecraft's EntityRendererProvider (the real one is not served here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final Minecraft minecraft;

        /**
         * Each getter reads from the given Minecraft at call time, while Minecraft's context is
         * built with its renderers, models and font.
         */
        public Context(Minecraft minecraft) { this.minecraft = minecraft; }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return minecraft.getEntityRenderDispatcher(); }

        public ItemRenderer getItemRenderer() { return minecraft.getItemRenderer(); }

        public BlockRenderDispatcher getBlockRenderDispatcher() { return minecraft.getBlockRenderer(); }

        public ItemInHandRenderer getItemInHandRenderer() { return minecraft.getEntityRenderDispatcher().getItemInHandRenderer(); }

        public EntityModelSet getModelSet() { return minecraft.getEntityModels(); }

        public ModelManager getModelManager() { return minecraft.getModelManager(); }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return getModelSet().bakeLayer(layer); }

        public Font getFont() { return minecraft.font; }
    }
}
