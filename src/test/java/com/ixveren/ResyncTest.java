/*
 * Checks that a resync request refills the client's state cache. resync empties the cache, sends
 * the request, flushes it and returns whatever the server answered. With modEnabled off in the
 * config, the answer leaves the cache empty.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixveren.client.IxveRenClient;
import com.ixveren.network.StateResyncRequestPacket;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Network;

/** Job 6: a resync request is answered with fresh states, unless the mod is disabled. */
class ResyncTest extends HostTest {
	private static Map<BlockPos, Boolean> resync() {
		// Cleared first so the returned map can only come from this answer.
		IxveRenClient.clearInventoryStateCache();
		StateResyncRequestPacket.sendToServer();
		Network.flush();
		return IxveRenClient.getInventoryStateCache();
	}

	@Test
	void requestGetsStatesOfRescannedContainersUnlessDisabled() {
		BlockPos chest = new BlockPos(2, 64, 0);
		host.place(chest, Blocks.CHEST, new ItemStack(Items.DIAMOND));
		assertEquals(Map.of(chest, true), resync());
		config().modEnabled = false;
		assertEquals(Map.of(), resync());
	}
}
