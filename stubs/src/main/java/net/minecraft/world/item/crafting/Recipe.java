// Stand-in for Minecraft's Recipe (the real one is not served here). CODEC reads the crafting recipes
// of a data pack (minecraft:crafting_shaped and minecraft:crafting_shapeless).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface Recipe<T extends RecipeInput> {
    ResourceLocation SHAPED = ResourceLocation.withDefaultNamespace("crafting_shaped");
    ResourceLocation SHAPELESS = ResourceLocation.withDefaultNamespace("crafting_shapeless");
    Codec<Recipe<?>> CODEC = ResourceLocation.CODEC.dispatch("type",
            recipe -> recipe instanceof ShapedRecipe ? SHAPED : SHAPELESS,
            type -> type.equals(SHAPED) ? ShapedRecipe.MAP_CODEC : (MapCodec<? extends Recipe<?>>) ShapelessRecipe.MAP_CODEC);

    ItemStack getResultItem(HolderLookup.Provider registries);

    default NonNullList<Ingredient> getIngredients() { return NonNullList.create(); }
}
