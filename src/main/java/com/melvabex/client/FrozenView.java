/*
 * Shows which entities are frozen on the client and draws the effect. set stores, per entity id,
 * the game time at which the freeze ends. Each client tick drops entries more than 20 ticks past
 * that end, clears the map when no level is loaded, and spawns frost flakes around tracked
 * entities. isFrozen checks only whether an id is in the map, so an entity counts as frozen until
 * its entry is pruned. The render handler then boxes each frozen, visible living entity in
 * translucent ice: cube passes six faces to face, which tiles them through lerp2 and vertex.
 */
package com.melvabex.client;

import com.melvabex.registry.ModParticles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/** Client-side view of frozen entities: tracks freeze end times synced via {@link #set},
 *  spawns frost particles around them and renders a translucent ice cube over them. */
@EventBusSubscriber(modid = "melvabex", value = Dist.CLIENT)
public final class FrozenView {
    private FrozenView() {}

    /**
     * The vanilla ice block texture, looked up in the block atlas when rendering.
     */
    private static final ResourceLocation ICE = ResourceLocation.withDefaultNamespace("block/ice");

    /**
     * Maps an entity id to the absolute game time at which its freeze ends; a primitive fastutil
     * map avoids boxing the ints and longs.
     */
    private static final it.unimi.dsi.fastutil.ints.Int2LongMap FROZEN = new it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap();

