/*
 * Loads the mod and checks that its container has exactly BonConfig's common and client specs and
 * that nightStart has its default of 13000. It also checks that every int and double entry in both
 * specs reads within its declared min and max.
 */
package com.melvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvabex.config.BonConfig;

import java.util.Map;
import java.util.stream.Collectors;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

import standin.StandinLoader;

/** BonConfig's specs, registered by MelvaBex with its ModContainer as the loader builds it. */
class ConfigTest {

    @Test
    void bothSpecsAreRegisteredAndEveryValueReadsInsideItsRange() {
        // toMap throws on a repeated type, so a second config of the same type fails here, before
        // the comparison.
        Map<ModConfig.Type, IConfigSpec> specs = StandinLoader.load(Dist.CLIENT).container(MelvaBex.MOD_ID).getConfigs()
                .stream().collect(Collectors.toMap(ModConfig::getType, ModConfig::getSpec));
        assertEquals(Map.of(ModConfig.Type.COMMON, BonConfig.COMMON_SPEC, ModConfig.Type.CLIENT, BonConfig.CLIENT_SPEC), specs);

        assertEquals(13000, BonConfig.COMMON.nightStart.getAsInt());
        for (ModConfigSpec spec : new ModConfigSpec[] {BonConfig.COMMON_SPEC, BonConfig.CLIENT_SPEC}) {
            for (ModConfigSpec.ConfigValue<?> value : spec.entries()) {
                // The joined path, such as time.nightStart, names the failing entry in the
                // assertion message.
                String name = String.join(".", value.getPath());
                // Only int and double entries are checked; other value types are skipped.
                if (value instanceof ModConfigSpec.IntValue v) {
                    assertTrue(v.min <= v.getAsInt() && v.getAsInt() <= v.max, name);
                } else if (value instanceof ModConfigSpec.DoubleValue v) {
                    assertTrue(v.min <= v.getAsDouble() && v.getAsDouble() <= v.max, name);
                }
            }
        }
    }
}
