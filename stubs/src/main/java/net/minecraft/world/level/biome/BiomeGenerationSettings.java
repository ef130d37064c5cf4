// Stand-in for Minecraft's BiomeGenerationSettings (the real one is not served here): placed features per step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

    public List<List<Holder<PlacedFeature>>> features() { return features; }

    public void addFeature(int step, Holder<PlacedFeature> feature) {
        while (features.size() <= step) features.add(new ArrayList<>());
        // Unlike the game's builder, which adds repeats, this skips a feature already present in
        // this step.
        if (!features.get(step).contains(feature)) features.get(step).add(feature);
    }

    public boolean hasFeature(PlacedFeature feature) {
        for (List<Holder<PlacedFeature>> step : features) for (Holder<PlacedFeature> h : step) if (h.value() == feature) return true;
        return false;
    }
}
