// Stand-in for Minecraft's Gui (the real one is not served here): the chat and the overlay message.
package net.minecraft.client.gui;

import javax.annotation.Nullable;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    @Nullable public Component overlayMessage;

    public ChatComponent getChat() { return chat; }

    public void setOverlayMessage(Component message, boolean animate) { overlayMessage = message; }
}
