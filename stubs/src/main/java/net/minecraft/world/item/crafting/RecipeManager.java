// Stand-in for Minecraft's RecipeManager (the real one is not served here): the loaded recipes.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public Collection<RecipeHolder<?>> getRecipes() { return List.copyOf(recipes); }

    public void replaceRecipes(Iterable<RecipeHolder<?>> holders) {
        recipes.clear();
        holders.forEach(recipes::add);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return recipes.stream().filter(r -> r.id().equals(id)).findFirst();
    }
}
