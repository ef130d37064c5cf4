/*
 * Builds the mod at load time. NeoForge calls the constructor with the mod's event bus and
 * container. The constructor hands each register to that bus, registers a common and a client
 * config spec, and adds listeners for networking, the custom registries, entity attributes and
 * spawn placements. Other code shares the MOD_ID namespace and the logger, and builds its resource
 * ids through id.
 */
package com.melvabex;

import com.melvabex.alchemy.cauldron.Brew;
import com.melvabex.alchemy.powder.PowderKind;
import com.melvabex.alchemy.table.TableRecipe;
import com.melvabex.config.BonConfig;
import com.melvabex.network.ModNetwork;
import com.melvabex.plant.Plants;
import com.melvabex.registry.ModBlocks;
import com.melvabex.registry.ModComponents;
import com.melvabex.registry.ModData;
import com.melvabex.registry.ModEffects;
import com.melvabex.registry.ModEntities;
import com.melvabex.registry.ModItems;
import com.melvabex.registry.ModParticles;
import com.melvabex.registry.ModSounds;
import com.melvabex.worldgen.ModFeatures;
import com.melvabex.worldgen.labyrinth.LabyrinthStructures;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point: registers every register, the config specs and the mod-bus listeners
 * that no @EventBusSubscriber class subscribes.
 */
@Mod(MelvaBex.MOD_ID)
public final class MelvaBex {

    public static final String MOD_ID = "melvabex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public MelvaBex(IEventBus modBus, ModContainer container) {
        // The registers are only handed to the bus here, so each must be registered in this
        // constructor to take part in the bus's registration events.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModItems.TABS.register(modBus);
        ModData.BLOCK_ENTITIES.register(modBus);
        ModData.MENUS.register(modBus);
        ModData.ATTACHMENTS.register(modBus);
        ModComponents.COMPONENTS.register(modBus);
        ModEffects.EFFECTS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModFeatures.FEATURES.register(modBus);
        LabyrinthStructures.TYPES.register(modBus);
        LabyrinthStructures.PIECES.register(modBus);

        // A COMMON config applies on both sides, while a CLIENT config is only loaded on the
        // physical client.
        container.registerConfig(ModConfig.Type.COMMON, BonConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, BonConfig.CLIENT_SPEC);

        // Each method reference becomes a listener whose event type the bus takes from the
        // method's single parameter, so every method listed here must take exactly one event
        // argument.
        modBus.addListener(ModNetwork::register);
        modBus.addListener(Plants::registerRegistry);
        modBus.addListener(PowderKind::registerRegistry);
        modBus.addListener(Brew::registerRegistry);
        modBus.addListener(TableRecipe::registerRegistry);
        modBus.addListener(ModEntities::registerAttributes);
        modBus.addListener(ModEntities::registerSpawnPlacements);
    }

    /**
     * Builds an id in the mod's namespace; for example, id("herbal_cauldron") gives
     * melvabex:herbal_cauldron.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
