/*
 * Draws the contents of a pot: its substrate as a flat soil quad and its plant model, scaled by
 * growth and tinted when wilted. For a levitating pot it also draws a ground shadow, then raises
 * everything by 8 pixels plus a sine bob and draws a bowl model chosen by the pot's colour, all
 * inside one pushed pose so soil and plant move with the bowl. Models are emitted quad by quad
 * through renderModel and putQuads, which apply directional shade, block-colour tint and a fixed
 * random seed. The render box reaches 2.5 blocks up so the lifted bowl and tall plants are not
 * culled.
 */
package com.melvabex.client.render;

import com.melvabex.MelvaBex;
import com.melvabex.client.ClientBalanceData;
import com.melvabex.config.BonConfig;
import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.block.BalanceIndicator;
import com.melvabex.plant.block.PottedAppearance;
import com.melvabex.plant.block.SnapTrapPlantBlock;
import com.melvabex.pot.PotBlock;
import com.melvabex.pot.PotBlockEntity;
import com.melvabex.pot.PotColor;
import com.melvabex.pot.PotStatus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Renders the pot's soil and plant, plus the bobbing bowl and its shadow for levitating pots. */
public class PotRenderer implements BlockEntityRenderer<PotBlockEntity> {
    public static final ModelResourceLocation BOWL_MODEL =
            ModelResourceLocation.standalone(MelvaBex.id("block/pot_bowl"));
    /**
     * Filled once in the static block with one entry per PotColor: NATURAL reuses BOWL_MODEL and
     * the others point to pot_bowl_ plus the colour's serialized name.
     */
    public static final Map<PotColor, ModelResourceLocation> BOWLS = new EnumMap<>(PotColor.class);
    private static final ResourceLocation SHADOW_SPRITE = MelvaBex.id("block/pot_shadow");
    /** Substrate sprite used when a substrate has no texture of its own. */
    private static final ResourceLocation FALLBACK_SOIL_SPRITE =
            ResourceLocation.withDefaultNamespace("block/dirt");
    static {
        for (PotColor color : PotColor.values()) BOWLS.put(color, color == PotColor.NATURAL
                ? BOWL_MODEL
                : ModelResourceLocation.standalone(MelvaBex.id("block/pot_bowl_" + color.getSerializedName())));
    }

    /**
     * Soil sits 9 pixels up and covers the square from 3 to 13 pixels on x and z.
     */
    private static final float SOIL_HEIGHT = 9f / 16f;
    private static final float SOIL_MIN = 3f / 16f;
    private static final float SOIL_MAX = 13f / 16f;
    /** Plant model scale per growth stage. */
    private static final float[] GROWTH_SCALE = {0.38f, 0.52f, 0.68f, 0.84f};

    private final BlockRenderDispatcher blockRenderer;
    /**
     * Shared between calls and reseeded before every model query, so random-dependent models give
     * the same quads every frame.
     */
    private final RandomSource random = RandomSource.create();

    public PotRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(PotBlockEntity pot, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Level level = pot.getLevel();
        if (level == null) return;
        // Only a PotBlock that reports isLevitating gets the shadow, lift and bowl.
        boolean levitating = pot.getBlockState().getBlock() instanceof PotBlock pottedBlock
                && pottedBlock.isLevitating();

        poseStack.pushPose();
        if (levitating) {
            float bob = bob(level, pot.getBlockPos(), partialTick);
            // Drawn before the lift so the shadow stays at the floor while the bowl moves.
            renderShadow(poseStack, buffers.getBuffer(Sheets.translucentCullBlockSheet()), bob, packedLight, packedOverlay);
            float amplitude = (float) BonConfig.CLIENT.levitationAmplitudePixels.getAsDouble();
            // With bob in −1..1 the pot sits 8 pixels up plus up to the configured amplitude, e.g.
            // amplitude 1.5 and bob 1 give 9.5/16 of a block.
            poseStack.translate(0f, (8f + bob * amplitude) / 16f, 0f);
            BakedModel bowl = Minecraft.getInstance().getModelManager()
                    .getModel(BOWLS.get(pot.getBlockState().getValue(PotBlock.COLOR)));
            // A null state makes renderModel take render types from the pot's own state and skip
            // tinting for the bowl.
            renderModel(pot, bowl, null, poseStack, buffers, 1f, 1f, 1f, packedLight, packedOverlay);
        }
        ItemStack substrate = pot.getSubstrate();
        if (!substrate.isEmpty()) {
            renderSoil(substrate, poseStack, buffers.getBuffer(RenderType.cutout()), packedLight, packedOverlay);
        }
        Optional<Holder.Reference<PlantDefinition>> plant = pot.plantDefinition();
        // Drawn after the soil and still inside the lifted pose, so a levitating pot carries its
        // plant.
        if (plant.isPresent()) renderPlant(pot, plant.get().value(), poseStack, buffers, packedLight, packedOverlay);
        poseStack.popPose();
    }

