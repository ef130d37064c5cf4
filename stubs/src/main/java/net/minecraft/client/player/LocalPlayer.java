// Stand-in for Minecraft's LocalPlayer (the real one is not served here): the client's player, kept in
// step with its player on the integrated server by standin.ClientBootstrap.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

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

    /** The death screen's respawn: the server respawns the player (PlayerList.respawn, the connection then serving the new
     *  player), and the client takes a new local player for it, as on the server's respawn packet. */
    public void respawn() {
        ServerPlayer dead = connection.serverPlayer();
        dead.connection.player = dead.server.getPlayerList().respawn(dead, false, Entity.RemovalReason.KILLED);
        LocalPlayer fresh = new LocalPlayer(minecraft, (ClientLevel) level(), connection);
        fresh.setId(connection.serverPlayer().getId());
        ((ClientLevel) level()).setLocalPlayer(fresh, connection.serverPlayer());
        minecraft.player = fresh;
    }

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
