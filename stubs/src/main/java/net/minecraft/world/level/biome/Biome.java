// Stand-in for Minecraft's Biome (the real one is not served here): a temperature, its features and its spawners.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final float temperature;
    private final BiomeGenerationSettings generationSettings;
    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    public Biome(float temperature, BiomeGenerationSettings generationSettings) {
        this.temperature = temperature;
        this.generationSettings = generationSettings;
    }

    public float getBaseTemperature() { return temperature; }
    /** Plain: the base temperature only, no height cooling. */
    public boolean coldEnoughToSnow(BlockPos pos) { return temperature < 0.15F; }
    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }
    public MobSpawnSettings getMobSettings() { return mobSettings; }
}
