// Stand-in for Minecraft's Fluid (the real one is not served here).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this, false);

    public FluidState defaultFluidState() { return defaultState; }

    public Holder<Fluid> builtInRegistryHolder() { return BuiltInRegistries.FLUID.wrapAsHolder(this); }
}
