package com.melvabex.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.neoforged.api.distmarker.Dist;

import standin.ClientBootstrap;
import standin.GameTestRunner;
import standin.StandinLoader;
import standin.StandinServer;

/**
 * The start: launches the stand-in game with the mod as a player launches the real one (client
 * dist, its integrated server, one world, one player), prints what the mod registered, then runs
 * each line typed on standard input as a command of that player. With the argument
 * {@code gametest} it runs the mod's game tests instead.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        StandinLoader.Handle mod = StandinLoader.load(Dist.CLIENT);
        if (args.length > 0 && args[0].equals("gametest")) {
            StandinServer.start();
            int failed = GameTestRunner.runAndReport(mod);
            System.exit(failed == 0 ? 0 : 1);
        }
        if (Boolean.getBoolean("melvabex.visualSmokeTest")) {
            // The screenshot scenes open their own world and stop the client when they are done.
            ClientBootstrap.run(Integer.MAX_VALUE);
            return;
        }
        MinecraftServer server = ClientBootstrap.openWorld(ClientBootstrap.client(), new LevelSettings("world",
                GameType.SURVIVAL, false, Difficulty.NORMAL, true, new GameRules(), WorldDataConfiguration.DEFAULT));
        System.out.println("melvabex: " + count(BuiltInRegistries.BLOCK) + " blocks, "
                + count(BuiltInRegistries.ITEM) + " items, " + count(BuiltInRegistries.ENTITY_TYPE) + " entity types");
        for (var registry : StandinLoader.datapackRegistries()) {
            System.out.println(registry.key().location() + ": "
                    + server.registryAccess().registryOrThrow(registry.key()).size() + " entries");
        }
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        System.out.println("Type a command (e.g. melvabex balance get); end with Ctrl-D.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println(StandinServer.runCommand(player, line));
            }
        }
        ClientBootstrap.leaveWorld(ClientBootstrap.client());
    }

    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("melvabex")).count();
    }
}
