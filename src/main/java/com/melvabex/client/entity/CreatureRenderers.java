/*
 * Client renderers for the mod's creatures, each binding a baked model layer, a base texture and a
 * shadow radius, then adding render layers that redraw the parent model at full brightness over
 * the lit body. Every glow layer reuses the parent's already posed model, so glows follow each
 * frame's animation. Leefy stacks a flower glow, an amulet-tinted collar and an angry glow, each
 * decided per entity per frame. The druid picks one of four texture stems from its form and
 * enraged state; its glow layer derives the glow texture from the same stem and caches one render
 * type per stem in a static map shared by all layer instances.
 */
package com.melvabex.client.entity;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletContents;
import com.melvabex.creature.defender.ForestDefenderEntity;
import com.melvabex.creature.druid.DruidEntity;
import com.melvabex.creature.leefy.LeefyEntity;
import com.melvabex.registry.ModComponents;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

/** Entity renderers and their glow layers for the mod's creatures. */
public final class CreatureRenderers {

    /**
     * Packed light with the maximum level 15 (0xF0 = 240 = 15 << 4) in both the block and sky
     * halves, so glow passes ignore the world light that the incoming packedLight carries.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Holder for the nested renderer classes only; never instantiated.
     */
    private CreatureRenderers() {
    }

    public static class LeafSentinel
            extends MobRenderer<ForestDefenderEntity, LeafSentinelModel> {

        private static final ResourceLocation TEXTURE =
                MelvaBex.id("textures/entity/leaf_sentinel.png");

        public LeafSentinel(EntityRendererProvider.Context context) {
            // Model is built from its registered baked layer; 0.6 is the shadow radius.
            super(context,
                    new LeafSentinelModel(context.bakeLayer(LeafSentinelModel.LAYER)),
                    0.6F);
            // Glow drawn on every frame with no condition, ignoring both the entity and the
            // incoming light.
            addLayer(new RenderLayer<>(this) {
                // Built once per renderer and reused for every sentinel drawn.
                private final RenderType glow = RenderType.eyes(
                        MelvaBex.id("textures/entity/leaf_sentinel_glow.png"));

                @Override
                public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                   ForestDefenderEntity entity,
                                   float limbSwing, float limbSwingAmount,
                                   float partialTick, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
                    getParentModel().renderToBuffer(poseStack,
                            buffer.getBuffer(glow), FULL_BRIGHT,
                            OverlayTexture.NO_OVERLAY);
                }
            });
        }

