/*
 * Runs all game tests the loaded mod holds on one server and fails with every failing test's name
 * and message listed.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.GameTestRunner;
import standin.StandinLoader;
import standin.StandinServer;

/** Runs every @GameTest of the mod's game test holders, as NeoForge's game-test server does. */
class GameTestsTest {

    @Test
    void everyGameTestPasses() {
        StandinLoader.Handle mod = StandinLoader.load(Dist.CLIENT);
        StandinServer.start();
        List<GameTestRunner.Result> results = GameTestRunner.run(mod);
        // A floor of 49 tests guards against discovery finding too few, which would otherwise pass
        // with no failures.
        assertTrue(results.size() >= 49, "found " + results.size() + " game tests");
        String failed = results.stream().filter(r -> !r.passed())
                .map(r -> r.name() + ": " + r.message()).collect(Collectors.joining("\n"));
        // Comparing against an empty string puts all failures in the assertion message.
        assertEquals("", failed);
    }
}
