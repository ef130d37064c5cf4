// Stand-in for Minecraft's FeatureFlags (the real one is not served here).
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.ALL;
    private FeatureFlags() {}
}