    private static float bob(Level level, BlockPos pos, float partialTick) {
        // Configured seconds become ticks, e.g. 3.0 s gives 60; the floor of 1 keeps the modulo
        // and division below from using zero.
        long periodTicks = Math.max(1L, Math.round(BonConfig.CLIENT.levitationPeriodSeconds.getAsDouble() * 20.0));
        // Position-based offset in sixteenths of a cycle so neighbouring pots are out of step;
        // floorMod keeps negative coordinates in 0–15, e.g. (1, 2, 3) gives 52 mod 16 = 4, a
        // quarter cycle.
        float phase = Math.floorMod(pos.getX() * 7 + pos.getY() * 3 + pos.getZ() * 13, 16) / 16f;
        // Taking game time modulo the period keeps the float small enough for smooth fractional
        // ticks.
        float time = (level.getGameTime() % periodTicks) + partialTick;
        return Mth.sin((time / periodTicks + phase) * (Mth.TWO_PI));
    }

    private void renderShadow(PoseStack poseStack, VertexConsumer consumer, float bob,
                              int packedLight, int packedOverlay) {
        TextureAtlasSprite sprite = blockSprite(SHADOW_SPRITE);
        // The shadow shrinks and fades as the pot rises: bob 1 gives half-size 4.65/16 and alpha
        // 105, bob −1 gives 5.85/16 and alpha 195.
        float halfSize = (5.25f - bob * 0.6f) / 16f;
        int alpha = Mth.clamp((int) (150f - bob * 45f), 0, 255);
        float y = 0.0655f;
        flatQuad(poseStack, consumer, sprite, 0.5f - halfSize, 0.5f + halfSize, y,
                255, 255, 255, alpha, packedLight, packedOverlay);
    }

