package com.ixveren.network;

import com.ixveren.IxveRenMod;
import com.ixveren.ModResourceLocation;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Bulk inventory state synchronization packet.
 *
 * <p>Sent server-to-client with a blob of all inventory toggle states
 * that a player needs to know about. Also used for single-inventory
 * state updates (setting entry count to 1).</p>
 *
 * <p>Wire format:</p>
 * <pre>
 * VarInt:  entryCount
 * (BlockPos, Boolean) x entryCount
 * </pre>
 */
public class InventoryStateSyncPacket {
    public static final ResourceLocation PACKET_ID = ModResourceLocation.of("ixveren", "inventory_state_sync");
    /**
     * Upper bound on the entry count that readFromBuf accepts. A larger count makes it return an
     * empty map instead of allocating for the whole count.
     */
    private static final int MAX_ENTRIES = 10_000;
    public static final CustomPacketPayload.Type<BufPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(PACKET_ID);
    public static final StreamCodec<FriendlyByteBuf, BufPayload> STREAM_CODEC = CustomPacketPayload.codec(BufPayload::write, BufPayload::new);

    public record BufPayload(FriendlyByteBuf buf) implements CustomPacketPayload {
        public BufPayload(FriendlyByteBuf buf) {
            // Drains every readable byte of the given buffer into a new unpooled buffer. The
            // caller's buffer is left with nothing to read, and later writes to it do not reach
            // this payload.
            this.buf = new FriendlyByteBuf(Unpooled.buffer());
            this.buf.writeBytes(buf, buf.readableBytes());
        }

        public void write(FriendlyByteBuf out) {
            // copy() leaves this buffer's reader index where it is, so the payload can be encoded
            // more than once with the same bytes.
            out.writeBytes(this.buf.copy());
        }

        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return PAYLOAD_TYPE;
        }
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * Sends bulk state synchronization from server to client.
     *
     * @param player the player to send to
     * @param states map of BlockPos to toggle state (true = enabled, false = disabled)
     */
    public static void sendBulkToClient(ServerPlayer player, Map<BlockPos, Boolean> states) {
        // The write order (count, then BlockPos and boolean per entry) must match readFromBuf
        // exactly.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());

        // Write count
        buf.writeVarInt(states.size());

        // Write each position followed by its state
        for (Map.Entry<BlockPos, Boolean> entry : states.entrySet()) {
            buf.writeBlockPos(entry.getKey());
            buf.writeBoolean(entry.getValue());
        }

        PacketDistributor.sendToPlayer(player, new BufPayload(buf));

        // The guard skips building the player name string when debug logging is off.
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Sent state sync to {}: {} entries",
                    player.getName().getString(), states.size());
        }
    }

    /**
     * Sends a single inventory state update to a client.
     */
    public static void sendSingleToClient(ServerPlayer player, BlockPos pos, boolean enabled) {
        // Map.of throws on a null pos, so a single update always carries exactly one entry.
        sendBulkToClient(player, Map.of(pos, enabled));
    }

    /**
     * Reads inventory state sync data from a buffer.
     *
     * @param buf the packet buffer
     * @return map of BlockPos to toggle state
     */
    public static Map<BlockPos, Boolean> readFromBuf(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count > MAX_ENTRIES) {
            IxveRenMod.LOGGER.warn("State sync packet contained {} entries, exceeds safety cap of {}",
                    count, MAX_ENTRIES);
            // Discards the rest of the payload, so no partial entries are left readable after the
            // rejection.
            buf.skipBytes(buf.readableBytes());
            return Map.of();
        }

        // Read entries
        Map<BlockPos, Boolean> states = new HashMap<>(count);
        // A position that appears twice keeps the value read last.
        for (int i = 0; i < count; i++) {
            BlockPos pos = buf.readBlockPos();
            boolean enabled = buf.readBoolean();
            states.put(pos, enabled);
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Read state sync from buffer: {} entries", states.size());
        }

        return states;
    }
}
