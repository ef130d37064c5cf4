/*
 * Draws the moving parts of a cauldron each frame: a tinted translucent water quad whose height
 * follows the water level, the non-empty ingredient stacks floating on it, and a ladle model. The
 * block entity's stir time drives both the ingredient swirl and the ladle spin over the same
 * 20-tick window, so one stir animates both. Nothing is drawn while the block entity has no level.
 */
package com.melvabex.client.render;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.cauldron.HerbalCauldronBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/** Adds the dynamic brewing surface, floating botanicals and the ladle around the static cauldron model. */
public class HerbalCauldronRenderer implements BlockEntityRenderer<HerbalCauldronBlockEntity> {
    public static final ModelResourceLocation LADLE =
            ModelResourceLocation.standalone(MelvaBex.id("block/herbal_cauldron_ladle"));
    /**
     * Water sprite taken from the block atlas, so its UVs stay valid for the translucent entity
     * layer used on that atlas.
     */
    private static final ResourceLocation WATER = ResourceLocation.withDefaultNamespace("block/water_still");
    /** Inner basin footprint, in block coordinates. */
    private static final float INNER_MIN = 3f / 16f;
    private static final float INNER_MAX = 13f / 16f;
    /**
     * Length of the stir animation in game ticks.
     */
    private static final int STIR_TICKS = 20;

    private final ItemRenderer items;

    public HerbalCauldronRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.getItemRenderer();
    }

    /** The water surface height at a given level. */
    public static float surface(int water) {
        // Rises 2.9 pixels per water level from a 4-pixel base: water 1 gives 6.9/16 ≈ 0.43 and
        // water 3 gives 12.7/16 ≈ 0.79 of a block.
        return (4f + water * 2.9f) / 16f;
    }

    @Override
    public void render(HerbalCauldronBlockEntity cauldron, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        if (cauldron.getLevel() == null) return;
        float time = cauldron.getLevel().getGameTime() + partialTick;
        // Counts up from 0 at the stir; once it passes STIR_TICKS both the swirl and the ladle
        // turn fall back to rest.
        float sinceStir = cauldron.getLevel().getGameTime() - cauldron.stirredAt() + partialTick;
        int water = cauldron.water();

        if (water > 0) {
            float y = surface(water);
            boolean ready = cauldron.stage() == HerbalCauldronBlockEntity.Stage.READY;
            // A ready brew glows: block light is raised to at least 11 while sky light is kept.
            int lit = ready ? LightTexture.pack(Math.max(LightTexture.block(light), 11), LightTexture.sky(light)) : light;
            renderSurface(pose, buffers, y, cauldron.color(partialTick), lit, ready ? 0.95f : 0.85f);

            // Extra orbit angle that fades linearly from 2.5 radians at the stir to 0 at 20 ticks,
            // e.g. 1.25 at tick 10.
            float swirl = sinceStir < STIR_TICKS ? (1f - sinceStir / STIR_TICKS) * 2.5f : 0f;
            int index = 0;
            for (ItemStack stack : cauldron.ingredients()) {
                if (stack.isEmpty()) continue;
                // Slots sit a quarter turn apart on a 0.17-block radius; index counts only drawn
                // stacks, so empty slots leave no gaps, and it also seeds renderStatic.
                float angle = time * 0.015f + swirl + index * (Mth.HALF_PI);
                pose.pushPose();
                pose.translate(0.5f + Mth.cos(angle) * 0.17f,
                        y + 0.012f + Mth.sin(time * 0.09f + index * 1.7f) * 0.006f,
                        0.5f + Mth.sin(angle) * 0.17f);
                pose.mulPose(Axis.YP.rotation(-angle));
                pose.mulPose(Axis.XP.rotationDegrees(90f + Mth.sin(time * 0.07f + index) * 8f));
                pose.scale(0.24f, 0.24f, 0.24f);
                this.items.renderStatic(stack, ItemDisplayContext.FIXED, light, overlay,
                        pose, buffers, cauldron.getLevel(), index);
                pose.popPose();
                index++;
            }
        }

        // One full ladle rotation over the stir window, then it rests again.
        float turn = sinceStir < STIR_TICKS ? smooth(sinceStir / STIR_TICKS) * 360f : 0f;
        BakedModel ladle = Minecraft.getInstance().getModelManager().getModel(LADLE);
        pose.pushPose();
        // Rotation about the block centre: translate there, turn by the 35° rest angle plus the
        // stir turn, translate back.
        pose.translate(0.5f, 0f, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(35f + turn));
        pose.translate(-0.5f, 0f, -0.5f);
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.cutout()), null, ladle,
                1.0f, 1.0f, 1.0f, light, overlay);
        pose.popPose();
    }

    private static void renderSurface(PoseStack pose, MultiBufferSource buffers, float y,
                                      int color, int light, float alpha) {
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(WATER);
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS));
        Matrix4f matrix = pose.last().pose();
        // Alpha scaled to 0–255 goes in the top byte, e.g. 0.85 gives 216; color supplies the RGB
        // bits.
        int argb = ((int) (alpha * 255f) << 24) | color;

        // UVs are taken at the basin fractions, so only the matching middle of the water texture
        // is shown, not the whole sprite squeezed in.
        float u0 = sprite.getU(INNER_MIN);
        float u1 = sprite.getU(INNER_MAX);
        float v0 = sprite.getV(INNER_MIN);
        float v1 = sprite.getV(INNER_MAX);
        // Four corners of the basin square at height y with an upward normal.
        vertex(consumer, pose, matrix, INNER_MIN, y, INNER_MIN, u0, v0, argb, light);
        vertex(consumer, pose, matrix, INNER_MIN, y, INNER_MAX, u0, v1, argb, light);
        vertex(consumer, pose, matrix, INNER_MAX, y, INNER_MAX, u1, v1, argb, light);
        vertex(consumer, pose, matrix, INNER_MAX, y, INNER_MIN, u1, v0, argb, light);
    }

    private static void vertex(VertexConsumer consumer, PoseStack pose, Matrix4f matrix,
                               float x, float y, float z, float u, float v, int color, int light) {
        consumer.addVertex(matrix, x, y, z).setColor(color).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(pose.last(), 0f, 1f, 0f);
    }

    private static float smooth(float t) {
        // Ease-out curve 1 − (1 − t)²: fast at the start, slowing to a stop at t = 1; input
        // outside 0–1 is clamped.
        t = Mth.clamp(t, 0f, 1f);
        return 1f - (1f - t) * (1f - t);
    }
}
