// Stand-in for Minecraft's DimensionType (the real one is not served here): the few facts the mod asks.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record DimensionType(boolean natural, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, int minY, int height) {
    public static DimensionType forDimension(ResourceKey<Level> dimension) {
        if (dimension.location().getPath().equals("the_nether")) return new DimensionType(false, false, true, true, 0, 256);
        if (dimension.location().getPath().equals("the_end")) return new DimensionType(false, false, false, false, 0, 256);
        return new DimensionType(true, true, false, false, -64, 384);
    }
}
