// Stand-in for Minecraft's FeatureFlagSet (the real one is not served here): every feature is enabled.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet ALL = new FeatureFlagSet();
    private FeatureFlagSet() {}
}
