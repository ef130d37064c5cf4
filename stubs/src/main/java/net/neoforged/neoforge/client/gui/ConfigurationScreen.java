// Stand-in for NeoForge's ConfigurationScreen (the real one is not served here): lists every value of the
// mod's config files, one "section.key = value" line each.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    @Nullable private final Screen parent;

    public ConfigurationScreen(ModContainer mod, @Nullable Screen parent) {
        super(Component.translatableWithFallback("neoforge.configuration.uitext.title", "%s Configuration", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    /** The lines the screen shows: each config file's name, then its values. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (ModConfig config : mod.getConfigs()) {
            out.add(config.getFileName());
            if (config.getSpec() instanceof ModConfigSpec spec)
                for (ModConfigSpec.ConfigValue<?> value : spec.entries())
                    out.add("  " + String.join(".", value.getPath()) + " = " + value.get());
        }
        return out;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
        int y = 24;
        for (String line : lines()) {
            graphics.drawString(font, line, 10, y, 0xFFFFFF);
            y += font.lineHeight + 2;
        }
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
