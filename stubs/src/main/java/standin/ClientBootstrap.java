// Stand-in host: the client runtime. Posts the client registration events (called by StandinLoader on the
// client dist), keeps what was registered, joins the client to an integrated server with a player in a
// ClientLevel mirroring the server's level, ticks the client, draws frames (recording gui text) and
// draws every registered renderer on demand.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.client.AccessoriesRendererRegistry;
import io.wispforest.accessories.api.client.AccessoryRenderer;
import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientBootstrap {
    /** What the mod registered on the client. */
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYER_DEFINITIONS = new LinkedHashMap<>();
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> MENU_SCREENS = new LinkedHashMap<>();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> GUI_LAYERS = new ArrayList<>();
    public static final Set<ModelResourceLocation> ADDITIONAL_MODELS = new LinkedHashSet<>();
    private static boolean posted;
    @Nullable private static AbstractContainerMenu lastMenu;
    @Nullable private static Component lastMessage;
    @Nullable private static HumanoidModel<LivingEntity> humanoid;

    private ClientBootstrap() {}

    /** The client (Minecraft.getInstance() creates it on first use). */
    public static Minecraft client() { return Minecraft.getInstance(); }

    /** Posts the client registration events on the mod bus, in the order the client loads, then client setup. */
    public static synchronized void postClientEvents(IEventBus modBus) {
        if (posted) throw new IllegalStateException("Client events were posted already");
        posted = true;
        Minecraft mc = client();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(LAYER_DEFINITIONS));
        LAYER_DEFINITIONS.forEach((location, definition) -> mc.getEntityModels().register(location, definition.get()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(ENTITY_RENDERERS, BLOCK_ENTITY_RENDERERS));
        modBus.post(new ModelEvent.RegisterAdditional(ADDITIONAL_MODELS));
        ADDITIONAL_MODELS.forEach(mc.getModelManager()::register);
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterMenuScreensEvent(MENU_SCREENS));
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        for (ResourceLocation id : VanillaGuiLayers.ALL) GUI_LAYERS.add(Map.entry(id, vanillaLayer(id)));
        modBus.post(new RegisterGuiLayersEvent(GUI_LAYERS));
        modBus.post(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        modBus.post(new RegisterColorHandlersEvent.Item(mc.getItemColors()));
        modBus.post(new RegisterClientExtensionsEvent());
        createRenderers(mc);
        modBus.post(new FMLClientSetupEvent());
        mc.reloadResourcePacks();
    }

    /** The vanilla layers the stand-in draws: boss bars (through CustomizeGuiOverlayEvent.BossEventProgress),
     *  the overlay message and the chat; the others draw nothing. */
    private static LayeredDraw.Layer vanillaLayer(ResourceLocation id) {
        // Only the boss's name is drawn here, with no bar or progress, unlike the game's boss
        // overlay, which draws the bar texture and then the name above it. The boss list is read
        // from the server player rather than from boss packets the client received.
        if (id.equals(VanillaGuiLayers.BOSS_OVERLAY)) return (graphics, delta) -> {
            Minecraft mc = client();
            if (mc.player == null) return;
            int y = 12;
            for (var boss : List.copyOf(mc.player.connection.serverPlayer().bossEvents())) {
                if (!boss.isVisible()) continue;
                var shown = new net.minecraft.client.gui.components.LerpingBossEvent(boss.getId(), boss.getName(), boss.getProgress(),
                        boss.getColor(), boss.getOverlay());
                int x = graphics.guiWidth() / 2 - 91;
                var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent.BossEventProgress(
                        mc.getWindow(), graphics, delta, shown, x, y, 10 + mc.font.lineHeight));
                if (!event.isCanceled()) graphics.drawCenteredString(mc.font, boss.getName(), graphics.guiWidth() / 2, y - 9, 0xFFFFFF);
                y += event.getIncrement();
            }
        };
        // The hotbar layer here draws only the overlay message text, unlike the game's hotbar
        // layer, which draws the slots and the items in them.
        if (id.equals(VanillaGuiLayers.HOTBAR)) return (graphics, delta) -> {
            Minecraft mc = client();
            if (mc.gui.overlayMessage != null)
                graphics.drawCenteredString(mc.font, mc.gui.overlayMessage, graphics.guiWidth() / 2, graphics.guiHeight() - 68, 0xFFFFFF);
        };
        if (id.equals(VanillaGuiLayers.CHAT)) return (graphics, delta) -> {
            Minecraft mc = client();
            int y = graphics.guiHeight() - 40;
            // Every message in the chat list is drawn, stacking upward from 40 pixels above the
            // bottom. The game's chat instead shows a limited number of recent lines, with a
            // background and fading.
            for (Component message : mc.gui.getChat().messages) graphics.drawString(mc.font, message, 2, y -= mc.font.lineHeight, 0xFFFFFF);
        };
        return (graphics, delta) -> {};
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void createRenderers(Minecraft mc) {
        EntityRendererProvider.Context entityContext = new EntityRendererProvider.Context(mc);
        ENTITY_RENDERERS.forEach((type, provider) -> mc.getEntityRenderDispatcher().renderers.put(type, provider.create(entityContext)));
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(mc);
        BLOCK_ENTITY_RENDERERS.forEach((type, provider) ->
                mc.getBlockEntityRenderDispatcher().renderers.put(type, ((BlockEntityRendererProvider) provider).create(context)));
    }

    /** Starts an integrated server and joins the client to it with one player (named Dev): the client's level,
     *  player and payload channel exist before the server places the player, so what the mod sends on login
     *  reaches the client. */
    public static IntegratedServer openWorld(Minecraft mc, @Nullable LevelSettings settings) {
        leaveWorld(mc);
        IntegratedServer server = StandinServer.start(IntegratedServer::new);
        if (settings != null) {
            server.setDifficulty(settings.difficulty(), true);
            server.getGameRules().assignFrom(settings.gameRules(), server);
            server.worldFolder = mc.gameDirectory.toPath().resolve("saves").resolve(settings.levelName());
        }
        String name = "Dev";
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name),
                ClientInformation.createDefault());
        serverPlayer.moveTo(server.overworld().getSharedSpawnPos(), 0.0F, 0.0F);
        if (settings != null) serverPlayer.setGameMode(settings.gameType());
        ClientLevel level = new ClientLevel(server.overworld());
        ClientPacketListener connection = new ClientPacketListener(serverPlayer, new ClientAdvancements(
                () -> server.getAdvancements().getAllAdvancements(), a -> serverPlayer.getAdvancements().getOrStartProgress(a).isDone()));
        LocalPlayer player = new LocalPlayer(mc, level, connection);
        player.setId(serverPlayer.getId());
        level.setLocalPlayer(player, serverPlayer);
        mc.setSingleplayerServer(server);
        mc.level = level;
        mc.player = player;
        PayloadChannel.connect(connection::serverPlayer, () -> mc.player);
        mc.setScreen(null);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player, connection));
        syncPlayer(mc);
        return server;
    }

    /** Starts the integrated server and joins it (no world settings). */
    public static IntegratedServer openWorld() { return openWorld(client(), null); }

    /** Leaves the world: LoggingOut, then the server stops. */
    public static void leaveWorld(Minecraft mc) {
        if (mc.player == null && mc.getSingleplayerServer() == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player, mc.player == null ? null : mc.player.connection));
        PayloadChannel.disconnect();
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
        lastMenu = null;
        lastMessage = null;
        mc.setSingleplayerServer(null);
        StandinServer.stop();
    }

    /** Copies the server player's position, rotation, motion, game mode, inventory and worn accessories onto the local player. */
    public static void syncPlayer(Minecraft mc) {
        LocalPlayer local = mc.player;
        if (local == null) return;
        ServerPlayer source = local.connection.serverPlayer();
        local.setOldPosAndRot();
        local.setPos(source.getX(), source.getY(), source.getZ());
        local.setYRot(source.getYRot());
        local.setXRot(source.getXRot());
        local.yBodyRot = source.yBodyRot;
        local.yHeadRot = source.yHeadRot;
        local.setDeltaMovement(source.getDeltaMovement());
        local.setOnGround(source.onGround());
        local.setGameMode(source.gameMode());
        var abilities = local.getAbilities();
        abilities.flying = source.getAbilities().flying;
        abilities.mayfly = source.getAbilities().mayfly;
        abilities.instabuild = source.getAbilities().instabuild;
        abilities.invulnerable = source.getAbilities().invulnerable;
        var from = source.getInventory();
        var to = local.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++)
            if (!ItemStack.matches(from.getItem(i), to.getItem(i))) to.setItem(i, from.getItem(i).copy());
        local.getInventory().selected = from.selected;
        if (AccessoriesCapability.getOptionally(source).isPresent())
            for (var type : io.wispforest.accessories.data.SlotTypeLoader.getSlotTypes(source.level()).values())
                for (int i = 0; i < type.amount(); i++) {
                    ItemStack worn = SlotReference.of(source, type.name(), i).getStack();
                    SlotReference mine = SlotReference.of(local, type.name(), i);
                    if (!ItemStack.matches(worn, mine.getStack())) mine.setStack(worn.copy());
                }
        if (!source.isUsingItem()) local.stopUsingItem();
        else if (!local.isUsingItem() || local.getUsedItemHand() != source.getUsedItemHand()) local.startUsingItem(source.getUsedItemHand());
        List<Component> received = source.receivedMessages();
        int first = 0;
        for (int i = received.size() - 1; i >= 0 && lastMessage != null; i--)
            if (received.get(i) == lastMessage) {
                first = i + 1;
                break;
            }
        for (int i = first; i < received.size(); i++) mc.gui.getChat().addMessage(received.get(i));
        if (!received.isEmpty()) lastMessage = received.getLast();
        var menu = source.containerMenu;
        if (menu != source.inventoryMenu && menu != lastMenu && MENU_SCREENS.containsKey(menuType(menu))) {
            openMenuScreen(menu, source.menuTitle() != null ? source.menuTitle() : Component.empty());
        } else if (menu == source.inventoryMenu && lastMenu != null && lastMenu != menu) {
            local.containerMenu = local.inventoryMenu;
            if (mc.screen instanceof MenuAccess<?> access && access.getMenu() == lastMenu) mc.setScreen(null);
        }
        lastMenu = menu;
    }

    @Nullable
    private static MenuType<?> menuType(AbstractContainerMenu menu) {
        try {
            return menu.getType();
        } catch (UnsupportedOperationException noType) {
            return null;
        }
    }

    /** One client tick: queued tasks, ClientTickEvent.Pre, a server tick (unless paused), the player's sync,
     *  the client level's entities and display tick (unless paused), the screen's and particles' ticks,
     *  ClientTickEvent.Post, then a frame. */
    public static void tick() {
        Minecraft mc = client();
        mc.runTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.player != null && mc.screen == null) handleKeybinds(mc);
        if (mc.getSingleplayerServer() != null && !mc.isPaused()) StandinServer.tick();
        syncPlayer(mc);
        if (mc.level != null && mc.player != null && !mc.isPaused()) {
            var motion = mc.player.getDeltaMovement();
            mc.level.tickEntities();
            // the local player's motion is the client's: what client-side code gave it goes to the server
            if (!mc.player.getDeltaMovement().equals(motion)) mc.player.connection.serverPlayer().setDeltaMovement(mc.player.getDeltaMovement());
            BlockPos at = mc.player.blockPosition();
            mc.level.animateTick(at.getX(), at.getY(), at.getZ());
        }
        if (mc.screen != null) mc.screen.tick();
        mc.particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        renderFrame();
    }

    /** The use key: each click uses the held item (main hand first); releasing it stops using. The sneak and sprint keys. */
    private static void handleKeybinds(Minecraft mc) {
        // Only the held items are used. The game's use key first tries the entity or block under
        // the crosshair, and uses the item only when neither consumes the click.
        while (mc.options.keyUse.consumeClick())
            for (InteractionHand hand : InteractionHand.values()) if (useItem(hand).consumesAction()) break;
        ServerPlayer source = mc.player.connection.serverPlayer();
        // The sneak and sprint keys: on a change, the local player's and (the player command packet) the server's.
        boolean sneak = mc.options.keyShift.isDown(), sprint = mc.options.keySprint.isDown();
        if (mc.player.isShiftKeyDown() != sneak) {
            mc.player.setShiftKeyDown(sneak);
            source.setShiftKeyDown(sneak);
        }
        if (mc.player.isSprinting() != sprint) {
            mc.player.setSprinting(sprint);
            source.setSprinting(sprint);
        }
        if (source.isUsingItem() && !mc.options.keyUse.isDown()) {
            source.releaseUsingItem();
            mc.player.stopUsingItem();
        }
    }

    /** A right click with the item in the hand: the item's use on the client (LocalPlayer, ClientLevel), then on
     *  the server (its ServerPlayer, whose hand takes the resulting stack), as the game does. */
    public static InteractionResult useItem(InteractionHand hand) {
        Minecraft mc = client();
        LocalPlayer local = mc.player;
        ServerPlayer source = local.connection.serverPlayer();
        if (local.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        local.getItemInHand(hand).use(mc.level, local, hand);
        ItemStack stack = source.getItemInHand(hand);
        InteractionResultHolder<ItemStack> result = stack.use(source.level(), source, hand);
        if (result.getObject() != stack) source.setItemInHand(hand, result.getObject());
        syncPlayer(mc);
        return result.getResult();
    }

    public static void tick(int ticks) { for (int i = 0; i < ticks; i++) tick(); }

    /** Ticks until the client is stopped (Minecraft.stop()) or maxTicks have passed; returns the ticks run. */
    public static int run(int maxTicks) {
        Minecraft mc = client();
        int ticks = 0;
        while (mc.isRunning() && ticks < maxTicks) {
            tick();
            ticks++;
        }
        return ticks;
    }

    /** Draws one frame: the world's entities and block entities, the gui layers (unless hidden) and the screen.
     *  Returns the graphics, which recorded the text drawn. */
    public static GuiGraphics renderFrame() {
        Minecraft mc = client();
        GuiGraphics graphics = new GuiGraphics(mc);
        if (mc.level != null && mc.player != null) {
            mc.getEntityRenderDispatcher().camera.setup(mc.player, !mc.options.getCameraType().isFirstPerson(), 0);
            MultiBufferSource.Counting buffers = new MultiBufferSource.Counting();
            for (Entity entity : mc.level.allEntities()) {
                if (entity == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
                if (drawEntity(entity, buffers) < 0 && entity instanceof LivingEntity living) drawAccessories(living, buffers);
            }
            for (BlockEntity be : mc.level.mirrored().blockEntities()) drawBlockEntity(be, buffers);
            var camera = mc.getEntityRenderDispatcher().camera;
            for (var particle : List.copyOf(mc.particleEngine.particles)) particle.render(buffers.getBuffer(RenderType.translucent()), camera, 0);
            // These events carry fixed values: sensitivity 0.5, no cinematic camera, FOV modifier
            // 1, and partial tick and roll 0. The game passes the options' sensitivity and
            // smooth-camera setting and the player's computed FOV modifier.
            NeoForge.EVENT_BUS.post(new CalculatePlayerTurnEvent(0.5, false));
            NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(mc.player, 1.0F));
            NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0, camera.getYRot(), camera.getXRot(), 0));
            if (mc.options.getCameraType().isFirstPerson()) drawHands(mc, buffers);
        }
        int mouseX = (int) (mc.mouseHandler.xpos() / mc.getWindow().getGuiScale());
        int mouseY = (int) (mc.mouseHandler.ypos() / mc.getWindow().getGuiScale());
        if (!mc.options.hideGui && mc.level != null)
            for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : GUI_LAYERS) layer.getValue().render(graphics, DeltaTracker.ZERO);
        Screen screen = mc.screen;
        if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY, 0)).isCanceled()) {
            screen.render(graphics, mouseX, mouseY, 0);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, 0));
        }
        return graphics;
    }

    /** The first-person hands: RenderHandEvent per hand, then the held item (with its client extension's transform). */
    private static void drawHands(Minecraft mc, MultiBufferSource.Counting buffers) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = mc.player.getItemInHand(hand);
            PoseStack pose = new PoseStack();
            // The hand event gets fixed full-bright light and partial tick 0, where the game
            // passes the light at the player's position and the interpolated partial tick.
            if (NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, buffers, 0xF000F0, 0, stack)).isCanceled()) continue;
            if (stack.isEmpty()) continue;
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? mc.player.getMainArm() : mc.player.getMainArm().getOpposite();
            pose.pushPose();
            // Equip and swing progress are passed as 0, so a transform that depends on them sees
            // an idle hand. The game passes the player's current equip and swing progress.
            IClientItemExtensions.of(stack).applyForgeHandTransform(pose, mc.player, arm, stack, 0, 0, 0);
            mc.getEntityRenderDispatcher().getItemInHandRenderer().renderItem(mc.player, stack,
                    arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    arm == HumanoidArm.LEFT, pose, buffers, 0xF000F0);
            pose.popPose();
        }
    }

    /** A scroll of the mouse wheel: InputEvent.MouseScrollingEvent, then the open screen or the hotbar. */
    public static void scroll(double deltaY) {
        Minecraft mc = client();
        double x = mc.mouseHandler.xpos() / mc.getWindow().getGuiScale(), y = mc.mouseHandler.ypos() / mc.getWindow().getGuiScale();
        if (mc.screen != null) {
            // The screen gets the scroll directly, with a horizontal amount of 0. This skips the
            // ScreenEvent.MouseScrolled Pre and Post events that NeoForge posts around a screen's
            // scroll.
            mc.screen.mouseScrolled(x, y, 0, deltaY);
            return;
        }
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(deltaY, x, y)).isCanceled()) return;
        if (mc.player != null) {
            var inventory = mc.player.connection.serverPlayer().getInventory();
            // The slot changes on the server player's inventory and reaches the local player at
            // the next sync. The game changes the local selection and sends it to the server. A
            // positive deltaY moves one slot left, wrapping modulo 9: for example, from slot 0 it
            // goes to slot 8.
            inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(deltaY), 9);
        }
    }

    /** Draws one entity with its registered renderer (RenderLivingEvent around living ones); returns the
     *  vertices drawn, or -1 when it has no renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int drawEntity(Entity entity, MultiBufferSource.Counting buffers) {
        Minecraft mc = client();
        EntityRenderer renderer = mc.getEntityRenderDispatcher().renderers.get(entity.getType());
        if (renderer == null) return -1;
        int before = buffers.vertices();
        PoseStack pose = new PoseStack();
        var camera = mc.getEntityRenderDispatcher().camera.getPosition();
        pose.translate(entity.getX() - camera.x, entity.getY() - camera.y, entity.getZ() - camera.z);
        // Every entity is lit full-bright at partial tick 0, whereas the game uses the packed
        // light at the entity's position and the frame's partial tick.
        int light = 0xF000F0;
        if (entity instanceof LivingEntity living && renderer instanceof LivingEntityRenderer lr) {
            if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre(living, lr, 0, pose, buffers, light)).isCanceled()) return 0;
            renderer.render(entity, entity.getYRot(), 0, pose, buffers, light);
            NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post(living, lr, 0, pose, buffers, light));
        } else {
            renderer.render(entity, entity.getYRot(), 0, pose, buffers, light);
        }
        if (!pose.clear()) throw new IllegalStateException("Pose stack not emptied by the renderer of " + entity.getType());
        return buffers.vertices() - before;
    }

    /** Draws what the entity wears through Accessories with the renderers registered for it, on a plain humanoid
     *  model (for the local player, what its server player wears); returns the vertices drawn. */
    public static int drawAccessories(LivingEntity entity, MultiBufferSource.Counting buffers) {
        Minecraft mc = client();
        LivingEntity wearer = entity == mc.player ? mc.player.connection.serverPlayer() : entity;
        int before = buffers.vertices();
        for (SlotEntryReference worn : AccessoriesCapability.getOptionally(wearer).map(c -> c.getEquipped(s -> true)).orElse(List.of())) {
            AccessoryRenderer renderer = AccessoriesRendererRegistry.getRender(worn.stack().getItem());
            if (renderer == null) continue;
            if (humanoid == null) humanoid = new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 64).bakeRoot());
            PoseStack pose = new PoseStack();
            // The accessory renderer gets fixed full-bright light and zeros for limb swing,
            // partial tick, head angles and the other animation inputs. Only the age, from
            // tickCount, is taken from the entity.
            renderer.render(worn.stack(), worn.reference(), pose, humanoid, buffers, 0xF000F0, 0, 0, 0, entity.tickCount, 0, 0);
            if (!pose.clear()) throw new IllegalStateException("Pose stack not emptied by the accessory renderer of " + worn.stack());
        }
        return buffers.vertices() - before;
    }

    /** Draws one block entity with its registered renderer; returns the vertices drawn, or -1 when it has none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int drawBlockEntity(BlockEntity be, MultiBufferSource.Counting buffers) {
        BlockEntityRenderer renderer = client().getBlockEntityRenderDispatcher().renderers.get(be.getType());
        if (renderer == null) return -1;
        int before = buffers.vertices();
        PoseStack pose = new PoseStack();
        // The pose is not moved to the block's position relative to the camera, so the renderer
        // draws at the origin. The game's block entity dispatcher translates to the block position
        // minus the camera and uses the light there, not a fixed full-bright value.
        renderer.render(be, 0, pose, buffers, 0xF000F0, OverlayTexture.NO_OVERLAY);
        if (!pose.clear()) throw new IllegalStateException("Pose stack not emptied by the renderer of " + be.getType());
        return buffers.vertices() - before;
    }

    /** Creates one entity of each type that has a renderer, next to the player, and draws it once.
     *  Returns the vertices drawn per entity type (needs an open world). */
    public static Map<EntityType<?>, Integer> drawEveryEntityRenderer() {
        Minecraft mc = client();
        if (mc.player == null || mc.level == null) openWorld();
        var level = mc.level.mirrored();
        Map<EntityType<?>, Integer> drawn = new LinkedHashMap<>();
        for (EntityType<?> type : ENTITY_RENDERERS.keySet()) {
            Entity entity = type.create(level);
            if (entity == null) throw new IllegalStateException("Cannot create " + type);
            entity.moveTo(mc.player.getX() + 2, mc.player.getY(), mc.player.getZ() + 2, 0, 0);
            level.addFreshEntity(entity);
            drawn.put(type, drawEntity(entity, new MultiBufferSource.Counting()));
            entity.discard();
        }
        return drawn;
    }

    /** Places each block whose block entity has a renderer, next to the player, and draws the block entity once.
     *  Returns the vertices drawn per block entity type (needs an open world). */
    public static Map<BlockEntityType<?>, Integer> drawEveryBlockEntityRenderer() {
        Minecraft mc = client();
        if (mc.player == null || mc.level == null) openWorld();
        var level = mc.level.mirrored();
        Map<BlockEntityType<?>, Integer> drawn = new LinkedHashMap<>();
        BlockPos pos = mc.player.blockPosition().offset(3, 0, 3);
        for (BlockEntityType<?> type : BLOCK_ENTITY_RENDERERS.keySet()) {
            for (var block : net.minecraft.core.registries.BuiltInRegistries.BLOCK) {
                if (!(block instanceof net.minecraft.world.level.block.EntityBlock entityBlock)) continue;
                BlockEntity probe = entityBlock.newBlockEntity(pos, block.defaultBlockState());
                if (probe == null || probe.getType() != type) continue;
                level.setBlock(pos, block.defaultBlockState(), 3);
                BlockEntity be = level.getBlockEntity(pos);
                drawn.put(type, be == null ? -1 : drawBlockEntity(be, new MultiBufferSource.Counting()));
                level.removeBlock(pos, false);
                break;
            }
        }
        return drawn;
    }

    /** Opens the screen registered for the player's open menu (as the client does on a server's open-screen packet). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen openMenuScreen(AbstractContainerMenu menu, Component title) {
        Minecraft mc = client();
        MenuScreens.ScreenConstructor factory = MENU_SCREENS.get(menu.getType());
        if (factory == null) throw new IllegalStateException("No screen registered for " + menu.getType());
        Screen screen = (Screen) factory.create(menu, mc.player.getInventory(), title);
        mc.player.containerMenu = menu;
        lastMenu = menu;
        mc.setScreen(screen);
        return screen;
    }
}
