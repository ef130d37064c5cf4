// Stand-in for Minecraft's GameTestAssertException (the real one is not served here).
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
