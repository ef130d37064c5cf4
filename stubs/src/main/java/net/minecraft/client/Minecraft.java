// Stand-in for Minecraft's Minecraft (the real one is not served here): the stand-in client. It owns the
// screen, options, window, renderers and models; standin.ClientBootstrap starts it, joins it to the
// integrated server and ticks it.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * getInstance builds a client when none exists, where Minecraft's returns the one the game
 * started. In this stub getOverlay is always null, and the timer is always zero, so every partial
 * tick is 0. reloadResourcePacks only reloads the language and returns a future that has already
 * completed. getTextureAtlas makes a new atlas on each call. isPaused is read from the current
 * screen rather than set on each tick. Tasks given to tell run only when runTasks is called.
 */
public class Minecraft {
    @Nullable private static Minecraft instance;

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final File gameDirectory;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window();
    private final RenderTarget mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockColors blockColors = new BlockColors();
    private final net.minecraft.client.color.item.ItemColors itemColors = new net.minecraft.client.color.item.ItemColors();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager;
    private final ToastComponent toasts = new ToastComponent();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    @Nullable private IntegratedServer singleplayerServer;
    private final DeltaTracker timer = DeltaTracker.ZERO;
    private boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.languageManager = new LanguageManager(options.languageCode);
        instance = this;
        resizeDisplay();
    }

    /** The client, created on first use; its game directory is the system property standin.gameDir, else ./run. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) new Minecraft(new File(System.getProperty("standin.gameDir", "run")));
        return instance;
    }

    public void setScreen(@Nullable Screen next) {
        if (screen != null && next != screen) screen.removed();
        screen = next;
        if (next != null) {
            next.added();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() { return window; }

    public DeltaTracker getTimer() { return timer; }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        TextureAtlas texture = new TextureAtlas(atlas);
        return texture::getSprite;
    }

    public ModelManager getModelManager() { return modelManager; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public BlockColors getBlockColors() { return blockColors; }

    public net.minecraft.client.color.item.ItemColors getItemColors() { return itemColors; }

    public SoundManager getSoundManager() { return soundManager; }

    public ResourceManager getResourceManager() { return ResourceManager.CLASSPATH; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public ToastComponent getToasts() { return toasts; }

    public RenderTarget getMainRenderTarget() {
        mainRenderTarget.width = window.getWidth();
        mainRenderTarget.height = window.getHeight();
        return mainRenderTarget;
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public void setSingleplayerServer(@Nullable IntegratedServer server) { this.singleplayerServer = server; }

    @Nullable
    public Overlay getOverlay() { return null; }

    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }

    public boolean isRunning() { return running; }

    public void stop() { running = false; }

    public void resizeDisplay() {
        int wanted = options.guiScale().get();
        window.setGuiScale(window.calculateScale(wanted, false));
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public CompletableFuture<Void> reloadResourcePacks() {
        languageManager.setSelected(options.languageCode);
        languageManager.reload();
        return CompletableFuture.completedFuture(null);
    }

    /** Queues a task for the next client tick. */
    public void tell(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks (called at the start of each client tick). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }
}
