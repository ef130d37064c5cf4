// Stand-in host: reads each mod's config files (config/<modid>-<type>.toml in the game directory) into its registered
// ModConfigSpec values, as NeoForge does before the setup events. Plain TOML: [section] headers, key = value, # comments.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ConfigFiles {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.ConfigFiles");

    private ConfigFiles() {}

    /** Reads the files present; a value that does not parse or lies outside its range keeps its default. */
    static void load(ModContainer container) {
        for (ModConfig config : container.getConfigs()) {
            Path file = Paths.get(System.getProperty("standin.gameDir", "run"), "config", config.getFileName());
            if (!(config.getSpec() instanceof ModConfigSpec spec) || !Files.isRegularFile(file)) continue;
            Map<String, String> read = new HashMap<>();
            String section = "";
            try {
                for (String line : Files.readAllLines(file)) {
                    line = line.replaceFirst("#.*", "").trim();
                    int eq = line.indexOf('=');
                    if (line.startsWith("[")) section = line.substring(1, line.length() - 1).trim() + ".";
                    else if (eq > 0) read.put(section + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            for (ModConfigSpec.ConfigValue<?> value : spec.entries()) {
                String text = read.get(String.join(".", value.getPath()));
                if (text != null && !set(value, text)) LOGGER.warn("{}: {} = {} is not valid, keeping {}", file, value.getPath(), text, value.getDefault());
            }
        }
    }

    private static boolean set(ModConfigSpec.ConfigValue<?> value, String text) {
        try {
            switch (value) {
                case ModConfigSpec.IntValue v -> { int n = Integer.parseInt(text); if (n < v.min || n > v.max) return false; v.set(n); }
                case ModConfigSpec.DoubleValue v -> { double d = Double.parseDouble(text); if (d < v.min || d > v.max) return false; v.set(d); }
                case ModConfigSpec.BooleanValue v -> { if (!text.equals("true") && !text.equals("false")) return false; v.set(Boolean.parseBoolean(text)); }
                default -> { return false; }
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
