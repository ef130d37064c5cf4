// Stand-in for Minecraft's LocalPlayer (the real one is not served here): the client's player, kept in
// step with its player on the integrated server by standin.ClientBootstrap.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.serverPlayer().getGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void displayClientMessage(net.minecraft.network.chat.Component message, boolean overlay) {
        if (overlay) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.getChat().addMessage(message);
    }

    @Override
    public boolean isLocalPlayer() { return true; }

    @Override
    public boolean isControlledByLocalInstance() { return true; }

    /** Closes the open menu here and on the server (the client's close packet), and the screen. */
    @Override
    public void closeContainer() {
        containerMenu = inventoryMenu;
        connection.serverPlayer().closeContainer();
        minecraft.setScreen(null);
    }
}
