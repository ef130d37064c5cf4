// Stand-in host: the in-process "network" carrying payloads through their STREAM_CODEC to the registered handlers.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadChannel {
    public enum Direction { TO_CLIENT, TO_SERVER, BOTH }

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, Direction direction) {
    }

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new HashMap<>();
    @Nullable
    private static Supplier<? extends ServerPlayer> serverPlayer;
    @Nullable
    private static Supplier<? extends Player> clientPlayer;

    private PayloadChannel() {
    }

    public static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Direction direction) {
        if (ENTRIES.putIfAbsent(type.id(), new Entry<>(codec, handler, direction)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    public static synchronized boolean isRegistered(ResourceLocation id) { return ENTRIES.containsKey(id); }

    /** Connects the client (its player) to its player on the integrated server; payloads then flow both ways. */
    public static synchronized void connect(Supplier<? extends ServerPlayer> server, Supplier<? extends Player> client) {
        serverPlayer = server;
        clientPlayer = client;
    }

    public static synchronized void disconnect() {
        serverPlayer = null;
        clientPlayer = null;
    }


    /** Delivers to the client on the player's connection, which a respawned player takes over from the dead one. */
    public static void toPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Entry<CustomPacketPayload> entry = entry(payload, Direction.TO_CLIENT);
        CustomPacketPayload copy = transfer(entry, payload, player.registryAccess());
        Player client;
        synchronized (PayloadChannel.class) {
            // A payload for a player other than the connected client is still encoded and decoded
            // here but then dropped unhandled, whereas a game server sends it to that player's own
            // client.
            client = serverPlayer != null && serverPlayer.get().connection == player.connection && clientPlayer != null ? clientPlayer.get() : null;
        }
        if (client != null) {
            entry.handler().handle(copy, new Context(client, true));
        }
    }

    public static void toServer(CustomPacketPayload payload) {
        Entry<CustomPacketPayload> entry = entry(payload, Direction.TO_SERVER);
        ServerPlayer player;
        Player client;
        synchronized (PayloadChannel.class) {
            if (serverPlayer == null || clientPlayer == null) {
                throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: the client is not connected");
            }
            player = serverPlayer.get();
            client = clientPlayer.get();
        }
        CustomPacketPayload copy = transfer(entry, payload, client.registryAccess());
        entry.handler().handle(copy, new Context(player, false));
    }

    @SuppressWarnings("unchecked")
    private static synchronized Entry<CustomPacketPayload> entry(CustomPacketPayload payload, Direction direction) {
        Entry<?> entry = ENTRIES.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Unknown payload " + payload.type().id());
        }
        if (entry.direction() != Direction.BOTH && entry.direction() != direction) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + direction);
        }
        return (Entry<CustomPacketPayload>) entry;
    }

    private static CustomPacketPayload transfer(Entry<CustomPacketPayload> entry, CustomPacketPayload payload, RegistryAccess access) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        try {
            entry.codec().encode(buf, payload);
            CustomPacketPayload decoded = entry.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            }
            return decoded;
        } finally {
            buf.release();
        }
    }

    private record Context(Player player, boolean toClient) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (toClient) {
                toServer(payload);
            } else {
                toPlayer((ServerPlayer) player, payload);
            }
        }
    }
}
