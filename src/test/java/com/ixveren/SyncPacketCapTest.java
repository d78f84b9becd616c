/*
 * Feeds hand-built buffers to the readers of the two sync packets to check their size caps.
 * countOf writes a varint count followed by one block position and a boolean, so a reader that
 * honoured a count of 10,001 would run out of bytes. The tests show instead that it returns empty
 * and still consumes the whole buffer.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.network.InventoryStateSyncPacket;
import com.ixveren.network.InventorySyncPacket;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The sync packets refuse counts over their caps instead of reading them. */
class SyncPacketCapTest extends HostTest {
	private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");

	private static FriendlyByteBuf countOf(int count) {
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.writeVarInt(count);
		buf.writeBlockPos(new BlockPos(1, 2, 3));
		buf.writeBoolean(true);
		return buf;
	}

	@Test
	void countsOverTheCapReadAsEmptyAndSkipTheRest() {
		FriendlyByteBuf items = countOf(10_001), states = countOf(10_001);
		assertTrue(InventorySyncPacket.readFromBuf(items).isEmpty());
		assertTrue(InventoryStateSyncPacket.readFromBuf(states).isEmpty());
		// Both buffers must be fully consumed, so no leftover bytes are misread as a following
		// field.
		assertEquals(0, items.readableBytes() + states.readableBytes());
	}

	@Test
	void positionsOverTheCapAreReadButDropped() {
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.writeVarInt(2);
		buf.writeResourceLocation(DIAMOND);
		buf.writeVarInt(5);
		// 1001 positions for diamond, one more than the 1000 the assertion expects. All of them
		// are still read, so the stick entry that follows lines up and parses to a count of 7.
		buf.writeVarInt(1001);
		for (int i = 0; i < 1001; i++) {
			buf.writeBlockPos(new BlockPos(i, 0, 0));
		}
		buf.writeResourceLocation(ResourceLocation.parse("minecraft:stick"));
		buf.writeVarInt(7);
		// The stick entry has zero positions.
		buf.writeVarInt(0);
		var items = InventorySyncPacket.readFromBuf(buf).items();
		assertEquals(1000, items.get(DIAMOND).positions().size());
		assertEquals(7, items.get(ResourceLocation.parse("minecraft:stick")).count());
	}
}
