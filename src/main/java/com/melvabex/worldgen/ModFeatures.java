/*
 * Declares a deferred feature register under the "melvabex" namespace with one entry,
 * ancient_tree, whose supplier builds an AncientTreeFeature taking no configuration. As with any
 * DeferredRegister, entries exist only once FEATURES is registered on the mod event bus.
 */
package com.melvabex.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the mod's worldgen features.
 */
public final class ModFeatures {

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "melvabex");

    /**
     * The supplier runs at registration time, so ANCIENT_TREE resolves only after that.
     */
    public static final DeferredHolder<Feature<?>, AncientTreeFeature> ANCIENT_TREE =
            FEATURES.register("ancient_tree",
                    () -> new AncientTreeFeature(NoneFeatureConfiguration.CODEC));

    private ModFeatures() {
    }
}
