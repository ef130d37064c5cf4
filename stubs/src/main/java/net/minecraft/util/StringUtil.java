// Stand-in for Minecraft's StringUtil (the real one is not served here).
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {}

    /** "m:ss" (or "h:mm:ss") for a tick count at the given ticks per second. */
    public static String formatTickDuration(int ticks, float ticksPerSecond) {
        int seconds = Mth.floor(ticks / ticksPerSecond);
        int minutes = seconds / 60;
        seconds %= 60;
        int hours = minutes / 60;
        minutes %= 60;
        return hours > 0 ? String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(java.util.Locale.ROOT, "%02d:%02d", minutes, seconds);
    }
    public static boolean isAllowedChatCharacter(char c) { return c != 167 && c >= ' ' && c != 127; }
    public static boolean isBlank(String s) { return s == null || s.isBlank(); }
}
