/*
 * Registers three mob effects, each created from its class's no-argument constructor when the
 * mob-effect registry event fires.
 */
package com.melvabex.registry;

import com.melvabex.alchemy.powder.DazedEffect;
import com.melvabex.alchemy.powder.FrozenEffect;
import com.melvabex.alchemy.powder.VeiledEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Mob effects. */
public final class ModEffects {
    /**
     * Effect holders resolve only after this register has fired, so code that applies these
     * effects must call get() at use time rather than caching the effect earlier.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "melvabex");

    public static final DeferredHolder<MobEffect, FrozenEffect> FROZEN =
            EFFECTS.register("frozen", FrozenEffect::new);

    public static final DeferredHolder<MobEffect, VeiledEffect> VEILED =
            EFFECTS.register("veiled", VeiledEffect::new);

    public static final DeferredHolder<MobEffect, DazedEffect> DAZED =
            EFFECTS.register("dazed", DazedEffect::new);

    private ModEffects() {}
}
