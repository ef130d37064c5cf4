// Stand-in for Minecraft's FluidState (the real one is not served here).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean isSource() { return source; }

    public boolean is(Fluid fluid) { return type == fluid; }

    public int getAmount() { return isEmpty() ? 0 : 8; }

    @Override
    public String toString() { return "FluidState{" + (type == Fluids.EMPTY ? "empty" : type == Fluids.WATER ? "water" : type) + (source ? ",source}" : "}"); }
}
