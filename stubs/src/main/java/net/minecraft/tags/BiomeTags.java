// Stand-in for Minecraft's BiomeTags (the real one is not served here): only the tags the code names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_SAVANNA = bind("is_savanna");
    public static final TagKey<Biome> IS_TAIGA = bind("is_taiga");
    public static final TagKey<Biome> IS_FOREST = bind("is_forest");
    public static final TagKey<Biome> IS_OVERWORLD = bind("is_overworld");

    private BiomeTags() {}

    private static TagKey<Biome> bind(String name) { return TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name)); }
    public static TagKey<Biome> create(ResourceLocation id) { return TagKey.create(Registries.BIOME, id); }
}
