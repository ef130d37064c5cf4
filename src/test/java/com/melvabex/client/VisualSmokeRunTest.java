/*
 * Sets system properties so that the visual smoke test runs only the journal scene, deletes old
 * models and journal screenshots from the game directory, then runs the client for up to 20,000
 * ticks. The client must have stopped on its own, written exactly the three named journal
 * screenshots and written a non-empty models/leefy.json.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** With melvabex.visualSmokeTest the client walks the journal scene, shoots it, dumps the models and stops. */
class VisualSmokeRunTest {

    static {
        // Set in a static initializer so the properties exist as soon as the class loads, ahead of
        // the test's StandinLoader.load call.
        System.setProperty("melvabex.visualSmokeTest", "true");
        System.setProperty("melvabex.smokeScenes", "journal");
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> all = Files.walk(dir)) {
            // Reverse order deletes files before the directories that hold them, because
            // Files.delete fails on a non-empty directory.
            for (Path p : all.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    @Test
    void journalSceneWritesScreenshotsAndModelDump() throws IOException {
        StandinLoader.load(Dist.CLIENT);
        Minecraft mc = Minecraft.getInstance();
        Path game = mc.gameDirectory.toPath();
        delete(game.resolve("models"));
        delete(game.resolve("screenshots/journal"));

        int ticks = ClientBootstrap.run(20_000);
        assertFalse(mc.isRunning(), "the client stops at the end, ran " + ticks + " ticks");
        try (Stream<Path> shots = Files.list(game.resolve("screenshots/journal"))) {
            List<String> names = shots.map(p -> p.getFileName().toString()).sorted().toList();
            assertEquals(List.of("01_journal_fully_researched.png", "02_journal_discovered.png", "03_journal_unknown.png"), names);
        }
        assertTrue(Files.size(game.resolve("models/leefy.json")) > 0, "the model dump is written");
    }
}