    private void renderSoil(ItemStack substrate, PoseStack poseStack, VertexConsumer consumer,
                            int packedLight, int packedOverlay) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(substrate.getItem());
        // Matching textures live under textures/block/substrate/.
        TextureAtlasSprite sprite = blockSprite(itemId.withPrefix("block/substrate/"));
        // The atlas hands back the missing sprite for an unknown name, which is detected by its
        // name and swapped for dirt.
        if (sprite.contents().name().equals(MissingTextureAtlasSprite.getLocation())) {
            sprite = blockSprite(FALLBACK_SOIL_SPRITE);
        }
        flatQuad(poseStack, consumer, sprite, SOIL_MIN, SOIL_MAX, SOIL_HEIGHT,
                255, 255, 255, 255, packedLight, packedOverlay);
    }

    private void renderPlant(PotBlockEntity pot, PlantDefinition definition, PoseStack poseStack,
                             MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Balance indicators show the current world mood once the plant is mature.
        Block plantBlock = definition.block();
        BlockState plantState;
        if (plantBlock instanceof BalanceIndicator indicator) {
            // Before maturity the indicator shows mood 0 whatever the world mood is.
            plantState = indicator.stateForMood(pot.status() == PotStatus.MATURE ? ClientBalanceData.mood() : 0);
        } else {
            // Potted appearance depends on whether an effect is active and whether the pot has a
            // companion; other plants use their default state.
            plantState = plantBlock instanceof PottedAppearance appearance
                    ? appearance.pottedState(pot.activeEffect().isPresent(), pot.hasCompanion())
                    : plantBlock.defaultBlockState();
        }
        PotStatus status = pot.status();
        float scale = GROWTH_SCALE[Mth.clamp(pot.getGrowth(), 0, GROWTH_SCALE.length - 1)];
        poseStack.pushPose();
        // Scaling happens about the bottom centre at soil height, so smaller stages stay rooted in
        // the soil instead of shrinking toward the block corner.
        poseStack.translate(0.5f, SOIL_HEIGHT, 0.5f);
        // Wilted plants are also squashed to 80% of their height.
        poseStack.scale(scale, status.isWilted() ? scale * 0.8f : scale, scale);
        poseStack.translate(-0.5f, 0f, -0.5f);
        // Wilted tint keeps most red, less green and least blue, giving a dry brown cast.
        float red = status.isWilted() ? 0.74f : 1.0f;
        float green = status.isWilted() ? 0.62f : 1.0f;
        float blue = status.isWilted() ? 0.40f : 1.0f;
        // Snap traps use a dedicated potted model.
        BakedModel model = plantBlock instanceof SnapTrapPlantBlock
                ? Minecraft.getInstance().getModelManager().getModel(SnapleafRenderer.POTTED)
                : blockRenderer.getBlockModel(plantState);
        renderModel(pot, model, plantState, poseStack, buffers, red, green, blue, packedLight, packedOverlay);
        poseStack.popPose();
    }

    private void renderModel(PotBlockEntity pot, BakedModel model, BlockState state,
                             PoseStack poseStack, MultiBufferSource buffers, float red, float green, float blue,
                             int packedLight, int packedOverlay) {
        PoseStack.Pose pose = poseStack.last();
        this.random.setSeed(42L);
        for (RenderType renderType : model.getRenderTypes(state == null ? pot.getBlockState() : state, this.random, ModelData.EMPTY)) {
            // Translucent quads go to the culled translucent sheet; every other layer, solid
            // included, is drawn through cutout.
            VertexConsumer consumer = buffers.getBuffer(renderType == RenderType.translucent() ? Sheets.translucentCullBlockSheet() : RenderType.cutout());
            for (Direction direction : Direction.values()) {
                // Reseeded before each face query so every getQuads call sees the same random
                // sequence whatever came before it.
                this.random.setSeed(42L);
                putQuads(pot, state, model.getQuads(state, direction, this.random, ModelData.EMPTY, renderType), pose, consumer, red, green, blue, packedLight, packedOverlay);
            }
            this.random.setSeed(42L);
            // Null direction fetches the quads not tied to a culling face.
            putQuads(pot, state, model.getQuads(state, null, this.random, ModelData.EMPTY, renderType), pose, consumer, red, green, blue, packedLight, packedOverlay);
        }
    }

    private static void putQuads(PotBlockEntity pot, BlockState state, List<BakedQuad> quads, PoseStack.Pose pose,
                                 VertexConsumer consumer, float red, float green, float blue, int packedLight, int packedOverlay) {
        Level level = pot.getLevel();
        for (BakedQuad quad : quads) {
            // Directional shade darkens side and bottom faces the same way placed blocks are
            // shaded.
            float shade = level.getShade(quad.getDirection(), quad.isShade());
            float r = red * shade;
            float g = green * shade;
            float b = blue * shade;
            if (quad.isTinted() && state != null) {
                // Tint comes from the registered block colours at the pot's position; −1 means no
                // tint, and a null state (the bowl) is never tinted.
                int tint = Minecraft.getInstance().getBlockColors().getColor(state, level, pot.getBlockPos(), quad.getTintIndex());
                if (tint != -1) {
                    r *= FastColor.ARGB32.red(tint) / 255f;
                    g *= FastColor.ARGB32.green(tint) / 255f;
                    b *= FastColor.ARGB32.blue(tint) / 255f;
                }
            }
            // Alpha is fixed at 1, so transparency comes only from the texture and the chosen
            // layer.
            consumer.putBulkData(pose, quad, r, g, b, 1f, packedLight, packedOverlay);
        }
    }

    /** Flat upward-facing quad spanning the whole sprite. */
    private static void flatQuad(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite,
                                 float min, float max, float y, int red, int green, int blue, int alpha,
                                 int packedLight, int packedOverlay) {
        PoseStack.Pose pose = poseStack.last();
        // Unlike the soil's area, the UVs span the whole sprite, so the texture is fitted to the
        // quad rather than cropped.
        vertex(pose, consumer, min, y, min, sprite.getU0(), sprite.getV0(), red, green, blue, alpha, packedLight, packedOverlay);
        vertex(pose, consumer, min, y, max, sprite.getU0(), sprite.getV1(), red, green, blue, alpha, packedLight, packedOverlay);
        vertex(pose, consumer, max, y, max, sprite.getU1(), sprite.getV1(), red, green, blue, alpha, packedLight, packedOverlay);
        vertex(pose, consumer, max, y, min, sprite.getU1(), sprite.getV0(), red, green, blue, alpha, packedLight, packedOverlay);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z,
                               float u, float v, int red, int green, int blue, int alpha,
                               int packedLight, int packedOverlay) {
        consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setUv(u, v)
                .setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, 0f, 1f, 0f);
    }

    /**
     * Looks the name up in the block atlas; unknown names resolve to the missing sprite, which
     * renderSoil relies on.
     */
    private static TextureAtlasSprite blockSprite(ResourceLocation location) {
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(location);
    }

    @Override
    public AABB getRenderBoundingBox(PotBlockEntity pot) {
        BlockPos pos = pot.getBlockPos();
        // Extends 2.5 blocks above the pot's base so the raised bowl and the plant above the block
        // stay inside the culling box.
        return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1.0, pos.getY() + 2.5, pos.getZ() + 1.0);
    }
}
