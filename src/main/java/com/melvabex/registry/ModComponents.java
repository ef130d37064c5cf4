/*
 * Registers the mod's item data component types under the melvabex namespace. Each one gets a
 * persistent codec, which stores the value in saved item data, and a stream codec, which sends it
 * to clients. Each holder fixes its component's value type: amulet contents, two resource
 * locations and an integer page.
 */
package com.melvabex.registry;

import com.melvabex.alchemy.amulet.AmuletContents;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModComponents {
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "melvabex");

    /**
     * The codec and the stream codec must describe the same AmuletContents shape so that saved and
     * synced values agree.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AmuletContents>> AMULET =
            COMPONENTS.registerComponentType("amulet",
                    builder -> builder.persistent(AmuletContents.CODEC).networkSynchronized(AmuletContents.STREAM_CODEC));
    /**
     * BREW and POWDER share a value type but are separate component types, so an item can carry
     * both at once.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> BREW =
            COMPONENTS.registerComponentType("brew",
                    builder -> builder.persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> POWDER =
            COMPONENTS.registerComponentType("powder",
                    builder -> builder.persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC));
    /**
     * VAR_INT writes small page numbers in fewer bytes on the wire, while Codec.INT handles the
     * saved form.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PAGE =
            COMPONENTS.registerComponentType("page",
                    builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    private ModComponents() {
    }
}
