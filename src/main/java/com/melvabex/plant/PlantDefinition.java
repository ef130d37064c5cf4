/*
 * Describes one plant as decoded from a datapack entry through CODEC. The block, categories and
 * substrates fields are required, and every other field falls back to a default when absent. The
 * decoded lists and options then drive the culture checks: prefers and tolerates test a held soil
 * stack against the substrate lists, and the optional parts are read by harvesting, pot and
 * symbiosis code elsewhere.
 */
package com.melvabex.plant;

import com.melvabex.alchemy.amulet.AmuletVirtue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The contents of one plant, loaded from the datapack plant registry. Holds the culture
 * requirements and the behaviour a potted plant expresses; lookups by block and translation keys
 * live in {@link Plants}.
 */
public record PlantDefinition(
        Block block,
        Set<PlantCategory> categories,
        List<String> habitats,
        List<Item> substrates,
        List<Item> toleratedSubstrates,
        FullStudyRule fullStudy,
        float growthSpeed,
        Optional<PotEffect> potEffect,
        Optional<Symbiosis> symbiosis,
        boolean groundGrowth,
        Optional<AmuletVirtue> amulet,
        Optional<HarvestRule> harvest) {

    /**
     * EnumSet.copyOf rejects an empty plain collection, so an empty list is mapped to an empty
     * EnumSet instead. Duplicate categories collapse into one entry. Encoding writes the set back
     * in enum declaration order.
     */
    private static final Codec<Set<PlantCategory>> CATEGORIES_CODEC = PlantCategory.CODEC.listOf()
            .xmap(list -> list.isEmpty() ? EnumSet.noneOf(PlantCategory.class) : EnumSet.copyOf(list), List::copyOf);

    /**
     * Field order in the group must match the record component order, because apply passes the
     * decoded values positionally to the constructor. The range codecs reject out-of-range values,
     * for example a growth_speed of 20, rather than clamping them. Omitted fields default to no
     * habitats, no tolerated substrates, FullStudyRule.ALWAYS, speed 1.0 and ground growth on.
     */
    public static final Codec<PlantDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(PlantDefinition::block),
            CATEGORIES_CODEC.fieldOf("categories").forGetter(PlantDefinition::categories),
            Codec.STRING.listOf().optionalFieldOf("habitats", List.of()).forGetter(PlantDefinition::habitats),
            BuiltInRegistries.ITEM.byNameCodec().listOf().fieldOf("substrates").forGetter(PlantDefinition::substrates),
            BuiltInRegistries.ITEM.byNameCodec().listOf().optionalFieldOf("tolerated_substrates", List.of())
                    .forGetter(PlantDefinition::toleratedSubstrates),
            FullStudyRule.CODEC.optionalFieldOf("full_study", FullStudyRule.ALWAYS)
                    .forGetter(PlantDefinition::fullStudy),
            Codec.floatRange(0.05F, 10.0F).optionalFieldOf("growth_speed", 1.0F)
                    .forGetter(PlantDefinition::growthSpeed),
            PotEffect.CODEC.optionalFieldOf("pot_effect").forGetter(PlantDefinition::potEffect),
            Symbiosis.CODEC.optionalFieldOf("symbiosis").forGetter(PlantDefinition::symbiosis),
            Codec.BOOL.optionalFieldOf("ground_growth", true).forGetter(PlantDefinition::groundGrowth),
            AmuletVirtue.CODEC.optionalFieldOf("amulet").forGetter(PlantDefinition::amulet),
            HarvestRule.CODEC.optionalFieldOf("harvest").forGetter(PlantDefinition::harvest)
    ).apply(i, PlantDefinition::new));

    /**
     * An empty stack is never preferred, even before the list is consulted; otherwise true only
     * when the stack's item appears in substrates.
     */
    public boolean prefers(ItemStack soil) {
        return !soil.isEmpty() && substrates.contains(soil.getItem());
    }

    /**
     * Same test as prefers, but against the secondary tolerated_substrates list, which defaults to
     * empty, so most plants tolerate nothing.
     */
    public boolean tolerates(ItemStack soil) {
        return !soil.isEmpty() && toleratedSubstrates.contains(soil.getItem());
    }
}
