// Stand-in for Minecraft's ShapedRecipe (the real one is not served here).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements Recipe<RecipeInput> {
    static final MapCodec<ShapedRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipe::pattern),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(ShapedRecipe::key),
            ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result)).apply(i, ShapedRecipe::fromPattern));
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;
    private List<String> pattern = List.of();
    private Map<String, Ingredient> key = Map.of();

    public ShapedRecipe(int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /**
     * Minecraft rejects rows of unequal width and symbols missing from the key, and trims empty
     * edge rows and columns; here short rows are padded and unknown symbols become
     * Ingredient.EMPTY.
     */
    private static ShapedRecipe fromPattern(List<String> pattern, Map<String, Ingredient> key, ItemStack result) {
        int width = pattern.stream().mapToInt(String::length).max().orElse(0);
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * pattern.size(), Ingredient.EMPTY);
        for (int y = 0; y < pattern.size(); y++) {
            for (int x = 0; x < pattern.get(y).length(); x++) {
                ingredients.set(y * width + x, key.getOrDefault(String.valueOf(pattern.get(y).charAt(x)), Ingredient.EMPTY));
            }
        }
        ShapedRecipe recipe = new ShapedRecipe(width, pattern.size(), ingredients, result);
        recipe.pattern = pattern;
        recipe.key = key;
        return recipe;
    }

    private List<String> pattern() { return pattern; }

    private Map<String, Ingredient> key() { return key; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
}
