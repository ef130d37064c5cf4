// Stand-in for Minecraft's ModelManager (the real one is not served here): plain models by name.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missing = new BakedModel.Plain("missing");

    public void register(ModelResourceLocation location) { models.computeIfAbsent(location, l -> new BakedModel.Plain(l.toString())); }

    public BakedModel getModel(ModelResourceLocation location) { return models.getOrDefault(location, missing); }
}
