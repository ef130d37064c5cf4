// Stand-in for Brigadier's LiteralMessage (the real one is not served here).
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
    @Override
    public String toString() { return getString; }
}
