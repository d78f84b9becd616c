package com.ixveren.network;

import com.ixveren.IxveRenMod;
import com.ixveren.ModResourceLocation;
import com.ixveren.inventory.AggregatedInventory;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-to-client packet carrying the aggregated inventory snapshot.
 *
 * <p>For each unique item it holds the total count and the positions
 * of the inventories that contain it.</p>
 *
 * <p>Wire format:</p>
 * <pre>
 * VarInt:  itemCount
 * per item:
 *   ResourceLocation: itemId
 *   VarInt:           count
 *   VarInt:           positionCount
 *   BlockPos x positionCount
 * </pre>
 */
public class InventorySyncPacket {
    public static final ResourceLocation PACKET_ID = ModResourceLocation.of("ixveren", "inventory_sync");
    /**
     * Item counts above this make readFromBuf return empty data without reading any item.
     */
    private static final int MAX_ITEMS = 10_000;
    /**
     * Positions beyond this per item are read and dropped. The item's count is kept as sent.
     */
    private static final int MAX_POSITIONS_PER_ITEM = 1_000;
    public static final CustomPacketPayload.Type<BufPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(PACKET_ID);
    public static final StreamCodec<FriendlyByteBuf, BufPayload> STREAM_CODEC = CustomPacketPayload.codec(BufPayload::write, BufPayload::new);

    /**
     * Drains the caller's buffer into a private copy. write() copies again, so encoding does not
     * consume it.
     */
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
    // Helpers
    // =========================================================================

    /**
     * Sends the aggregated inventory to a client.
     */
    public static void sendToClient(ServerPlayer player, AggregatedInventory inventory) {
        // Per item the order is id, count, position count, positions. readFromBuf depends on this
        // order.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());

        // Write item count
        buf.writeVarInt(inventory.getItems().size());

        // Write each item
        for (Map.Entry<ResourceLocation, AggregatedInventory.ItemData> entry : inventory.getItems().entrySet()) {
            // Item ID
            buf.writeResourceLocation(entry.getKey());

            // Count
            buf.writeVarInt(entry.getValue().count());

            // Positions
            List<BlockPos> positions = entry.getValue().blockPositions();
            // The position count must equal the number of BlockPos values written after it, or
            // every later item is misread.
            buf.writeVarInt(positions.size());
            for (BlockPos pos : positions) {
                buf.writeBlockPos(pos);
            }
        }

        PacketDistributor.sendToPlayer(player, new BufPayload(buf));

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Sent inventory sync to {}: {} unique items",
                    player.getName().getString(), inventory.getItems().size());
        }
    }

    /**
     * Reads inventory sync data from a buffer.
     *
     * @param buf the packet buffer
     * @return a {@link ClientInventoryData} record with the parsed data
     */
    public static ClientInventoryData readFromBuf(FriendlyByteBuf buf) {
        int itemCount = buf.readVarInt();
        if (itemCount > MAX_ITEMS) {
            IxveRenMod.LOGGER.warn("Inventory sync packet contained {} items, exceeds safety cap of {}",
                    itemCount, MAX_ITEMS);
            // Drops the unread remainder, so no half-parsed items stay in the buffer.
            buf.skipBytes(buf.readableBytes());
            return new ClientInventoryData(Map.of());
        }
        Map<ResourceLocation, ClientItemData> items = new HashMap<>(itemCount);

        for (int i = 0; i < itemCount; i++) {
            ResourceLocation itemId = buf.readResourceLocation();
            int count = buf.readVarInt();
            int positionCount = buf.readVarInt();
            int positionsToKeep = positionCount;
            if (positionCount > MAX_POSITIONS_PER_ITEM) {
                IxveRenMod.LOGGER.warn("Inventory sync packet item {} had {} positions, capping to {}",
                        itemId, positionCount, MAX_POSITIONS_PER_ITEM);
                positionsToKeep = MAX_POSITIONS_PER_ITEM;
            }

            // Every position is consumed so the next item is read from the right offset
            List<BlockPos> positions = new ArrayList<>(positionsToKeep);
            for (int j = 0; j < positionCount; j++) {
                BlockPos pos = buf.readBlockPos();
                if (j < positionsToKeep) {
                    positions.add(pos);
                }
            }

            // A duplicate item id overwrites the earlier entry, so the map can end up smaller than
            // itemCount.
            items.put(itemId, new ClientItemData(count, positions));
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Read inventory sync from buffer: {} unique items", items.size());
        }

        return new ClientInventoryData(items);
    }

    // =========================================================================
    // Data Records
    // =========================================================================

    /**
     * Container for client-side inventory data received from server.
     */
    public record ClientInventoryData(Map<ResourceLocation, ClientItemData> items) {
        /**
         * Returns true if no items are registered.
         */
        public boolean isEmpty() {
            return items.isEmpty();
        }

        /**
         * Returns the number of unique items.
         */
        public int getUniqueItemCount() {
            return items.size();
        }
    }

    /**
     * Data for a single item type on the client side.
     */
    public record ClientItemData(int count, List<BlockPos> positions) {
    }
}
