/*
 * Registers the mod's client-only content with NeoForge and reacts to a few in-game client events.
 * ModBus listens on the mod event bus. It registers renderers for block entities and entities,
 * model layer definitions, two HUD layers, extra baked models, grass tint handlers, the pot menu
 * screen and particle providers. GameBus listens on the game event bus. It adds tooltip lines for
 * pots, amulets, charms and substrate items, and it resets client caches when the player logs out.
 * The two classes share no state and depend on no particular call order between them.
 */
package com.melvabex.client;

import com.melvabex.MelvaBex;
import com.melvabex.client.entity.CreatureRenderers;
import com.melvabex.client.entity.DruidModel;
import com.melvabex.client.entity.GnomeModel;
import com.melvabex.client.entity.GnomeQuadModel;
import com.melvabex.client.entity.GnomeRenderer;
import com.melvabex.client.entity.GroundMarkRenderer;
import com.melvabex.client.entity.LeafSentinelModel;
import com.melvabex.client.entity.LeefyModel;
import com.melvabex.client.entity.RootNodeRenderer;
import com.melvabex.client.entity.RootRenderer;
import com.melvabex.client.entity.RootWardenModel;
import com.melvabex.client.particle.MoteParticle;
import com.melvabex.client.particle.PetalParticle;
import com.melvabex.client.particle.PowderParticle;
import com.melvabex.client.render.PotRenderer;
import com.melvabex.client.render.ResearchTableRenderer;
import com.melvabex.client.render.SnapleafRenderer;
import com.melvabex.client.render.WispRenderer;
import com.melvabex.client.screen.PotScreen;
import com.melvabex.plant.block.BiomeTinted;
import com.melvabex.pot.PotBlock;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FastColor;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Serves only as a namespace for the two subscriber classes; the private constructor keeps it from
 * being instantiated.
 */
public final class ClientSetup {
    private ClientSetup() {}

    /**
     * Dist.CLIENT keeps these handlers from loading on a dedicated server, where the renderer and
     * screen classes they reference do not exist.
     */
    @EventBusSubscriber(modid = "melvabex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Each factory receives the renderer context and is called when the renderers are
            // built, not at registration time.
            event.registerBlockEntityRenderer(ModData.POT_BLOCK_ENTITY.get(), PotRenderer::new);
            event.registerBlockEntityRenderer(ModData.RESEARCH_TABLE_BLOCK_ENTITY.get(), ResearchTableRenderer::new);
            event.registerBlockEntityRenderer(ModData.SNAPLEAF_BLOCK_ENTITY.get(), SnapleafRenderer::new);

            event.registerEntityRenderer(ModEntities.LEEFY.get(), CreatureRenderers.Leefy::new);
            event.registerEntityRenderer(ModEntities.DRUID.get(), CreatureRenderers.Druid::new);
            event.registerEntityRenderer(ModEntities.GNOME.get(), GnomeRenderer::new);
            event.registerEntityRenderer(ModEntities.ROOTS.get(), RootRenderer::new);
            event.registerEntityRenderer(ModEntities.ROOT_NODE.get(), RootNodeRenderer::new);
            event.registerEntityRenderer(ModEntities.GROUND_MARK.get(), GroundMarkRenderer::new);
            // The vanilla ThrownItemRenderer draws the entity's item as a flat, camera-facing
            // sprite.
            event.registerEntityRenderer(ModEntities.POWDER.get(), ThrownItemRenderer::new);
            event.registerEntityRenderer(ModEntities.WISP.get(), WispRenderer::new);
            // The same vanilla renderer with scale 1.25 and fullBright false, so the bomb shows a
            // quarter larger than a default thrown item and is lit by the world.
            event.registerEntityRenderer(ModEntities.PLANT_BOMB.get(), context -> new ThrownItemRenderer<>(context, 1.25F, false));
            event.registerEntityRenderer(ModEntities.LEAF_SENTINEL.get(), CreatureRenderers.LeafSentinel::new);
            event.registerEntityRenderer(ModEntities.ROOT_WARDEN.get(), CreatureRenderers.RootWarden::new);
        }

