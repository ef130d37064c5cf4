// Stand-in for NeoForge's IPayloadContext (the real one is not served here).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the client's player for client-bound payloads, the sender for server-bound ones. */
    Player player();

    /** Runs the work on the side's main thread (here: at once). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** Sends a payload back to the other side. */
    void reply(CustomPacketPayload payload);
}
