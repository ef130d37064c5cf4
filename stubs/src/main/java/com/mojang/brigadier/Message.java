// Stand-in for Brigadier's Message (the real one is not served here).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
