// Stand-in for Minecraft's ItemRenderer (the real one is not served here): items are drawn as their
// plain models (no quads), through the custom renderers the mod registered.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    /**
     * Ignores block and foil, while Minecraft adds an enchantment glint buffer when foil is true.
     */
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffers, RenderType type, boolean block, boolean foil) {
        return buffers.getBuffer(type);
    }

    public void renderModelLists(BakedModel model, ItemStack stack, int light, int overlay, PoseStack pose, VertexConsumer consumer) {
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create(42L);
        for (var quad : model.getQuads(null, null, random)) consumer.putBulkData(pose.last(), quad, 1, 1, 1, 1, light, overlay);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, @Nullable Level level, int seed) {
        renderStatic(null, stack, context, false, pose, buffers, level, light, overlay, seed);
    }

    /**
     * Only custom item renderers draw here, with no model transform, while Minecraft also draws
     * baked-model quads and applies the context's transform.
     */
    public void renderStatic(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                             PoseStack pose, MultiBufferSource buffers, @Nullable Level level, int light, int overlay, int seed) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        IClientItemExtensions ext = IClientItemExtensions.of(stack);
        if (ext != null && ext.getCustomRenderer() != null)
            ext.getCustomRenderer().renderByItem(stack, context, pose, buffers, light, overlay);
        pose.popPose();
    }
}
