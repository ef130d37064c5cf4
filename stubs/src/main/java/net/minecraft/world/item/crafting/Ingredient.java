// Stand-in for Minecraft's Ingredient (the real one is not served here): a list of stacks or an item tag.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Matches stacks against an item list or an item tag; in the list form of the codec, tag entries
 * become the items tagged at decode time, where Minecraft keeps the tag.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);
    /** One value: {"item": id} or {"tag": id}. */
    private static final Codec<Ingredient> VALUE_CODEC = Codec.either(
            RecordCodecBuilder.<ResourceLocation>create(i -> i.group(ResourceLocation.CODEC.fieldOf("item").forGetter(r -> r)).apply(i, r -> r)),
            RecordCodecBuilder.<ResourceLocation>create(i -> i.group(ResourceLocation.CODEC.fieldOf("tag").forGetter(r -> r)).apply(i, r -> r)))
            .flatXmap(e -> e.map(Ingredient::ofItemId, id -> DataResult.success(of(TagKey.create(Registries.ITEM, id)))),
                    in -> DataResult.success(in.tag != null ? Either.right(in.tag.location())
                            : Either.left(BuiltInRegistries.ITEM.getKey(in.stacks.getFirst().getItem()))));
    /** A value or a list of item values. */
    public static final Codec<Ingredient> CODEC = Codec.either(VALUE_CODEC, VALUE_CODEC.listOf())
            .xmap(e -> e.map(in -> in, list -> of(list.stream().flatMap(in -> Arrays.stream(in.getItems())).toArray(ItemStack[]::new))),
                    in -> in.tag != null || in.stacks.size() == 1 ? Either.left(in)
                            : Either.right(in.stacks.stream().map(s -> of(s.getItem())).toList()));
    private final List<ItemStack> stacks;
    @Nullable private final TagKey<Item> tag;

    private Ingredient(List<ItemStack> stacks, @Nullable TagKey<Item> tag) {
        this.stacks = stacks;
        this.tag = tag;
    }

    private static DataResult<Ingredient> ofItemId(ResourceLocation id) {
        Item item = BuiltInRegistries.ITEM.get(id);
        return item == null || item == Items.AIR ? DataResult.error(() -> "Unknown item " + id) : DataResult.success(of(item));
    }

    public static Ingredient of() { return EMPTY; }

    public static Ingredient of(ItemLike... items) {
        // Air is not filtered out here, whereas Minecraft drops empty stacks from item arguments
        // too.
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toList(), null);
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(s -> !s.isEmpty()).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(), tag); }

    public ItemStack[] getItems() {
        if (tag == null) return stacks.toArray(ItemStack[]::new);
        List<ItemStack> items = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty() && stack.is(tag)) items.add(stack);
        }
        return items.toArray(ItemStack[]::new);
    }

    @Override public boolean test(@Nullable ItemStack stack) {
        // Null matches an empty ingredient here, but Minecraft returns false for null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        if (tag != null) return stack.is(tag);
        return stacks.stream().anyMatch(s -> s.is(stack.getItem()));
    }

    public boolean isEmpty() { return tag == null && stacks.isEmpty(); }
}