        @Override
        public ResourceLocation getTextureLocation(ForestDefenderEntity entity) {
            return TEXTURE;
        }
    }

    public static class RootWarden
            extends MobRenderer<ForestDefenderEntity, RootWardenModel> {

        private static final ResourceLocation TEXTURE =
                MelvaBex.id("textures/entity/root_warden.png");
        /**
         * Uniform factor; the shadow radius passed to super stays 0.6 and does not grow with it.
         */
        private static final float SCALE = 1.15F;

        public RootWarden(EntityRendererProvider.Context context) {
            super(context,
                    new RootWardenModel(context.bakeLayer(RootWardenModel.LAYER)),
                    0.6F);
            addLayer(new RenderLayer<>(this) {
                private final RenderType glow = RenderType.eyes(
                        MelvaBex.id("textures/entity/root_warden_glow.png"));

                @Override
                public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                   ForestDefenderEntity entity,
                                   float limbSwing, float limbSwingAmount,
                                   float partialTick, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
                    getParentModel().renderToBuffer(poseStack,
                            buffer.getBuffer(glow), FULL_BRIGHT,
                            OverlayTexture.NO_OVERLAY);
                }
            });
        }

        @Override
        protected void scale(ForestDefenderEntity entity, PoseStack poseStack,
                             float partialTick) {
            // Called by the living-entity renderer before the model and its layers are drawn, so
            // the glow layer is enlarged together with the body.
            poseStack.scale(SCALE, SCALE, SCALE);
        }

        @Override
        public ResourceLocation getTextureLocation(ForestDefenderEntity entity) {
            return TEXTURE;
        }
    }

    /** The Leefy creature, with three extra layers:
     *
     *  <ul>
     *    <li>a full-bright flower glow, drawn only when the carried flower glows;</li>
     *    <li>a charm collar tinted with the carried amulet's primary and secondary
     *        colours;</li>
     *    <li>a full-bright eye glow while angry.</li>
     *  </ul>
     *
     *  Without a charm it wears no collar. */
    public static class Leefy
            extends MobRenderer<LeefyEntity, LeefyModel> {

        private static final ResourceLocation TEXTURE =
                MelvaBex.id("textures/entity/leefy.png");
        private static final ResourceLocation ANGRY_TEXTURE =
                MelvaBex.id("textures/entity/leefy_angry.png");

        public Leefy(EntityRendererProvider.Context context) {
            super(context,
                    new LeefyModel(context.bakeLayer(LeefyModel.LAYER)),
                    0.45F);
            addLayer(new RenderLayer<LeefyEntity, LeefyModel>(this) {
                private final RenderType flowerGlow = RenderType.eyes(
                        MelvaBex.id("textures/entity/leefy_flower_glow.png"));

                @Override
                public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                   LeefyEntity entity,
                                   float limbSwing, float limbSwingAmount,
                                   float partialTick, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
                    // Without a glowing flower nothing is drawn, leaving the plain body texture.
                    if (entity.getFlower().glows()) {
                        getParentModel().renderToBuffer(poseStack,
                                buffer.getBuffer(flowerGlow),
                                FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                    }
                }
            });
            addLayer(new RenderLayer<LeefyEntity, LeefyModel>(this) {
                /** The collar is drawn only while the carried charm has amulet
                 *  contents, positioned on the model's root and body. */
                private final AmuletModel charm =
                        new AmuletModel(context.bakeLayer(AmuletModel.LAYER));

                @Override
                public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                   LeefyEntity entity,
                                   float limbSwing, float limbSwingAmount,
                                   float partialTick, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
                    // A charm stack lacking the amulet component yields null; returning here,
                    // before pushPose, keeps the pose stack balanced.
                    AmuletContents contents = entity.getCharm().get(ModComponents.AMULET.get());
                    if (contents == null) {
                        return;
                    }
                    // Needed because both colours are resolved through the level's registries.
                    RegistryAccess access = entity.level().registryAccess();
                    poseStack.pushPose();
                    // Root first, then body, so the collar picks up the body's offset and rotation
                    // nested inside the root's; swapping the order would apply the transforms in
                    // the wrong nesting.
                    getParentModel().root().translateAndRotate(poseStack);
                    getParentModel().body().translateAndRotate(poseStack);
                    // Drawn with the entity's real light, unlike the glow layers, so the collar
                    // darkens in shadow.
                    charm.renderCollar(poseStack, buffer, packedLight,
                            contents.primaryColor(access), contents.secondaryColor(access),
                            ageInTicks);
                    // Restores the pose so the angry-glow layer that follows is not shifted onto
                    // the body part.
                    poseStack.popPose();
                }
            });
            addLayer(new RenderLayer<>(this) {
                private final RenderType angry = RenderType.eyes(
                        MelvaBex.id("textures/entity/leefy_angry_glow.png"));

                @Override
                public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                   LeefyEntity entity,
                                   float limbSwing, float limbSwingAmount,
                                   float partialTick, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
                    // Paired with getTextureLocation, which also swaps the base texture while
                    // angry, so body and glow change together.
                    if (entity.isAngry()) {
                        getParentModel().renderToBuffer(poseStack,
                                buffer.getBuffer(angry), FULL_BRIGHT,
                                OverlayTexture.NO_OVERLAY);
                    }
                }
            });
        }

        @Override
        public ResourceLocation getTextureLocation(LeefyEntity entity) {
            return entity.isAngry() ? ANGRY_TEXTURE : TEXTURE;
        }
    }

    /** The druid. Its texture depends on its form and on whether it is enraged;
     *  the wrath form is drawn larger and casts a wider shadow. */
    public static class Druid
            extends MobRenderer<DruidEntity, DruidModel> {

        /**
         * Shadow radius for the ordinary form; also the value given to super in the constructor.
         */
        private static final float SHADOW_BASE = 0.45F;
        private static final float SHADOW_WRATH = 0.65F;
        /**
         * Applied only in the wrath form, together with the wider SHADOW_WRATH radius.
         */
        private static final float SCALE_WRATH = 1.4F;

        public Druid(EntityRendererProvider.Context context) {
            super(context,
                    new DruidModel(context.bakeLayer(DruidModel.LAYER)), SHADOW_BASE);
            addLayer(new DruidGlowLayer(this));
        }

        /** The texture stem for this druid, shared with {@link DruidGlowLayer} so
         *  the body and its glow always match. */
        private static String textureName(DruidEntity entity) {
            // Four stems in total; for example an enraged wrath druid gives "druid_wrath_fiery", a
            // calm ordinary one gives "druid".
            if (entity.getForm() == DruidEntity.Form.WRATH) {
                return entity.isEnraged() ? "druid_wrath_fiery" : "druid_wrath";
            }
            return entity.isEnraged() ? "druid_enraged" : "druid";
        }

        @Override
        public ResourceLocation getTextureLocation(DruidEntity entity) {
            // Concatenates a new path on every call, e.g. "druid_enraged" becomes
            // textures/entity/druid_enraged.png.
            return MelvaBex.id("textures/entity/" + textureName(entity) + ".png");
        }

        @Override
        protected void scale(DruidEntity entity, PoseStack poseStack, float partialTick) {
            // Other forms keep the model's default size since nothing is scaled.
            if (entity.getForm() == DruidEntity.Form.WRATH) {
                poseStack.scale(SCALE_WRATH, SCALE_WRATH, SCALE_WRATH);
            }
        }

        @Override
        public void render(DruidEntity entity, float entityYaw, float partialTick,
                           PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
            // The field belongs to this renderer and is shared by every druid it draws, so it is
            // reassigned on each call; setting it only for wrath would leave a following ordinary
            // druid with the wide shadow.
            shadowRadius = entity.getForm() == DruidEntity.Form.WRATH
                    ? SHADOW_WRATH : SHADOW_BASE;
            // The superclass then draws the body and every layer, including DruidGlowLayer.
            super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        }
    }

    /** Full-bright glow pass for every druid texture, caching one render type per
     *  texture stem. */
    private static class DruidGlowLayer
            extends RenderLayer<DruidEntity, DruidModel> {

        /**
         * Static, so all layer instances share one cache; keys come only from textureName, so it
         * holds at most four entries.
         */
        private static final Map<String, RenderType> TYPES = new HashMap<>();

        DruidGlowLayer(RenderLayerParent<DruidEntity, DruidModel> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                           DruidEntity entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            // First use of a stem builds its render type, e.g. "druid_wrath" maps to
            // textures/entity/druid_wrath_glow.png; later frames reuse the cached instance instead
            // of creating one per frame.
            RenderType type = TYPES.computeIfAbsent(Druid.textureName(entity), name -> RenderType.eyes(
                    MelvaBex.id("textures/entity/" + name + "_glow.png")));
            // Drawn for every druid in every form, with no condition, over the body at full
            // brightness.
            getParentModel().renderToBuffer(poseStack,
                    buffer.getBuffer(type), FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
    }
}
