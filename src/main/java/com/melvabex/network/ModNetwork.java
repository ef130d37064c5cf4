/*
 * Registers every custom payload with NeoForge under one protocol version. The four
 * server-to-client payloads are passed straight to ClientPayloadHandlers. The two client-to-server
 * payloads run their own handle method against the sending player. This only works when called
 * with the RegisterPayloadHandlersEvent that NeoForge fires during setup.
 */
package com.melvabex.network;

import com.melvabex.client.ClientPayloadHandlers;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** 网络层注册：载荷收发登记。 */
public final class ModNetwork {
    /**
     * The registrar is tagged with this string, which both sides compare, so it should change
     * whenever any payload's wire format changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        // Client-bound handlers drop the context and pass only the payload on.
        registrar.playToClient(
                SyncResearchPayload.TYPE,
                SyncResearchPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleResearchSync(payload));
        registrar.playToClient(
                FrozenPayload.TYPE,
                FrozenPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleFrozen(payload));
        registrar.playToClient(
                SyncBalancePayload.TYPE,
                SyncBalancePayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handleBalanceSync(payload));
        // Server-bound payloads carry no player, so the sender is taken from the context.
        registrar.playToServer(
                UsePouchPayload.TYPE,
                UsePouchPayload.STREAM_CODEC,
                (payload, context) -> {
                    // Checking the type means handle only ever sees a ServerPlayer. Any other
                    // sender is dropped without a reply.
                    if (context.player() instanceof ServerPlayer player) {
                        payload.handle(player);
                    }
                });
        registrar.playToClient(
                PouchDrinkPayload.TYPE,
                PouchDrinkPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.handlePouchDrink(payload));
        registrar.playToServer(
                StudyAmuletPayload.TYPE,
                StudyAmuletPayload.STREAM_CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        payload.handle(player);
                    }
                });
    }
}
