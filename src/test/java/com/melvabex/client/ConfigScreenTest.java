/*
 * Looks up the config screen factory registered on the melvabex mod container and checks that it
 * builds a NeoForge ConfigurationScreen. The screen is then shown and one frame is rendered, and
 * that frame's text must list a common setting and a client setting, each with its current value.
 */
package com.melvabex.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.config.BonConfig;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

import standin.ClientBootstrap;
import standin.StandinLoader;

/** The mods list's config button: the factory MelvaBexClient registered opens NeoForge's screen with the mod's values. */
class ConfigScreenTest {

    @Test
    void configScreenListsTheModsValues() {
        var container = StandinLoader.load(Dist.CLIENT).container("melvabex");
        var factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        Minecraft.getInstance().setScreen(assertInstanceOf(ConfigurationScreen.class, factory.createScreen(container, null)));
        String text = ClientBootstrap.renderFrame().text();
        // The expected lines are built from the live config values, so the test passes whatever
        // numbers are configured.
        assertTrue(text.contains("research.lensRange = " + BonConfig.COMMON.lensRange.get()), text);
        assertTrue(text.contains("visuals.levitationAmplitudePixels = " + BonConfig.CLIENT.levitationAmplitudePixels.get()), text);
    }
}
