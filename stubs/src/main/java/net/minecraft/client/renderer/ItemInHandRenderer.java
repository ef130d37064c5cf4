// Stand-in for Minecraft's ItemInHandRenderer (the real one is not served here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           PoseStack pose, MultiBufferSource buffers, int light) {
        // The seed here is the entity id alone, while Minecraft adds the display context's
        // ordinal.
        Minecraft.getInstance().getItemRenderer().renderStatic(entity, stack, context, leftHand, pose, buffers,
                entity.level(), light, OverlayTexture.NO_OVERLAY, entity.getId());
    }
}
