package com.melvabex.alchemy.cauldron;

import com.melvabex.MelvaBex;
import com.melvabex.alchemy.amulet.AmuletVirtue;
import com.melvabex.plant.TimeCondition;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * A recipe for the herbal cauldron: an unordered set of ingredient items, a number of stirs,
 * and the result the brew turns into.
 *
 * <p>Recipes live in a custom data-pack registry and do not implement vanilla's {@code Recipe}.
 * Ingredients are matched regardless of order, so a recipe is found by sorting both sides and
 * comparing.
 */
public record Brew(
        List<Item> ingredients,
        int stirs,
        int color,
        Bottle bottle,
        List<Effect> effects,
        ResourceLocation plant,
        TimeCondition time,
        int balance
) {
    /**
     * Key of the data-pack registry that holds every brew; entries come from data packs, not from
     * code.
     */
    public static final ResourceKey<Registry<Brew>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(MelvaBex.id("brew"));

    /**
     * Upper bound shared by the codec's ingredient list and the cauldron's four-slot bowl;
     * changing it changes both.
     */
    public static final int MAX_INGREDIENTS = 4;

    /**
     * A recipe needs 1 to 4 ingredients and 1 to 12 stirs; bottle, effects, time and balance are
     * optional and default to JAR, none, ANY and 0.
     */
    public static final Codec<Brew> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().listOf(1, MAX_INGREDIENTS).fieldOf("ingredients").forGetter(Brew::ingredients),
            Codec.intRange(1, 12).fieldOf("stirs").forGetter(Brew::stirs),
            AmuletVirtue.COLOR_CODEC.fieldOf("color").forGetter(Brew::color),
            Bottle.CODEC.optionalFieldOf("bottle", Bottle.JAR).forGetter(Brew::bottle),
            Effect.CODEC.listOf().optionalFieldOf("effects", List.of()).forGetter(Brew::effects),
            ResourceLocation.CODEC.fieldOf("plant").forGetter(Brew::plant),
            TimeCondition.CODEC.optionalFieldOf("time", TimeCondition.ANY).forGetter(Brew::time),
            Codec.intRange(0, 50).optionalFieldOf("balance", 0).forGetter(Brew::balance)
    ).apply(instance, Brew::new));

    /** One effect the brew grants: the effect, its duration and its amplifier. */
    public record Effect(
            Holder<MobEffect> effect,
            int duration,
            int amplifier
    ) {
        /**
         * Duration must be 1 to 72000 and amplifier 0 to 3; a missing amplifier reads as 0.
         */
        public static final Codec<Effect> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                MobEffect.CODEC.fieldOf("effect").forGetter(Effect::effect),
                Codec.intRange(1, 72000).fieldOf("duration").forGetter(Effect::duration),
                Codec.intRange(0, 3).optionalFieldOf("amplifier", 0).forGetter(Effect::amplifier)
        ).apply(instance, Effect::new));
    }

    /**
     * The bottle a brew is decanted into. The shape is exposed to the client through
     * {@link #modelIndex()}.
     */
    public enum Bottle implements StringRepresentable {
        DIAMOND("diamond"),
        JAR("jar"),
        TUBE("tube"),
        RETORT("retort"),
        CONE("cone"),
        SQUARE("square");

        /**
         * Data files name a bottle by its serialized string, not by ordinal.
         */
        public static final Codec<Bottle> CODEC = StringRepresentable.fromEnum(Bottle::values);

        private final String name;

        Bottle(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        /** The model index for this shape: {@code ordinal / 10}. */
        public float modelIndex() {
            // Depends on declaration order, e.g. RETORT (ordinal 3) gives 0.3; reordering
            // constants changes every later shape's index.
            return ordinal() / 10.0F;
        }
    }

    public static void registerRegistry(DataPackRegistryEvent.NewRegistry event) {
        // The same codec reads data-pack files and syncs the registry to clients.
        event.dataPackRegistry(REGISTRY_KEY, CODEC, CODEC);
    }

    public static Optional<Registry<Brew>> registry(RegistryAccess access) {
        return access.registry(REGISTRY_KEY);
    }

    public static Optional<Brew> get(RegistryAccess access, ResourceLocation id) {
        // Empty when the registry is absent or holds no entry with that id.
        return registry(access).flatMap(registry -> registry.getOptional(id));
    }

    public static String textKey(ResourceLocation id) {
        return Util.makeDescriptionId("brew", id);
    }

    public static boolean isIngredient(RegistryAccess access, ItemStack stack) {
        // Scans every recipe on each call; an empty stack is never an ingredient.
        return !stack.isEmpty() && registry(access)
                .map(registry -> registry.stream().anyMatch(brew -> brew.ingredients().contains(stack.getItem())))
                .orElse(false);
    }

    /** The brew whose ingredients are exactly the non-empty items of {@code contents}, in any order. */
    public static Optional<Holder.Reference<Brew>> matching(RegistryAccess access, List<ItemStack> contents) {
        // Empty slots are dropped, but duplicates stay, so two of one item must appear twice in
        // the recipe.
        List<Item> items = sorted(contents.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::getItem).toList());
        // If two recipes share an ingredient set, only the first in registry order is ever found.
        return registry(access)
                .flatMap(registry -> registry.holders()
                        .filter(holder -> sorted(holder.value().ingredients()).equals(items))
                        .findFirst());
    }

    private static List<Item> sorted(List<Item> items) {
        List<Item> copy = new ArrayList<>(items);
        // Sorts a copy by registry id string, giving both sides the same order; the caller's list
        // is left untouched.
        copy.sort(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()));
        return copy;
    }
}
