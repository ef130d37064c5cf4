// Stand-in for Minecraft's Biome (the real one is not served here): a temperature and its features.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final float temperature;
    private final boolean hasPrecipitation;
    private final BiomeGenerationSettings generationSettings;

    public Biome(float temperature, boolean hasPrecipitation, BiomeGenerationSettings generationSettings) {
        this.temperature = temperature;
        this.hasPrecipitation = hasPrecipitation;
        this.generationSettings = generationSettings;
    }

    public float getBaseTemperature() { return temperature; }
    public boolean hasPrecipitation() { return hasPrecipitation; }
    /** Plain: the base temperature only, no height cooling. */
    public boolean coldEnoughToSnow(BlockPos pos) { return temperature < 0.15F; }
    public boolean warmEnoughToRain(BlockPos pos) { return !coldEnoughToSnow(pos); }
    public Precipitation getPrecipitationAt(BlockPos pos) {
        return !hasPrecipitation ? Precipitation.NONE : coldEnoughToSnow(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }
    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }

    public enum Precipitation { NONE, RAIN, SNOW }
}
