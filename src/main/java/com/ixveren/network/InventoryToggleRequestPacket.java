/*
 * Sends a client's request to toggle the inventory at one block position to the server, encoded as
 * a single BlockPos. The client fills a buffer and wraps it in BufPayload, which copies the bytes
 * into a buffer of its own. The stream codec writes those bytes out on encode and builds a new
 * BufPayload from the incoming buffer on decode. On the server, handleToggleRequest passes the
 * player and position to InventoryToggleHandler.
 */
package com.ixveren.network;

import com.ixveren.IxveRenMod;
import com.ixveren.ModResourceLocation;
import com.ixveren.inventory.InventoryToggleHandler;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-to-server packet requesting an inventory toggle at a block position.
 */
public class InventoryToggleRequestPacket {
    public static final ResourceLocation PACKET_ID = ModResourceLocation.of("ixveren", "inventory_toggle_request");
    public static final CustomPacketPayload.Type<BufPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(PACKET_ID);
    public static final StreamCodec<FriendlyByteBuf, BufPayload> STREAM_CODEC = CustomPacketPayload.codec(BufPayload::write, BufPayload::new);

    public record BufPayload(FriendlyByteBuf buf) implements CustomPacketPayload {
        /**
         * Copies every readable byte of the given buffer into a new unpooled buffer, which moves
         * the source's reader index to its end, so the payload keeps its bytes even if the caller
         * reuses its buffer.
         */
        public BufPayload(FriendlyByteBuf buf) {
            this.buf = new FriendlyByteBuf(Unpooled.buffer());
            this.buf.writeBytes(buf, buf.readableBytes());
        }

        public void write(FriendlyByteBuf out) {
            // Writing a copy leaves this payload's own reader index unchanged, so the same bytes
            // come out each time it is encoded.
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
     * Sends a toggle request to the server for the given block position.
     */
    public static void sendToServer(BlockPos pos) {
        IxveRenMod.LOGGER.debug("Sending toggle request to server for pos {}", pos.toShortString());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The body is exactly one BlockPos, so the decoding side must read one BlockPos and
        // nothing else.
        buf.writeBlockPos(pos);
        PacketDistributor.sendToServer(new BufPayload(buf));
    }

    /**
     * Handles a toggle request on the server side by delegating to
     * {@link InventoryToggleHandler}.
     */
    private static void handleToggleRequest(ServerPlayer player, BlockPos pos) {
        InventoryToggleHandler.performToggle(player, pos);
    }
}
