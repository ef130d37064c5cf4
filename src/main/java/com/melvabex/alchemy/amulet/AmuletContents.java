/*
 * Holds the immutable contents of an amulet: a frame and one or two plant ids. It has one codec
 * for saved data and one for network sync. Each plant is turned into its amulet virtue through the
 * plant registry, which gives the effects and the two tint colours.
 */
package com.melvabex.alchemy.amulet;

import com.melvabex.plant.PlantDefinition;
import com.melvabex.plant.Plants;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record AmuletContents(AmuletFrame frame, List<ResourceLocation> plants) {
    public static final int MAX_PLANTS = 2;

    private static final int PLAIN = 0xB8C48A;

    /**
     * Saved data must hold between one and MAX_PLANTS plants. The network codec only caps the list
     * at MAX_PLANTS and does not require a first entry.
     */
    public static final Codec<AmuletContents> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            AmuletFrame.CODEC.fieldOf("frame").forGetter(AmuletContents::frame),
            ResourceLocation.CODEC.listOf(1, MAX_PLANTS).fieldOf("plants").forGetter(AmuletContents::plants)
    ).apply(instance, AmuletContents::new));

    public static final StreamCodec<ByteBuf, AmuletContents> STREAM_CODEC = StreamCodec.composite(
            AmuletFrame.STREAM_CODEC, AmuletContents::frame,
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_PLANTS)), AmuletContents::plants,
            AmuletContents::new
    );

    public AmuletContents {
        // Copies into an unmodifiable list, so later changes to the caller's list cannot alter the
        // record.
        plants = List.copyOf(plants);
    }

    public List<AmuletVirtue> virtues(RegistryAccess access) {
        // Plants missing from the registry or lacking an amulet entry are dropped, so this list
        // can be shorter than plants.
        return plants.stream().map(plant -> virtue(access, plant)).flatMap(Optional::stream).toList();
    }

    public static Optional<AmuletVirtue> virtue(RegistryAccess access, ResourceLocation plant) {
        return Plants.registry(access)
                .flatMap(registry -> registry.getOptional(plant))
                .flatMap(PlantDefinition::amulet);
    }

    public int primaryColor(RegistryAccess access) {
        return color(access, 0);
    }

    public int secondaryColor(RegistryAccess access) {
        // With a single plant, both colours come from it, so the amulet is tinted evenly.
        return color(access, plants.size() > 1 ? 1 : 0);
    }

    private int color(RegistryAccess access, int index) {
        // Falls back to the plain colour when the plant has no virtue. On an empty plant list,
        // plants.get(0) throws.
        return virtue(access, plants.get(index)).map(AmuletVirtue::color).orElse(PLAIN);
    }
}
