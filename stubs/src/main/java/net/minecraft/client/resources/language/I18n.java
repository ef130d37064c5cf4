// Stand-in for Minecraft's I18n (the real one is not served here).
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    public static boolean exists(String key) { return Language.getInstance().has(key); }

    public static String get(String key, Object... args) {
        String pattern = Language.getInstance().getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (java.util.IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
