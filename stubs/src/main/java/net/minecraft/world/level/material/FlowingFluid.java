// Stand-in for Minecraft's FlowingFluid (the real one is not served here; fluids do not flow).
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    private final FluidState source = new FluidState(this, true);

    public FluidState getSource(boolean falling) { return source; }
}
