// Stand-in host: the connection between the one client and the server, carrying payloads both ways.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Every payload is encoded with its registered codec, decoded again and handed to the handler of
 * the other side when {@link #flush()} runs. Payloads for server players that have no client here
 * are only recorded.
 */
public final class Network {
    private record Route(StreamCodec<? super FriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
    }

    private static final Map<ResourceLocation, Route> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Route> TO_SERVER = new HashMap<>();
    private static final Deque<Runnable> IN_FLIGHT = new ArrayDeque<>();
    /** Payload type ids sent to each server player, in order. */
    public static final Map<UUID, List<ResourceLocation>> SENT = new HashMap<>();
    /** The server player that the local client is connected as. */
    public static ServerPlayer connected;

    private Network() {
    }

    public static void register(boolean toClient, CustomPacketPayload.Type<?> type, StreamCodec<? super FriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
        (toClient ? TO_CLIENT : TO_SERVER).put(type.id(), new Route(codec, handler));
    }

    public static int registeredTypes() {
        return TO_CLIENT.size() + TO_SERVER.size();
    }

    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        SENT.computeIfAbsent(player.getUUID(), id -> new ArrayList<>()).add(payload.type().id());
        if (connected != null && connected.getUUID().equals(player.getUUID())) {
            IN_FLIGHT.add(() -> deliver(TO_CLIENT, payload, Minecraft.getInstance().player));
        }
    }

    public static void toServer(CustomPacketPayload payload) {
        if (connected == null) {
            throw new IllegalStateException("not connected");
        }
        ServerPlayer sender = connected;
        IN_FLIGHT.add(() -> deliver(TO_SERVER, payload, sender));
    }

    /** Delivers everything in flight, including what the handlers send in turn. */
    public static void flush() {
        while (!IN_FLIGHT.isEmpty()) {
            IN_FLIGHT.poll().run();
        }
    }

    public static void reset() {
        IN_FLIGHT.clear();
        SENT.clear();
        connected = null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<ResourceLocation, Route> routes, CustomPacketPayload payload, Player receiver) {
        Route route = routes.get(payload.type().id());
        if (route == null) {
            throw new IllegalStateException("no handler registered for " + payload.type().id());
        }
        FriendlyByteBuf wire = new FriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec) route.codec()).encode(wire, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) route.codec()).decode(wire);
        ((IPayloadHandler) route.handler()).handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
