/*
 * Lets a client ask the server to send all inventory toggle states again. The request has no body,
 * and its payload type alone identifies it. On the server, handleResyncRequest first rescans the
 * player's inventories and then builds a map of positions to states with
 * StateSyncHelper.buildStateMap. It sends that map back through
 * InventoryStateSyncPacket.sendBulkToClient. The scan comes first because buildStateMap reads the
 * scanner's aggregated inventory for the player.
 */
package com.ixveren.network;

import com.ixveren.IxveRenMod;
import com.ixveren.ModResourceLocation;
import com.ixveren.config.ModConfig;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-to-server packet requesting a full state resynchronization.
 *
 * <p>The server rescans the player's inventories and responds with an
 * {@link InventoryStateSyncPacket}.</p>
 */
public class StateResyncRequestPacket {
    public static final ResourceLocation PACKET_ID = ModResourceLocation.of("ixveren", "state_resync_request");
    public static final CustomPacketPayload.Type<BufPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(PACKET_ID);
    public static final StreamCodec<FriendlyByteBuf, BufPayload> STREAM_CODEC = CustomPacketPayload.codec(BufPayload::write, BufPayload::new);

    public record BufPayload(FriendlyByteBuf buf) implements CustomPacketPayload {
        public BufPayload(FriendlyByteBuf buf) {
            this.buf = new FriendlyByteBuf(Unpooled.buffer());
            this.buf.writeBytes(buf, buf.readableBytes());
        }

        public void write(FriendlyByteBuf out) {
            out.writeBytes(this.buf.copy());
        }

        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return PAYLOAD_TYPE;
        }
    }

    // =========================================================================
    // Handler registration
    // =========================================================================

    public static void registerServerHandler() {
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * Sends a state resync request to the server.
     */
    public static void sendToServer() {
        IxveRenMod.LOGGER.debug("Sending state resync request to server");
        // The buffer is empty, so the payload carries zero bytes.
        PacketDistributor.sendToServer(new BufPayload(new FriendlyByteBuf(Unpooled.buffer())));
    }

    /**
     * Handles a state resync request on the server side.
     * Responds with a full state sync packet.
     */
    private static void handleResyncRequest(ServerPlayer player) {
        ModConfig config = IxveRenMod.getConfig();

        // A missing config or a disabled mod ends the handler before any scan, so the client gets
        // no reply and nothing is logged.
        if (config == null || !config.isModEnabled()) {
            return;
        }

        // The scan runs before the map is built, because buildStateMap fills in positions from
        // this scanner's aggregated inventory for the player.
        IxveRenMod.getInventoryScanner().scanInventories(player);

        Map<BlockPos, Boolean> states = StateSyncHelper.buildStateMap(player);
        // An empty map sends no packet, so the client receives nothing, while the debug line below
        // still records 0 states.
        if (!states.isEmpty()) {
            InventoryStateSyncPacket.sendBulkToClient(player, states);
        }

        IxveRenMod.LOGGER.debug("Handled state resync request from {}: {} states",
                player.getName().getString(), states.size());
    }
}
