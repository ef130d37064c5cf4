// Stand-in for Minecraft's MinecraftServer (the real one is not served here): the overworld and a plain nether, players, loaded data,
// ticked on demand by standin.StandinServer.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import standin.ServerData;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    private Difficulty difficulty = Difficulty.NORMAL;
    private ServerData data;
    private int tickCount;
    private boolean running;
    /** The world's folder (standin: its players' data is kept in playerdata/), or null for a world that is not saved. */
    @Nullable public java.nio.file.Path worldFolder;

    public MinecraftServer() {}

    /** Loads the data pack and creates the overworld (called by standin.StandinServer). */
    public void initServer(long seed) {
        data = ServerData.load();
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, seed);
        // A plain flat world: the world generation pipeline is not rebuilt here.
        overworld.setFlatLayers(List.of(Blocks.STONE.defaultBlockState(), Blocks.DIRT.defaultBlockState(),
                Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState()));
        levels.put(Level.OVERWORLD, overworld);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        ServerLevel nether = new ServerLevel(this, Level.NETHER, seed);
        nether.setFlatLayers(List.of(Blocks.STONE.defaultBlockState()));
        levels.put(Level.NETHER, nether);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(nether));
        running = true;
    }

    public RegistryAccess registryAccess() { return data.access(); }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return data.reloadable(); }
    public ServerAdvancementManager getAdvancements() { return data.advancements(); }
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return recipeManager; }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public Difficulty getWorldDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }
    public int getTickCount() { return tickCount; }
    public boolean isRunning() { return running; }
    public boolean isDedicatedServer() { return false; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    /** Runs the task at once: the stand-in server has a single thread. */
    @Override public void execute(Runnable task) { task.run(); }

    /** One server tick: ServerTickEvent.Pre, each level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public void stopServer() {
        if (!running) return;
        running = false;
        for (var player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        for (ServerLevel level : levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }
}
