package com.melvabex.client.render;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.table.ResearchTableBlock;
import com.melvabex.alchemy.table.ResearchTableBlockEntity;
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
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Dynamic visuals layered on top of the table's static model:
 * <ul>
 *   <li>a glowing circle on the felt while an assembly is running;</li>
 *   <li>the laid ingredients rising and spiralling inward, shrinking away as they merge;</li>
 *   <li>the finished result hovering over the felt with a gentle bob and slow turn;</li>
 *   <li>felt strips hanging off the two long edges and swaying.</li>
 * </ul>
 */
public class ResearchTableRenderer implements BlockEntityRenderer<ResearchTableBlockEntity> {
    /**
     * Bound as its own texture by the translucent emissive render type, so this is a full texture
     * path with an extension.
     */
    private static final ResourceLocation CIRCLE =
        MelvaBex.id("textures/entity/research_table_circle.png");
    /**
     * A sprite name in the block atlas, looked up through the atlas each frame, so it has no
     * "textures/" prefix or extension.
     */
    private static final ResourceLocation FELT =
        MelvaBex.id("block/research_table_felt");

    /** Distance of the hanging strips from the centre along x, and the z span they cover, in pixels. */
    private static final float EDGE_X = 15.5F;
    /**
     * The strips cover z from 1.6 to 12.6 pixels. That is 11 pixels, split evenly among the eight
     * entries of each DROPS row, so each strip is 1.375 pixels wide.
     */
    private static final float CLOTH_Z0 = 1.6F;
    private static final float CLOTH_Z1 = 12.6F;
    private static final float TOP = 15.2F;
    /** Thickness of each hanging strip, in pixels. */
    private static final float THICK = 0.2F;
    /** Pixels of drop for each strip, per edge, so the hanging hem is ragged. */
    private static final float[][] DROPS = {
        {2.4F, 2.9F, 2.6F, 2.0F, 2.2F, 2.7F, 3.1F, 2.5F},
        {3.4F, 3.0F, 3.7F, 4.1F, 3.5F, 3.2F, 3.8F, 3.3F},
    };

    /** Height of the felt surface the ingredients rest on. */
    private static final float FELT_Y = 0.95625F;
    /**
     * 7.75 pixels, expressed in blocks.
     */
    private static final float CENTRE_Z = 0.484375F;

    /** Where the three ingredients rest on the felt, in pixels along x. */
    private static final float[] SLOT_X = {3.6F, 0.0F, -3.6F};

    private final ItemRenderer items;

