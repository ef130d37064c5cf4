// Stand-in for Minecraft's WorldPreset (the real one is not served here).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

public class WorldPreset {
    private final String name;

    public WorldPreset(String name) {
        this.name = name;
    }

    public WorldDimensions createWorldDimensions() {
        return new WorldDimensions(name);
    }
}
