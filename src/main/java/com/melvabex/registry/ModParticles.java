/*
 * Declares the mod's particle types as holders on the one PARTICLES register: twelve plain types
 * created by register() and four color-carrying types created by tinted(). Both helpers pass a
 * supplier, so no ParticleType is built while the class initializes; each is built only when the
 * register fires.
 */
package com.melvabex.registry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Particle types.
 */
public final class ModParticles {
    /**
     * Every holder below is registered through this register under the "melvabex" namespace.
     * A holder's get() only works once this register's entries have been registered.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "melvabex");

    /**
     * Static fields initialize top to bottom, so PARTICLES must stay declared above every holder;
     * if it moved below them, register() would dereference it while still null and class
     * initialization would fail. The path string becomes the registry name, e.g.
     * melvabex:research_spark.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RESEARCH_SPARK = register("research_spark");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MOON_DUST = register("moon_dust");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DEW_GLINT = register("dew_glint");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LEAF_BIT = register("leaf_bit");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ECHO_MOTE = register("echo_mote");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DULL_MOTE = register("dull_mote");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PINK_FIREFLY = register("pink_firefly");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LEVITATION_MOTE = register("levitation_mote");

    /** Tinted particles; each carries its color in a {@link ColorParticleOption}. */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> POWDER_PUFF = tinted("powder_puff");
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> POWDER_GLINT = tinted("powder_glint");
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> POWDER_RING = tinted("powder_ring");
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> CAULDRON_STEAM = tinted("cauldron_steam");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FROST_FLAKE = register("frost_flake");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CAT_PAW = register("cat_paw");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ROSE_PETAL = register("rose_petal");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LICHEN_GLINT = register("lichen_glint");

    private ModParticles() {
    }

    /**
     * Builds a particle type whose options are a ColorParticleOption, so each spawn carries its
     * own color instead of sharing a fixed one.
     */
    private static DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> tinted(String path) {
        // ParticleType leaves codec() and streamCodec() abstract, so an anonymous subclass
        // supplies both; false is the same limiter-override flag register() passes.
        return PARTICLES.register(path, () -> new ParticleType<ColorParticleOption>(false) {
            @Override
            public MapCodec<ColorParticleOption> codec() {
                // Passing this ties the codec to this very type, so decoded options report it as
                // their type and spawn the matching particle.
                return ColorParticleOption.codec(this);
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec() {
                // Network counterpart of the map codec above, built the same way so received
                // packets decode to an option of this type.
                return ColorParticleOption.streamCodec(this);
            }
        });
    }

    private static DeferredHolder<ParticleType<?>, SimpleParticleType> register(String path) {
        // A SimpleParticleType carries no data beyond its type, so plain particles spawn without
        // any option payload.
        return PARTICLES.register(path, () -> new SimpleParticleType(false));
    }
}