    /** Marks an entity frozen until {@code ticks} game ticks from now, or clears it when
     *  ticks <= 0 or no level is loaded. */
    public static void set(int entityId, int ticks) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Example: at game time 1000 with ticks 60, the stored end is 1060; a later call with 0
        // removes the entry at once.
        if (ticks > 0 && mc.level != null) FROZEN.put(entityId, mc.level.getGameTime() + ticks);
        else FROZEN.remove(entityId);
    }

    public static boolean isFrozen(Entity entity) {
        // End times are not compared here, so this stays true during the 20-tick grace period
        // after the stored end.
        return FROZEN.containsKey(entity.getId());
    }

    @SubscribeEvent
    public static void onTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Without a level the ids mean nothing, so the map is emptied and ids from the old world
        // cannot match entities in the next one.
        if (mc.level == null) { FROZEN.clear(); return; }
        long now = mc.level.getGameTime();
        // Entries are kept for 20 ticks past their end time before being dropped.
        FROZEN.int2LongEntrySet().removeIf(e -> e.getLongValue() < now - 20L);
        // Pruning still runs while paused; only the particles stop.
        if (mc.isPaused()) return;
        for (int id : FROZEN.keySet()) {
            Entity entity = mc.level.getEntity(id);
            // Entities not loaded on the client are skipped but kept; each loaded one gets a flake
            // on about one tick in five.
            if (entity == null || mc.level.random.nextInt(5) != 0) continue;
            // The flake spawns within 70% of the entity's half width around its center, between
            // 40% and 110% of its height, and drifts slowly down.
            mc.level.addParticle(ModParticles.FROST_FLAKE.get(), entity.getRandomX(0.7),
                    entity.getY() + entity.getBbHeight() * (0.4 + mc.level.random.nextDouble() * 0.7),
                    entity.getRandomZ(0.7), 0.0, -0.01, 0.0);
        }
    }

    /** Draws a translucent ice cube around frozen, visible living entities. */
    @SubscribeEvent
    public static void onRender(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // Invisible entities get no cube, so the ice does not give away their position.
        if (!isFrozen(entity) || entity.isInvisible()) return;
        var ice = net.minecraft.client.Minecraft.getInstance()
                .getTextureAtlas(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS)
                .apply(ICE);
        net.minecraft.client.renderer.MultiBufferSource buffers = event.getMultiBufferSource();
        // The render type is bound to the block atlas so the ice sprite's UVs apply, and it is
        // translucent with back-face culling.
        net.minecraft.client.renderer.RenderType type =
                net.minecraft.client.renderer.RenderType.entityTranslucentCull(
                        net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS);
        VertexConsumer consumer = buffers.getBuffer(type);

        // The box is padded by 0.12 on each side and on top and starts 0.02 below the origin; for
        // a body 0.6 wide and 1.8 tall, that gives half = 0.42 and top = 1.92.
        float half = entity.getBbWidth() / 2f + 0.12f;
        float top = entity.getBbHeight() + 0.12f;
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Align the cube with the entity's body rotation.
        pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(
                -net.minecraft.util.Mth.lerp(event.getPartialTick(), entity.yBodyRotO, entity.yBodyRot)));
        cube(pose.last(), consumer, ice, -half, -0.02f, -half, half, top, half, event.getPackedLight());
        // Popping restores the pose so later renderers are not rotated.
        pose.popPose();
    }

    /** Draws the six faces of an axis-aligned box with the given sprite. */
    private static void cube(PoseStack.Pose pose, VertexConsumer consumer, TextureAtlasSprite sprite,
                             float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int light) {
        // Each face lists its corners bottom-left, bottom-right, top-right, top-left as seen from
        // outside, with an outward normal; the last two values give the face's width and height in
        // blocks for tiling.
        face(pose, consumer, sprite, light,  0,  0, -1, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX - minX, maxY - minY);
        face(pose, consumer, sprite, light,  0,  0,  1, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, maxX - minX, maxY - minY);
        face(pose, consumer, sprite, light, -1,  0,  0, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, maxZ - minZ, maxY - minY);
        face(pose, consumer, sprite, light,  1,  0,  0, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxZ - minZ, maxY - minY);
        face(pose, consumer, sprite, light,  0, -1,  0, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, maxX - minX, maxZ - minZ);
        face(pose, consumer, sprite, light,  0,  1,  0, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, maxX - minX, maxZ - minZ);
    }

    /** Splits a face into a grid of cells of at most one block each; every cell maps the
     *  matching part of the sprite starting from its bottom-left corner, so the texture
     *  repeats across large faces instead of stretching. */
    private static void face(PoseStack.Pose pose, VertexConsumer consumer, TextureAtlasSprite sprite,
                             int light, float nx, float ny, float nz,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             float uLen, float vLen) {
        // Example: a face 2.5 wide gets 3 columns of about 0.833 each, and a face 0.84 wide gets 1
        // column.
        int cols = Math.max(1, net.minecraft.util.Mth.ceil(uLen));
        int rows = Math.max(1, net.minecraft.util.Mth.ceil(vLen));
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                // sa..sb and ta..tb are the cell's share of the face, from 0 to 1 along each edge.
                float sa = col / (float) cols, sb = (col + 1) / (float) cols;
                float ta = row / (float) rows, tb = (row + 1) / (float) rows;
                // The used part of the sprite is capped at the full sprite. With 0.84 per cell it
                // uses 84% of the sprite's width, so a small face is cropped rather than squeezed.
                float usFull = Math.min(1f, uLen / cols);
                float vsFull = Math.min(1f, vLen / rows);
                float u0 = sprite.getU0(), u1 = sprite.getU0() + (sprite.getU1() - sprite.getU0()) * usFull;
                // V starts at V1, the bottom of the sprite, and moves up, so each cell's texture
                // is anchored at its bottom edge; every cell reuses these UVs, which is what
                // repeats the texture.
                float v0 = sprite.getV1(), v1 = sprite.getV1() - (sprite.getV1() - sprite.getV0()) * vsFull;
                // The four vertices follow the corner order 0, 1, 2, 3 so each cell keeps the
                // winding of the whole face.
                vertex(pose, consumer, lerp2(x0, x1, x2, x3, sa, ta), lerp2(y0, y1, y2, y3, sa, ta), lerp2(z0, z1, z2, z3, sa, ta), u0, v0, light, nx, ny, nz);
                vertex(pose, consumer, lerp2(x0, x1, x2, x3, sb, ta), lerp2(y0, y1, y2, y3, sb, ta), lerp2(z0, z1, z2, z3, sb, ta), u1, v0, light, nx, ny, nz);
                vertex(pose, consumer, lerp2(x0, x1, x2, x3, sb, tb), lerp2(y0, y1, y2, y3, sb, tb), lerp2(z0, z1, z2, z3, sb, tb), u1, v1, light, nx, ny, nz);
                vertex(pose, consumer, lerp2(x0, x1, x2, x3, sa, tb), lerp2(y0, y1, y2, y3, sa, tb), lerp2(z0, z1, z2, z3, sa, tb), u0, v1, light, nx, ny, nz);
            }
        }
    }

    /** Bilinear: point 0 at (0,0), 1 at (1,0), 2 at (1,1), 3 at (0,1). */
    private static float lerp2(float x0, float x1, float x2, float x3, float s, float t) {
        // Example: s = 0.5 and t = 0 gives the midpoint between corners 0 and 1; s = 1 and t = 1
        // gives corner 2.
        float top = x0 + (x1 - x0) * s;
        float bottom = x3 + (x2 - x3) * s;
        return top + (bottom - top) * t;
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer,
                               float x, float y, float z, float u, float v, int light,
                               float nx, float ny, float nz) {
        // The pale blue color with alpha 170 of 255 makes the ice about two-thirds opaque;
        // NO_OVERLAY keeps the hurt flash off the ice, and the normal is transformed by the pose
        // so lighting follows the rotation.
        consumer.addVertex(pose, x, y, z)
                .setColor(220, 240, 255, 170)
                .setUv(u, v)
                .setOverlay(net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }


}
