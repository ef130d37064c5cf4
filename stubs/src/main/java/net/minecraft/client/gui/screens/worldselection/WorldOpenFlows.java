// Stand-in for Minecraft's WorldOpenFlows (the real one is not served here): a fresh world starts the
// integrated server and joins the client to it.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) { this.minecraft = minecraft; }

    public void createFreshLevel(String name, LevelSettings settings, WorldOptions options,
                                 Function<RegistryAccess, WorldDimensions> dimensions, @Nullable Screen parent) {
        standin.ClientBootstrap.openWorld(minecraft, settings);
    }
}
