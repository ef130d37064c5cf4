// Stand-in for Minecraft's ServerPlayer (the real one is not served here): a player on the server without a network connection.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import com.mojang.authlib.GameProfile;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A player with no network link, unlike Minecraft's ServerPlayer: the connection only keeps
 * packets, and system and client messages go into an in-memory list holding the latest 256 instead
 * of being sent. Entity tracking is redone on each of the player's ticks by scanning every entity
 * of its level, where the real server leaves it to the chunk map. A kill only fires the
 * player_killed_entity criterion, without the real class's scoreboard updates. A death message is
 * broadcast whenever a death sets the dead flag, without the showDeathMessages game rule check the
 * real class makes.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private GameType gameType = GameType.SURVIVAL;
    private PlayerAdvancements advancements;
    private final ClientInformation clientInformation;
    private final List<Component> messages = new ArrayList<>();
    private final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    private final Set<net.minecraft.world.entity.Entity> tracked = new java.util.HashSet<>();
    /** Changes in the player's own inventory slots, of whichever menu is open, fire inventory_changed. */
    private final net.minecraft.world.inventory.ContainerListener containerListener = (menu, slot, stack) -> {
        if (menu.getSlot(slot).container == getInventory()) CriteriaTriggers.INVENTORY_CHANGED.trigger(this, getInventory(), stack);
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
        this.clientInformation = info;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
        inventoryMenu.addSlotListener(containerListener);
    }

    @Override
    public java.util.OptionalInt openMenu(@javax.annotation.Nullable net.minecraft.world.MenuProvider provider) {
        java.util.OptionalInt id = super.openMenu(provider);
        if (id.isPresent()) containerMenu.addSlotListener(containerListener);
        return id;
    }

    @Override
    public void awardKillScore(net.minecraft.world.entity.Entity killed, int score, net.minecraft.world.damagesource.DamageSource source) {
        CriteriaTriggers.PLAYER_KILLED_ENTITY.trigger(this, killed, source);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public ClientInformation clientInformation() { return clientInformation; }
    public GameType gameMode() { return gameType; }

    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        var a = getAbilities();
        a.instabuild = type == GameType.CREATIVE;
        a.mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        a.invulnerable = a.mayfly;
        a.flying = type == GameType.SPECTATOR || a.flying && a.mayfly;
        a.mayBuild = !type.isBlockPlacingRestricted();
        onUpdateAbilities();
        return true;
    }

    /** Moves the player, to another level too (PlayerChangedDimensionEvent). */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level != from) {
            from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            setLevel(level);
            level.addNewPlayer(this);
        }
        moveTo(x, y, z, yRot, xRot);
        setYHeadRot(yRot);
        if (level != from) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
    }

    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameType == GameType.CREATIVE; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(message);
        if (messages.size() > 256) messages.remove(0);
    }
    @Override public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message, overlay); }
    /** Messages shown to this player so far, oldest first (the host's record of its chat and action bar). */
    public List<Component> receivedMessages() { return messages; }
    /** Boss bars this player sees. */
    public Set<ServerBossEvent> bossEvents() { return bossEvents; }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        updateTracking();
    }

    /** Entity tracking as the chunk map does it: entities within their type's tracking range are seen by this player. */
    private void updateTracking() {
        Set<net.minecraft.world.entity.Entity> now = new java.util.HashSet<>();
        if (!isRemoved()) {
            for (net.minecraft.world.entity.Entity e : serverLevel().getAllEntities()) {
                double range = Math.min(e.getType().clientTrackingRange(), 10) * 16.0;
                if (e != this && !e.isRemoved() && Math.abs(e.getX() - getX()) <= range && Math.abs(e.getZ() - getZ()) <= range) now.add(e);
            }
        }
        for (net.minecraft.world.entity.Entity e : new java.util.ArrayList<>(tracked)) {
            if (!now.contains(e)) { tracked.remove(e); e.stopSeenByPlayer(this); }
        }
        for (net.minecraft.world.entity.Entity e : now) {
            if (tracked.add(e)) {
                e.startSeenByPlayer(this);
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking(this, e));
            }
        }
    }

    @Override
    public void onRemovedFromLevel() {
        for (net.minecraft.world.entity.Entity e : tracked) e.stopSeenByPlayer(this);
        tracked.clear();
        super.onRemovedFromLevel();
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        boolean first = !dead;
        super.die(source);
        if (first && dead) server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
    }

    /** Copies what survives a respawn from the old player: its game mode, attachments marked copyOnDeath, and the inventory
     *  and experience when everything is kept or the keepInventory rule holds. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        old.copyAttachmentsOnDeath(registryAccess(), this);
        advancements = old.advancements; // the server keeps a player's advancements across deaths
        advancements.setPlayer(this);
        setGameMode(old.gameMode());
        if (keepEverything || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
    }
}
