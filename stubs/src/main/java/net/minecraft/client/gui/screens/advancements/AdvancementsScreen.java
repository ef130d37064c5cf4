// Stand-in for Minecraft's AdvancementsScreen (the real one is not served here): a tab for each root with a
// display and a completed advancement, written as its title followed by the titles of those completed.
package net.minecraft.client.gui.screens.advancements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Finds each advancement's root by following parent ids, then draws text rows 10 pixels apart.
 */
public class AdvancementsScreen extends Screen {
    private final ClientAdvancements advancements;

    /**
     * The last screen is ignored here; Minecraft returns to it when this screen closes.
     */
    public AdvancementsScreen(ClientAdvancements advancements, @Nullable Screen last) {
        super(Component.translatable("gui.advancements"));
        this.advancements = advancements;
    }

    @Override
    public void render(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        Map<ResourceLocation, AdvancementHolder> byId = new HashMap<>();
        for (AdvancementHolder a : advancements.all()) byId.put(a.id(), a);
        int y = 0;
        for (AdvancementHolder root : advancements.all()) {
            if (root.value().parent().isPresent() || root.value().display().isEmpty()) continue;
            List<Component> titles = new ArrayList<>();
            for (AdvancementHolder a : advancements.all()) {
                AdvancementHolder top = a;
                while (top != null && top.value().parent().isPresent()) top = byId.get(top.value().parent().get());
                if (top == root && advancements.isDone(a) && a.value().display().isPresent()) titles.add(a.value().display().get().getTitle());
            }
            if (titles.isEmpty()) continue;
            graphics.drawString(font, root.value().display().get().getTitle(), 0, y += 10, -1);
            for (Component title : titles) graphics.drawString(font, title, 10, y += 10, -1);
        }
    }
}
