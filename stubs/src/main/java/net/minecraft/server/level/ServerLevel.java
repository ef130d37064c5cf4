// Stand-in for Minecraft's ServerLevel (the real one is not served here): the server's world and its tick
// (scheduled block ticks, random ticks, block entity tickers, entities).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.LevelTicks;

/**
 * Unlike Minecraft's ServerLevel, due fluid ticks are taken from their queue and dropped rather
 * than run. Particles are only recorded. The first sendParticles returns the count of all players
 * in the level, not of those in range that were sent a packet. The per-player one always returns
 * true. The shared spawn is the ground height at 0, 0, not a position kept in the world data.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureManager structureManager = new StructureManager(this);
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.seed = seed;
        this.random.setSeed(seed);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    @Override public GameRules getGameRules() { return server.getGameRules(); }
    @Override public net.minecraft.world.Difficulty getDifficulty() { return server.getWorldDifficulty(); }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) super.players().stream().filter(p -> p instanceof ServerPlayer).toList(); }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (filter.test(p)) out.add(p);
        return out;
    }

    public boolean addNewPlayer(ServerPlayer player) { return addFreshEntity(player); }

    /** The world spawn: on the ground above 0, 0. */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0); }

    /** Takes the player out of this level at once (respawn, change of dimension). */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        purgeRemoved();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        record("particle", particle, x, y, z, count);
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        record("particle", particle, x, y, z, count);
        return true;
    }

    /** One game tick of this level. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        runScheduledTicks();
        randomTicks(getGameRules().getInt(GameRules.RULE_RANDOMTICKING));
        standin.StandinSpawner.tick(this);
        tickBlockEntities();
        tickEntities();
    }

    private void runScheduledTicks() {
        LevelTicks<Block> ticks = getBlockTicks();
        for (LevelTicks.Scheduled<Block> s : ticks.takeDue(gameTime)) {
            BlockState state = getBlockState(s.pos());
            if (state.is(s.type())) state.tick(this, s.pos(), random);
        }
        getFluidTicks().takeDue(gameTime);
    }

    /** Each randomly ticking block has speed/4096 chances per tick, as a section picking speed positions would. */
    private void randomTicks(int speed) {
        if (speed <= 0) return;
        for (BlockPos pos : storedBlockPositions()) {
            for (int i = 0; i < speed; i++) {
                if (random.nextInt(4096) != 0) continue;
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
    }
}
