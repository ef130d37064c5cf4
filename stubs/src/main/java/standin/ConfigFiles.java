// Stand-in host: reads each mod's config files (config/<modid>-<type>.toml in the game directory) into its registered
// ModConfigSpec values, as NeoForge does before the setup events, with the TOML parser NeoForge uses (night-config).
package standin;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ConfigFiles {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.ConfigFiles");

    private ConfigFiles() {}

    /** Reads the files present; a value of the wrong kind or outside its range keeps its default. */
    static void load(ModContainer container) {
        for (ModConfig config : container.getConfigs()) {
            Path file = Paths.get(System.getProperty("standin.gameDir", "run"), "config", config.getFileName());
            if (!(config.getSpec() instanceof ModConfigSpec spec) || !Files.isRegularFile(file)) continue;
            CommentedConfig read = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR, StandardCharsets.UTF_8);
            for (ModConfigSpec.ConfigValue<?> value : spec.entries()) {
                Object found = read.get(value.getPath());
                if (found != null && !set(value, found)) LOGGER.warn("{}: {} = {} is not valid, keeping {}", file, value.getPath(), found, value.getDefault());
            }
        }
    }

    private static boolean set(ModConfigSpec.ConfigValue<?> value, Object found) {
        switch (value) {
            case ModConfigSpec.IntValue v when found instanceof Number n && n.longValue() >= v.min && n.longValue() <= v.max -> v.set(n.intValue());
            case ModConfigSpec.DoubleValue v when found instanceof Number n && n.doubleValue() >= v.min && n.doubleValue() <= v.max -> v.set(n.doubleValue());
            case ModConfigSpec.BooleanValue v when found instanceof Boolean b -> v.set(b);
            default -> { return false; }
        }
        return true;
    }
}
