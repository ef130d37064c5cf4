// Stand-in for Minecraft's ModelBlockRenderer (the real one is not served here): puts the model's quads.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
                            float r, float g, float b, int light, int overlay) {
        RandomSource random = RandomSource.create(42L);
        // Tints every quad with unclamped r, g, b; Minecraft clamps them and tints only quads
        // marked as tinted.
        for (Direction side : Direction.values())
            for (BakedQuad quad : model.getQuads(state, side, random)) consumer.putBulkData(pose, quad, r, g, b, 1f, light, overlay);
        for (BakedQuad quad : model.getQuads(state, null, random)) consumer.putBulkData(pose, quad, r, g, b, 1f, light, overlay);
    }
}
