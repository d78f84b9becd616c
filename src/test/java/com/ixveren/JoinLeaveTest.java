/*
 * Checks that joining again sends the client the states of containers within the overlay render
 * distance, and that a fresh scan resends items even when they are unchanged. It also checks that
 * a second player's scanner data and crafting session exist while that player is online and are
 * gone after the player leaves.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.client.IxveRenClient;
import com.ixveren.crafting.CraftingSessionManager;
import com.ixveren.network.InventorySyncPacket;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 3: joining brings the nearby states; leaving drops what the mod kept for the player. */
class JoinLeaveTest extends HostTest {
	private static final BlockPos TABLE = new BlockPos(0, 64, -2);

	@Test
	void joinSendsStatesInOverlayRangeAndLeaveDropsPlayerData() {
		// From the spawn at (0.5, 64, 0.5), the chest at x 2 is within 4 blocks and the chest at x
		// 6 is not, so only near is expected in the state cache.
		config().overlay.overlayRenderDistance = 4;
		BlockPos near = new BlockPos(2, 64, 0);
		host.place(near, Blocks.CHEST, new ItemStack(Items.DIAMOND, 3));
		host.place(new BlockPos(6, 64, 0), Blocks.CHEST, new ItemStack(Items.DIAMOND));
		host.openCraftingTable(TABLE);
		host.tick(20);
		// Baseline of sync packets already sent, so the later check counts only the scan after
		// joining again.
		long sent = sent(InventorySyncPacket.PACKET_ID);
		host.leave(host.player);
		// The client cache is emptied here, so the check after join can only pass if joining
		// filled it again.
		IxveRenClient.clearInventoryStateCache();
		host.join("Player", SPAWN);
		assertEquals(Map.of(near, true), IxveRenClient.getInventoryStateCache());
		host.openCraftingTable(TABLE);
		host.tick(20);
		assertEquals(sent + 2, sent(InventorySyncPacket.PACKET_ID), "the scan after joining again sends even unchanged items");

		ServerPlayer other = host.join("Other", SPAWN);
		// 3 + 1 = 4 diamonds are aggregated from both chests, including the one outside overlay
		// distance, so the scan range is not limited by overlay distance.
		assertEquals(4, IxveRenMod.getInventoryScanner().getAggregatedInventory(other).getItemCount(BuiltInRegistries.ITEM.getKey(Items.DIAMOND)));
		// Opens the menu directly on the server for the second player, with no client screen, and
		// that is enough to start a crafting session.
		other.openMenu(new CraftingMenu(other.nextContainerId(), other.getInventory(), ContainerLevelAccess.create(host.level(), TABLE)));
		assertTrue(CraftingSessionManager.hasSession(other.getUUID()));
		host.leave(other);
		// After leaving, the scanner returns null for that player and no session remains.
		assertNull(IxveRenMod.getInventoryScanner().getAggregatedInventory(other));
		assertFalse(CraftingSessionManager.hasSession(other.getUUID()));
	}
}
