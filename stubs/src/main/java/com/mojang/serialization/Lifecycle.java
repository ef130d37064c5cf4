// Stand-in for DataFixerUpper's Lifecycle (the real one is not served here).
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle(), EXPERIMENTAL = new Lifecycle();
    private Lifecycle() {}
    public static Lifecycle stable() { return STABLE; }
    public static Lifecycle experimental() { return EXPERIMENTAL; }
}
