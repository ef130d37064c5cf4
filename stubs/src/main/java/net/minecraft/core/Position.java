// Stand-in for Minecraft's Position (the real one is not served here).
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
