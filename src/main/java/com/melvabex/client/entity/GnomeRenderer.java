/*
 * Renders the gnome in two body passes: the base pass uses a cached render type that writes depth
 * only, and the first layer then draws the same model translucently on top, so only the nearest
 * surfaces get blended. The second layer adds a full-bright glow for the crystal variant, then
 * draws any main-hand item bobbing and spinning above the head. The texture for both passes comes
 * from the variant's entry in a static map. The shadow radius field is rewritten on every render
 * call, before the superclass draws the gnome.
 */
package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.creature.gnome.GnomeEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the gnome from {@link GnomeBodies}, plus two layers:
 *
 * <ul>
 *   <li>A <b>translucent body layer</b> drawn over the depth-only body pass, unless the gnome is
 *       invisible.</li>
 *   <li>A <b>glow and held-item layer</b> — the crystal variant gets a full-bright glow texture, and
 *       any item in the main hand bobs and spins above the gnome.</li>
 * </ul>
 */
public class GnomeRenderer extends MobRenderer<GnomeEntity, GnomeBodies> {

    /**
     * Filled once in the static block with one entry per variant, so the lookup in
     * getTextureLocation never misses for a known variant.
     */
    private static final Map<GnomeEntity.Variant, ResourceLocation> TEXTURES =
            new EnumMap<>(GnomeEntity.Variant.class);

    static {
        for (GnomeEntity.Variant variant : GnomeEntity.Variant.values()) {
            // Each variant maps to textures/entity/gnome_ plus its key plus .png, under the mod's
            // namespace.
            TEXTURES.put(variant, MelvaBex.id("textures/entity/gnome_" + variant.key() + ".png"));
        }
    }

    /** Glow texture for the crystal variant, drawn at full brightness. */
    private static final ResourceLocation CRYSTAL_GLOW =
            MelvaBex.id("textures/entity/gnome_crystal_glow.png");

    /**
     * Memoized so each texture gets one RenderType, reused across frames instead of built anew.
     * The DEPTH_WRITE mask stores depth but no colour, leaving the colour to the translucent
     * layer.
     */
    private static final Function<ResourceLocation, RenderType> DEPTH = Util.memoize(texture ->
            RenderType.create(
                    "melvabex_spirit_depth",
                    DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS,
                    1536,
                    false,
                    false,
                    RenderType.CompositeState.builder()
                            .setShaderState(RenderStateShard.RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                            .setTransparencyState(RenderStateShard.NO_TRANSPARENCY)
                            .setCullState(RenderStateShard.NO_CULL)
                            .setLightmapState(RenderStateShard.LIGHTMAP)
                            .setOverlayState(RenderStateShard.OVERLAY)
                            .setWriteMaskState(RenderStateShard.DEPTH_WRITE)
                            .createCompositeState(false)));

    public GnomeRenderer(EntityRendererProvider.Context context) {
        // The 0.35 shadow radius is only a starting value; render overwrites it every frame.
        super(context, new GnomeBodies(context.getModelSet()), 0.35F);
        ItemInHandRenderer items = context.getItemInHandRenderer();

        this.addLayer(new RenderLayer<>(this) {
            @Override
            public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                    GnomeEntity gnome, float limbSwing, float limbSwingAmount, float partialTick,
                    float ageInTicks, float netHeadYaw, float headPitch) {
                if (gnome.isInvisible()) return;
                // Passing 0.0F to getOverlayCoords keeps the usual red hurt tint on the
                // translucent pass.
                getParentModel().renderToBuffer(poseStack,
                        buffer.getBuffer(RenderType.entityTranslucent(getTextureLocation(gnome))),
                        packedLight, LivingEntityRenderer.getOverlayCoords(gnome, 0.0F));
            }
        });

        // Crystal glow at full brightness, then the held item spinning above the gnome.
        this.addLayer(new RenderLayer<>(this) {
            @Override
            public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                    GnomeEntity gnome, float limbSwing, float limbSwingAmount, float partialTick,
                    float ageInTicks, float netHeadYaw, float headPitch) {
                if (gnome.getVariant() == GnomeEntity.Variant.CRYSTAL) {
                    // 0xF000F0 is packed full block and sky light, so the glow ignores the world
                    // lighting.
                    getParentModel().renderToBuffer(poseStack,
                            buffer.getBuffer(RenderType.eyes(CRYSTAL_GLOW)),
                            0xF000F0, OverlayTexture.NO_OVERLAY);
                }
                ItemStack stolen = gnome.getMainHandItem();
                // The crystal glow is drawn even when the hand is empty, because this return comes
                // after it.
                if (stolen.isEmpty()) return;
                poseStack.pushPose();
                // The item bobs 0.04 above and below 0.34, with a sine period of about 21 ticks
                // (2π / 0.3).
                poseStack.translate(0.0D, 0.34F + Math.sin(ageInTicks * 0.3F) * 0.04F, 0.0D);
                // At 6 degrees per tick, the item turns once every 60 ticks.
                poseStack.mulPose(Axis.YP.rotationDegrees(ageInTicks * 6.0F));
                // Undoes the upside-down model space that LivingEntityRenderer sets up for layers,
                // so the item stands upright.
                poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
                poseStack.scale(0.6F, 0.6F, 0.6F);
                items.renderItem(gnome, stolen, ItemDisplayContext.GROUND, false,
                        poseStack, buffer, packedLight);
                // Restores the pose so the transforms above don't leak into later drawing.
                poseStack.popPose();
            }
        });
    }

    @Override
    public ResourceLocation getTextureLocation(GnomeEntity gnome) {
        return TEXTURES.get(gnome.getVariant());
    }

    @Override
    protected RenderType getRenderType(GnomeEntity gnome, boolean body, boolean translucent,
                                       boolean glowing) {
        // A false body flag means the body isn't shown. In that case only the glowing outline is
        // drawn, and null skips the model entirely.
        if (!body) return glowing ? RenderType.outline(getTextureLocation(gnome)) : null;
        return DEPTH.apply(getTextureLocation(gnome));
    }

    @Override
    public void render(GnomeEntity gnome, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // The shadow scales with presence; the mushroom variant casts a wider one.
        this.shadowRadius = (gnome.getVariant() == GnomeEntity.Variant.MUSHROOM ? 0.5F : 0.35F)
                * gnome.presence(partialTick);
        // The radius scales with presence. For example, a mushroom gnome at presence 0.5 gets 0.5
        // × 0.5 = 0.25.
        super.render(gnome, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
