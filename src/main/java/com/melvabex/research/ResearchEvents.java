package com.melvabex.research;

import com.melvabex.config.BonConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Drives passive Discovery and keeps each player's research synced to their client.
 */
@EventBusSubscriber(modid = "melvabex")
public final class ResearchEvents {
    private ResearchEvents() {
    }

    /** Passive Discovery: every so often, look at the block in front of the player. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The tick also fires for client-side players, and only server players can record
        // research. Spectators are skipped.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()) {
            return;
        }
        // The check is keyed to each player's own tickCount, so players are checked at staggered
        // times. For example, an interval of 20 checks once per second.
        if (player.tickCount % BonConfig.COMMON.discoveryIntervalTicks.getAsInt() != 0) {
            return;
        }
        // The false flag makes the ray pass through fluids, so a plant under water can still be
        // discovered.
        HitResult hit = player.pick(BonConfig.COMMON.discoveryRange.getAsDouble(), 1.0F, false);
        // A ray that hits nothing returns a MISS result, which this check rejects.
        if (hit.getType() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
            return;
        }
        PlantTarget.find(player.level(), blockHit.getBlockPos()).ifPresent(target ->
                ResearchManager.discover(player, target.plant(), blockHit.getBlockPos()));
    }

    /** Breaking a plant, wild or potted, also discovers it. */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // The break event fires before the block is removed, so the plant or pot is still present
        // at the position.
        PlantTarget.find(player.level(), event.getPos())
                .ifPresent(target -> ResearchManager.discover(player, target.plant(), event.getPos()));
    }

    /** Push the player's journal to their own client on login, respawn and dimension change. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The client's copy of the journal is resent at each of these points so it matches the
            // server.
            ResearchManager.sync(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ResearchManager.sync(player);
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ResearchManager.sync(player);
        }
    }
}
