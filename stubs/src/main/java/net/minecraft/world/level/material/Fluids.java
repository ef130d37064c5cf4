// Stand-in for Minecraft's Fluids (the real one is not served here): only the fluids the mod names.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid() {};
    public static final FlowingFluid WATER = new FlowingFluid();
}
