/*
 * Writes both config files into a temporary game directory before the mod loads, then checks that
 * the loaded values match them. The files include a comment line, a blank line between sections
 * and an indented key.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvabex.config.BonConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinLoader;

/** The user's config/melvabex-common.toml and melvabex-client.toml, read when the mod loads. */
class ConfigFileTest {

    @Test
    void valuesFromTheFilesAreWhatTheCodeReads(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/melvabex-common.toml"),
                "[time]\n# night comes early\nnightStart = 12000\n\n[snap_trap]\ndamage = 2.5\n");
        Files.writeString(gameDir.resolve("config/melvabex-client.toml"), "[visuals]\n  ambientParticleRarity = 9\n");
        // Must be set before loading, so the loader reads its files from gameDir.
        System.setProperty("standin.gameDir", gameDir.toString());
        StandinLoader.load(Dist.CLIENT);

        assertEquals(12000, BonConfig.COMMON.nightStart.getAsInt());
        assertEquals(2.5, BonConfig.COMMON.snapDamage.getAsDouble());
        assertEquals(9, BonConfig.CLIENT.ambientParticleRarity.getAsInt());
        // nightEnd isn't in the file, so it keeps its default of 23000.
        assertEquals(23000, BonConfig.COMMON.nightEnd.getAsInt(), "a value the file leaves out keeps its default");
    }
}
