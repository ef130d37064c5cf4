// Stand-in host: starts the server once the loader (StandinLoader) has loaded the mod, adds players, ticks on demand.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class StandinServer {
    @Nullable private static MinecraftServer current;
    @Nullable private static CommandDispatcher<CommandSourceStack> commands;

    private StandinServer() {}

    /** Starts a plain server: data pack, overworld, RegisterCommandsEvent. */
    public static MinecraftServer start() { return start(MinecraftServer::new); }

    /** Starts the given server (e.g. the client's integrated server), replacing the current one. */
    public static <S extends MinecraftServer> S start(Supplier<S> factory) {
        stop();
        S server = factory.get();
        current = server;
        server.initServer(0L);
        commands = StandinCommands.create();
        return server;
    }

    /** The running server, started on first use. */
    public static MinecraftServer get() { return current != null ? current : start(); }

    @Nullable public static MinecraftServer current() { return current; }

    public static ServerLevel overworld() { return get().overworld(); }

    /** Adds a player (ServerPlayer) standing on the overworld's ground at x 0.5, z 0.5 through PlayerList.placeNewPlayer (PlayerLoggedInEvent). */
    public static ServerPlayer addPlayer(String name) {
        MinecraftServer server = get();
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new com.mojang.authlib.GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name),
                net.minecraft.server.level.ClientInformation.createDefault());
        player.moveTo(server.overworld().getSharedSpawnPos(), 0.0F, 0.0F);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** The commands the mod registered (RegisterCommandsEvent, posted when the server started). */
    public static CommandDispatcher<CommandSourceStack> commands() {
        get();
        return commands;
    }

    /** Runs a command line as the player (permission level 4, as a single-player world with cheats); returns its reply. */
    public static String runCommand(ServerPlayer player, String command) {
        return StandinCommands.run(commands(), player, 4, command.startsWith("/") ? command.substring(1) : command);
    }

    /** One server tick. */
    public static void tick() { get().tickServer(() -> true); }

    public static void tick(int ticks) { for (int i = 0; i < ticks; i++) tick(); }

    public static void stop() {
        if (current != null) current.stopServer();
        current = null;
        commands = null;
    }
}
