// Stand-in for NeoForge's VanillaGuiLayers (the real one is not served here).
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    private VanillaGuiLayers() {}

    public static final ResourceLocation CAMERA_OVERLAYS = id("camera_overlays");
    public static final ResourceLocation CROSSHAIR = id("crosshair");
    public static final ResourceLocation HOTBAR = id("hotbar");
    public static final ResourceLocation BOSS_OVERLAY = id("boss_overlay");
    public static final ResourceLocation CHAT = id("chat");
    /** The vanilla layers, in drawing order. */
    public static final List<ResourceLocation> ALL = List.of(CAMERA_OVERLAYS, CROSSHAIR, HOTBAR, BOSS_OVERLAY, CHAT);

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
}