        @SubscribeEvent
        public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // Every LAYER a model or renderer bakes must be registered here; a renderer asking for
            // a layer with no definition fails when it is created.
            event.registerLayerDefinition(LeefyModel.LAYER, LeefyModel::createLayer);
            event.registerLayerDefinition(GnomeModel.LAYER, GnomeModel::createLayer);
            event.registerLayerDefinition(GnomeQuadModel.LAYER, GnomeQuadModel::createLayer);
            event.registerLayerDefinition(DruidModel.LAYER, DruidModel::createLayer);
            event.registerLayerDefinition(RootRenderer.LAYER, RootRenderer::createLayer);
            event.registerLayerDefinition(RootNodeRenderer.LAYER, RootNodeRenderer::createLayer);
            event.registerLayerDefinition(LeafSentinelModel.LAYER, LeafSentinelModel::createLayer);
            event.registerLayerDefinition(RootWardenModel.LAYER, RootWardenModel::createLayer);
        }

        @SubscribeEvent
        public static void registerGuiLayers(RegisterGuiLayersEvent event) {
            // Both overlays are drawn above the vanilla camera overlays, such as the pumpkin and
            // freezing overlays, so they sit over those effects.
            event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, MelvaBex.id("presence_vignette"), PresenceOverlay::renderVignette);
            event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, MelvaBex.id("lens_view"), LensView::render);
        }

        @SubscribeEvent
        public static void registerAdditionalModels(net.neoforged.neoforge.client.event.ModelEvent.RegisterAdditional event) {
            // Models that no block state references are not loaded by default; registering them
            // here makes them available for the renderers to fetch from the model manager.
            PotRenderer.BOWLS.values().forEach(event::register);
            for (ModelResourceLocation model : SnapleafRenderer.PHASE_MODELS) event.register(model);
        }

        @SubscribeEvent
        public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
            // Only blocks implementing BiomeTinted use the biome colors.
            Block[] tinted = BuiltInRegistries.BLOCK.stream()
                    .filter(block -> block instanceof BiomeTinted).toArray(Block[]::new);
            // Every tint index gets the grass color; with no level or position, such as when no
            // world context is given, it falls back to the default grass color.
            event.register((state, level, pos, tintIndex) ->
                    (level != null && pos != null) ? BiomeColors.getAverageGrassColor(level, pos) : GrassColor.getDefaultColor(), tinted);
        }

        @SubscribeEvent
        public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
            // Uses the same BiomeTinted scan as the block handler, mapped to each block's item.
            Item[] tinted = BuiltInRegistries.BLOCK.stream()
                    .filter(block -> block instanceof BiomeTinted)
                    .map(Block::asItem).toArray(Item[]::new);
            // Items have no biome, so tint index 0 always gets the default grass color, forced to
            // alpha 0xFF because item colors are ARGB; other indexes return opaque white, which
            // leaves the texture unchanged.
            event.register((stack, tintIndex) -> tintIndex == 0
                    ? FastColor.ARGB32.opaque(GrassColor.getDefaultColor()) : 0xFFFFFFFF, tinted);
        }

        @SubscribeEvent
        public static void registerScreens(RegisterMenuScreensEvent event) {
            // When a POT_MENU opens on the client, a PotScreen is built for it.
            event.register(ModData.POT_MENU.get(), PotScreen::new);
        }

        @SubscribeEvent
        public static void registerParticles(RegisterParticleProvidersEvent event) {
            // Sixteen particle types are registered here. Eleven share MoteParticle and differ
            // only in the Settings values passed, four share PowderParticle and differ only in
            // their Kind, and rose petals use their own provider; each provider gets the sprite
            // set loaded for its particle type.
            event.registerSpriteSet(ModParticles.RESEARCH_SPARK.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(14, 8, 0.075F, -0.03F, true, false)));
            event.registerSpriteSet(ModParticles.MOON_DUST.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(30, 20, 0.055F, -0.006F, true, false)));
            event.registerSpriteSet(ModParticles.DEW_GLINT.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(8, 5, 0.07F, 0.0F, true, false)));
            event.registerSpriteSet(ModParticles.ECHO_MOTE.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(18, 10, 0.06F, -0.01F, true, false)));
            event.registerSpriteSet(ModParticles.DULL_MOTE.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(24, 10, 0.06F, 0.12F, false, true)));
            event.registerSpriteSet(ModParticles.PINK_FIREFLY.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(50, 30, 0.07F, 0.0F, true, false)));
            event.registerSpriteSet(ModParticles.LEVITATION_MOTE.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(14, 8, 0.045F, 0.03F, true, false)));
            event.registerSpriteSet(ModParticles.LEAF_BIT.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(16, 8, 0.085F, 0.7F, false, true)));
            event.registerSpriteSet(ModParticles.POWDER_PUFF.get(), sprites -> new PowderParticle.Provider(sprites, PowderParticle.Kind.PUFF));
            event.registerSpriteSet(ModParticles.POWDER_GLINT.get(), sprites -> new PowderParticle.Provider(sprites, PowderParticle.Kind.GLINT));
            event.registerSpriteSet(ModParticles.POWDER_RING.get(), sprites -> new PowderParticle.Provider(sprites, PowderParticle.Kind.RING));
            event.registerSpriteSet(ModParticles.CAULDRON_STEAM.get(), sprites -> new PowderParticle.Provider(sprites, PowderParticle.Kind.STEAM));
            event.registerSpriteSet(ModParticles.FROST_FLAKE.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(30, 20, 0.07F, 0.015F, true, true)));
            event.registerSpriteSet(ModParticles.CAT_PAW.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(26, 12, 0.08F, -0.004F, false, false)));
            event.registerSpriteSet(ModParticles.ROSE_PETAL.get(), PetalParticle.Provider::new);
            event.registerSpriteSet(ModParticles.LICHEN_GLINT.get(), sprites ->
                    new MoteParticle.Provider(sprites, new MoteParticle.Settings(34, 20, 0.07F, 0.0F, true, false)));
        }
    }

    /**
     * With no bus given, this class subscribes to the game event bus, which fires per-frame and
     * per-interaction events rather than startup registration.
     */
    @EventBusSubscriber(modid = "melvabex", value = Dist.CLIENT)
    public static final class GameBus {
        private GameBus() {}

        @SubscribeEvent
        public static void onTooltip(ItemTooltipEvent event) {
            // Pot color is a blockstate property stored on the stack; show it in the tooltip.
            if (event.getItemStack().getItem() instanceof BlockItem blockItem
                    && blockItem.getBlock() instanceof PotBlock) {
                // A stack with no BLOCK_STATE component yields the EMPTY properties, so the color
                // lookup below returns null instead of throwing.
                net.minecraft.world.item.component.BlockItemStateProperties props = event.getItemStack()
                        .getOrDefault(net.minecraft.core.component.DataComponents.BLOCK_STATE,
                                net.minecraft.world.item.component.BlockItemStateProperties.EMPTY);
                // For example, a stored color of red becomes the key color.minecraft.red, which
                // reuses the vanilla dye names.
                String color = props.properties().get("color");
                // No color line is shown when there is no color or the color is natural; the dye
                // hint on the next line is added for every pot item either way.
                if (color != null && !color.equals("natural"))
                    event.getToolTip().add(Component.translatable("color.minecraft." + color).withStyle(ChatFormatting.BLUE));
                event.getToolTip().add(Component.translatable("tooltip.melvabex.pot.dye").withStyle(ChatFormatting.GRAY));
            }
            // Both the amulet and the Leefy charm delegate their extra lines to ClientAmulets.
            if (event.getItemStack().is(ModItems.AMULET.get()) || event.getItemStack().is(ModItems.LEEFY_CHARM.get()))
                ClientAmulets.appendTooltip(event.getItemStack(), event.getToolTip());
            // SUBSTRATES is a tag, so any item in the tag gets the hint, not one fixed item.
            if (event.getItemStack().is(ModData.SUBSTRATES))
                event.getToolTip().add(Component.translatable("item.melvabex.substrate.tooltip").withStyle(ChatFormatting.GRAY));
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Reset client-side caches when leaving a world.
            ClientResearchData.clear();
            // The balance value is put back to 100 so a value from the world just left is not
            // carried into the next one.
            ClientBalanceData.set(100);
        }
    }
}
