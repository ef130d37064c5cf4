// Stand-in for Minecraft's ServerBossEvent (the real one is not served here): a boss bar shown to a set of players.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

/**
 * Players are recorded in each player's bossEvents set instead of being sent packets as in
 * Minecraft. Progress changes send nothing.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(Mth.createInsecureUUID(), name, color, overlay);
    }

    @Override public void setProgress(float progress) { super.setProgress(progress); }
    public void addPlayer(ServerPlayer player) { if (players.add(player)) player.bossEvents().add(this); }
    public void removePlayer(ServerPlayer player) { if (players.remove(player)) player.bossEvents().remove(this); }
    public void removeAllPlayers() { for (ServerPlayer p : new java.util.ArrayList<>(players)) removePlayer(p); }
    public boolean isVisible() { return visible; }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
}
