package com.melvabex.registry;

import com.melvabex.MelvaBex;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The mod's damage types. They are data (data/melvabex/damage_type), so a source is built from
 * the level's registry.
 */
public final class ModDamageTypes {

    /** A thorn vortex powder cloud cutting what stands in it. */
    public static final ResourceKey<DamageType> THORN_VORTEX = key("thorn_vortex");
    /** The blast of a gong bomb. */
    public static final ResourceKey<DamageType> GONG = key("gong");

    private ModDamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, MelvaBex.id(name));
    }

    public static DamageSource source(Level level, ResourceKey<DamageType> key, @Nullable Entity direct,
            @Nullable Entity owner) {
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key),
                direct, owner);
    }
}
