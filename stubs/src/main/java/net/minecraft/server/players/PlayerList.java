// Stand-in for Minecraft's PlayerList (the real one is not served here): the players on the server, their respawn, and
// their saved data (one file per player in the world folder's playerdata/).
package net.minecraft.server.players;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** System messages broadcast to everyone (a plain record). */
    public final List<Component> broadcast = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }

    @Nullable public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Joins a player: its saved data, into the list and its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        load(player);
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** Reads the player's saved data into it, when the world has some. */
    public Optional<CompoundTag> load(ServerPlayer player) {
        Path file = file(player);
        if (file == null || !Files.isRegularFile(file)) return Optional.empty();
        try {
            CompoundTag tag = (CompoundTag) Tag.read(Tag.TAG_COMPOUND, Unpooled.wrappedBuffer(Files.readAllBytes(file)));
            player.load(tag);
            return Optional.of(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void save(ServerPlayer player) {
        Path file = file(player);
        if (file == null) return;
        ByteBuf buf = Unpooled.buffer();
        player.saveWithoutId(new CompoundTag()).write(buf);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, ByteBufUtil.getBytes(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable
    private Path file(ServerPlayer player) {
        return server.worldFolder == null ? null : server.worldFolder.resolve("playerdata").resolve(player.getUUID() + ".dat");
    }

    /** A dead player (or one back from the end) respawns as a new player on the same connection, at the overworld's spawn:
     *  it takes what restoreFrom copies, then PlayerRespawnEvent is posted. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, Entity.RemovalReason reason) {
        players.remove(player);
        player.serverLevel().removePlayerImmediately(player, reason);
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, player.getGameProfile(), player.clientInformation());
        fresh.connection = player.connection;
        fresh.restoreFrom(player, keepInventory);
        fresh.setId(player.getId());
        fresh.moveTo(level.getSharedSpawnPos(), 0.0F, 0.0F);
        players.add(fresh);
        level.addNewPlayer(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepInventory));
        return fresh;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        broadcast.add(message);
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }
}
