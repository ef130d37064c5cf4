// Stand-in for Minecraft's AdvancementsScreen (the real one is not served here).
package net.minecraft.client.gui.screens.advancements;

import javax.annotation.Nullable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends Screen {
    private final ClientAdvancements advancements;

    public AdvancementsScreen(ClientAdvancements advancements, @Nullable Screen last) {
        super(Component.translatable("gui.advancements"));
        this.advancements = advancements;
    }

    @Override
    public void render(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        for (String id : advancements.done()) graphics.drawString(font, id, 0, 0, -1);
    }
}
