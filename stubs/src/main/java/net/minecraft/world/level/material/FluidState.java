// Stand-in for Minecraft's FluidState (the real one is not served here).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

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

    /** The fluid's tag; vanilla's minecraft:water and minecraft:lava tags hold their fluid even when no data binds them. */
    public boolean is(TagKey<Fluid> tag) {
        if (!isEmpty() && tag.location().getNamespace().equals("minecraft")
                && tag.location().getPath().equals(type == Fluids.LAVA ? "lava" : "water")) return true;
        return !isEmpty() && type.builtInRegistryHolder().is(tag);
    }

    public int getAmount() { return isEmpty() ? 0 : 8; }

    public BlockState createLegacyBlock() {
        return type == Fluids.WATER ? Blocks.WATER.defaultBlockState() : type == Fluids.LAVA ? Blocks.LAVA.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public String toString() { return "FluidState{" + (isEmpty() ? "empty" : type == Fluids.LAVA ? "lava" : "water") + (source ? ",source}" : "}"); }
}