    public ResearchTableRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.getItemRenderer();
    }

    @Override
    public void render(ResearchTableBlockEntity table, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Game time drives every animation, so nothing is drawn without a level.
        if (table.getLevel() == null) {
            return;
        }
        Direction facing = table.getBlockState().getValue(ResearchTableBlock.FACING);
        float time = table.getLevel().getGameTime() + partialTick;

        pose.pushPose();
        // Everything below is laid out for one orientation and rotated to the block's facing.
        pose.translate(0.5F, 0.0F, 0.5F);
        // Pivoting about the block centre keeps the table in place while it turns. A north-facing
        // table gets 0 degrees, so the layout is authored facing north.
        pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot() + 180.0F));
        pose.translate(-0.5F, 0.0F, -0.5F);

        renderCloth(pose, buffers, light, overlay, time);
        // Negative progress means no assembly is running. The ingredients then lie still and the
        // circle is skipped.
        float progress = table.assemblyProgress(partialTick);
        if (progress >= 0.0F) {
            renderCircle(pose, buffers, progress, time);
        }

        // Derived from the position, so each table's resting tilts stay the same every frame. The
        // int cast keeps the low 32 bits, and later multiplications may wrap; only repeatability
        // matters.
        int seed = (int) table.getBlockPos().asLong();
        // Exactly three slots: laid() must hold at least three stacks, and SLOT_X has three
        // entries.
        for (int slot = 0; slot < 3; slot++) {
            ItemStack stack = table.laid().get(slot);
            if (stack.isEmpty()) {
                continue;
            }
            pose.pushPose();
            if (progress < 0.0F) {
                // Waiting: lie flat on the felt. A small resting tilt so they aren't stamped square.
                pose.translate(SLOT_X[slot] / 16.0F, FELT_Y, CENTRE_Z);
                pose.mulPose(Axis.YP.rotationDegrees(Math.floorMod(seed * 31 + slot * 67, 40) - 20));
                // Turns the item from upright to flat on the felt.
                pose.mulPose(Axis.XP.rotationDegrees(90.0F));
                pose.scale(0.32F, 0.32F, 0.32F);
                items.renderStatic(stack, ItemDisplayContext.FIXED, light, overlay, pose, buffers,
                    table.getLevel(), seed + slot);
            } else {
                // Full-bright while assembling, so the rising items glow along with the circle
                // whatever the light.
                assemblyPose(pose, slot, progress, time);
                items.renderStatic(stack, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                    overlay, pose, buffers, table.getLevel(), seed + slot);
            }
            pose.popPose();
        }

        ItemStack result = table.result();
        if (!result.isEmpty()) {
            // The finished item hovers over the felt, bobbing and turning slowly.
            pose.pushPose();
            // Hovers 0.22 blocks above the felt, bobbing by up to 0.025 with a period of about 78
            // ticks (2π / 0.08).
            pose.translate(0.0F, FELT_Y + 0.22F + Mth.sin(time * 0.08F) * 0.025F, CENTRE_Z);
            // At 2 degrees per tick, it makes one full turn every 180 ticks.
            pose.mulPose(Axis.YP.rotationDegrees(time * 2.0F));
            pose.scale(0.42F, 0.42F, 0.42F);
            items.renderStatic(result, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                overlay, pose, buffers, table.getLevel(), seed);
            pose.popPose();
        }
        // Matches the push made before the facing rotation.
        pose.popPose();
    }

    /**
     * Where an ingredient resting at {@code slot} sits during {@code progress} (0..1): rising first,
     * then orbiting in ever-tighter rings while spinning, shrinking and sinking as it reaches the
     * centre.
     */
    private static void assemblyPose(PoseStack pose, int slot, float progress, float time) {
        float startX = SLOT_X[slot] / 16.0F;
        // Rise phase: progress 0 to 0.25 lifts the item 0.30 blocks, eased. After that, rise stays
        // at 1.
        float rise = smooth(Math.min(1.0F, progress / 0.25F));
        float baseY = FELT_Y + 0.05F;
        float x;
        float y = baseY + rise * 0.30F;
        float z = CENTRE_Z;
        float scale = 0.32F;
        if (progress < 0.25F) {
            x = startX;
        } else {
            // Spiral phase: maps progress 0.25..0.85 onto 0..1, then holds at 1.
            float spiral = Math.min(1.0F, (progress - 0.25F) / 0.6F);
            // The ring starts at the slot's distance from x = 0 and closes to 0.05. It is at least
            // 0.12, so the middle slot (x = 0) still orbits; the side slots start at 3.6 / 16 =
            // 0.225.
            float radius = Mth.lerp(smooth(spiral), Math.max(0.12F, Math.abs(startX)), 0.05F);
            // atan2 gives 0 for a positive start and π for a negative one, and the middle slot's
            // zero is nudged positive. The slot * 2.0944 term (about 120 degrees) spreads the
            // items. The spiral² * 9 term adds 9 radians, about 1.4 turns, speeding up toward the
            // end.
            float angle = (float) Math.atan2(0.0D, startX == 0.0F ? 0.001F : startX)
                + slot * 2.0944F + spiral * spiral * 9.0F;
            x = Mth.cos(angle) * radius;
            z = CENTRE_Z + Mth.sin(angle) * radius;
            // A small vertical wobble, applied only during the spiral.
            y += Mth.sin(time * 0.3F + slot) * 0.02F;
            // Final phase: from 0.85 to 1 the item shrinks to zero and sinks 0.12 blocks. Progress
            // must not pass 1, because beyond it smooth() turns back down and the item would
            // regrow.
            if (progress > 0.85F) {
                float fade = (progress - 0.85F) / 0.15F;
                scale *= 1.0F - smooth(fade);
                y -= fade * 0.12F;
            }
        }
        pose.translate(x, y, z);
        // Each item keeps spinning as it spirals in.
        pose.mulPose(Axis.YP.rotationDegrees(time * 9.0F + slot * 120.0F));
        pose.scale(scale, scale, scale);
    }

    /** The felt strips hanging over both long edges, each swaying on its own phase. */
    private static void renderCloth(PoseStack pose, MultiBufferSource buffers, int light,
                                    int overlay, float time) {
        TextureAtlasSprite felt = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
            .apply(FELT);
        // Culling is off, so both faces of each thin strip show from either side.
        VertexConsumer consumer = buffers.getBuffer(
            RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));

        // end is -1 for one long edge and +1 for the other. It picks the DROPS row and mirrors
        // both the position and the swing.
        for (int end = -1; end <= 1; end += 2) {
            float[] drops = DROPS[end < 0 ? 0 : 1];
            float length = (CLOTH_Z1 - CLOTH_Z0) / drops.length;
            for (int strip = 0; strip < drops.length; strip++) {
                float col = CLOTH_Z0 + strip * length;
                // Each strip pivots about the table edge, swinging outward by its sway angle.
                pose.pushPose();
                // The pivot sits at the table edge, 0.95 blocks up; in this frame the strip hangs
                // down from y = 0.
                pose.translate(end * EDGE_X / 16.0F, 0.95F, 0.0F);
                // Multiplying by end makes both edges swing outward. The phase input differs by 40
                // between the edges and grows with each strip's z, so no two strips move together.
                pose.mulPose(Axis.ZP.rotationDegrees(end * sway(time, 40.0F + end * 20.0F + col)));
                // The thickness extends outward from the pivot: 0..THICK on the +1 edge and
                // -THICK..0 on the -1 edge.
                flap(consumer, pose, felt, light, overlay, end > 0 ? 0.0F : -THICK,
                    end > 0 ? THICK : 0.0F, col, col + length, drops[strip]);
                pose.popPose();
            }
        }
    }

    /** Sway angle for a strip: two layered waves so neighbours don't swing in lockstep;
     *  {@code along} is the strip's position, which sets its phase. */
    private static float sway(float time, float along) {
        // Ranges from -1.0 to 5.0 degrees, so the strips mostly lean outward. The waves have
        // periods of about 140 and 370 ticks.
        return 2.0F
            + 2.2F * Mth.sin(time * 0.045F + along * 0.32F)
            + 0.8F * Mth.sin(time * 0.017F + along * 0.11F);
    }

    /**
     * One hanging strip: an open-topped box (four sides and a bottom) sampling a narrow column of
     * the felt texture.
     */
    private static void flap(VertexConsumer consumer, PoseStack pose, TextureAtlasSprite felt,
                             int light, int overlay, float x0, float x1, float z0, float z1,
                             float drop) {
        // Wrap u into the 16-pixel sprite and keep the whole window inside it.
        float u0 = Math.floorMod((int) Math.floor(z0), 16) + (z0 - (float) Math.floor(z0));
        // Needs z1 - z0 to be at most 16, otherwise u0 goes negative. Here the last strip samples
        // u from 11.225 to 12.6.
        if (u0 + (z1 - z0) > 16.0F) {
            u0 = 16.0F - (z1 - z0);
        }
        float u1 = u0 + (z1 - z0);
        // Every strip samples from the same starting row. v1 = v0 + drop gives one texture pixel
        // per pixel of hang, so the longest drop, 4.1, reaches row 5.9.
        float v0 = 1.8000002F;
        float v1 = v0 + drop;
        float left = felt.getU(u0 / 16.0F);
        float right = felt.getU(u1 / 16.0F);
        float top = felt.getV(v0 / 16.0F);
        float bottom = felt.getV(v1 / 16.0F);
        // Bottom corners sit below y = 0. quad() relies on that sign to pick the bottom v, and
        // vertex() relies on it to shade them darker.
        float yBot = -drop / 16.0F;
        float x0p = x0 / 16.0F;
        float x1p = x1 / 16.0F;
        float z0p = z0 / 16.0F;
        float z1p = z1 / 16.0F;

        PoseStack.Pose last = pose.last();
        // Faces are drawn in order +x, -x, -z, +z, then the bottom. The top stays open where the
        // strip meets the table.
        quad(consumer, last, light, overlay, left, right, top, bottom, 1, 0, 0,
            x1p, 0, z1p, x1p, 0, z0p, x1p, yBot, z0p, x1p, yBot, z1p);
        quad(consumer, last, light, overlay, left, right, top, bottom, -1, 0, 0,
            x0p, 0, z0p, x0p, 0, z1p, x0p, yBot, z1p, x0p, yBot, z0p);
        quad(consumer, last, light, overlay, left, right, top, bottom, 0, 0, -1,
            x1p, 0, z0p, x0p, 0, z0p, x0p, yBot, z0p, x1p, yBot, z0p);
        quad(consumer, last, light, overlay, left, right, top, bottom, 0, 0, 1,
            x0p, 0, z1p, x1p, 0, z1p, x1p, yBot, z1p, x0p, yBot, z1p);
        // All four bottom corners have y < 0, so this face samples a single row at v = bottom.
        quad(consumer, last, light, overlay, left, right, top, bottom, 0, -1, 0,
            x0p, yBot, z0p, x0p, yBot, z1p, x1p, yBot, z1p, x1p, yBot, z0p);
    }

    private static void quad(VertexConsumer consumer, PoseStack.Pose last, int light, int overlay,
                             float left, float right, float top, float bottom,
                             float nx, float ny, float nz,
                             float xa, float ya, float za, float xb, float yb, float zb,
                             float xc, float yc, float zc, float xd, float yd, float zd) {
        // v comes from each corner's height rather than being passed in: y = 0 takes top and lower
        // corners take bottom. Corners a and d take the left u; b and c take the right.
        vertex(consumer, last, xa, ya, za, left, ya < 0.0F ? bottom : top, nx, ny, nz, light, overlay);
        vertex(consumer, last, xb, yb, zb, right, yb < 0.0F ? bottom : top, nx, ny, nz, light, overlay);
        vertex(consumer, last, xc, yc, zc, right, yc < 0.0F ? bottom : top, nx, ny, nz, light, overlay);
        vertex(consumer, last, xd, yd, zd, left, yd < 0.0F ? bottom : top, nx, ny, nz, light, overlay);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose last,
                               float x, float y, float z, float u, float v, float nx, float ny,
                               float nz, int light, int overlay) {
        // Lower vertices are shaded a little darker.
        int shade = y < 0.0F ? 208 : 255;
        // Lower corners get 208 of 255, about 82% brightness. Alpha is always opaque.
        consumer.addVertex(last.pose(), x, y, z).setColor(shade, shade, shade, 255)
            .setUv(u, v).setOverlay(overlay).setLight(light)
            .setNormal(last, nx, ny, nz);
    }

    /** The circle: a flat glowing quad over the felt, growing slightly as the assembly
     *  progresses and spinning gently. Full-bright and emissive so it reads at night. */
    private static void renderCircle(PoseStack pose, MultiBufferSource buffers, float progress,
                                     float time) {
        // Fade in over the first quarter, fade out after 0.9.
        float alpha = Math.min(1.0F, progress * 4.0F) * (progress > 0.9F
            ? 1.0F - (progress - 0.9F) * 6.0F : 1.0F);
        // Alpha is full at progress 0.25 and falls to 1 - 0.1 * 6 = 0.4 at progress 1. The clamp
        // keeps it non-negative past about 1.067, so the byte shifted into the colour stays valid.
        alpha = Mth.clamp(alpha, 0.0F, 1.0F);
        // The half-width grows from 4.6 to 5.2 pixels, so the quad is 9.2 pixels across at the
        // start and 10.4 at the end.
        float half = (4.6F + progress * 0.6F) / 16.0F;

        pose.pushPose();
        pose.translate(0.0F, 0.956875F, CENTRE_Z);
        // At 1.5 degrees per tick, the circle makes one turn every 240 ticks.
        pose.mulPose(Axis.YP.rotationDegrees(time * 1.5F));
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(CIRCLE));
        Matrix4f matrix = pose.last().pose();
        // ARGB with white RGB. Alpha peaks at 230 of 255, so the circle is never fully opaque.
        int color = ((int) (alpha * 230.0F) << 24) | 0xFFFFFF;
        // The whole texture is mapped once, u along x and v along z.
        vertex(consumer, pose, matrix, -half, -half, 0.0F, 0.0F, color);
        vertex(consumer, pose, matrix, -half, half, 0.0F, 1.0F, color);
        vertex(consumer, pose, matrix, half, half, 1.0F, 1.0F, color);
        vertex(consumer, pose, matrix, half, -half, 1.0F, 0.0F, color);
        pose.popPose();
    }

    private static void vertex(VertexConsumer consumer, PoseStack pose, Matrix4f matrix, float x,
                               float z, float u, float v, int color) {
        // Always faces up, full-bright and without overlay, regardless of the block's own light.
        consumer.addVertex(matrix, x, 0.0F, z).setColor(color)
            .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
            .setNormal(pose.last(), 0.0F, 1.0F, 0.0F);
    }

    /**
     * Smoothstep: 0 → 0, 0.5 → 0.5, 1 → 1, flat at both ends. Meant for inputs in 0..1.
     */
    private static float smooth(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Widens the block's cube by one block on each horizontal side and raises it one block, 3 × 2
     * × 3 in all.
     */
    @Override
    public AABB getRenderBoundingBox(ResearchTableBlockEntity table) {
        // Strips hang past the block's sides; the floating result reaches about a block up.
        return new AABB(table.getBlockPos()).inflate(1.0, 0.0, 1.0).expandTowards(0.0, 1.0, 0.0);
    }
}
