/*
 * Checks that placing a container near the player puts its state in the client's state cache. The
 * overlay render distance and the utility-block filter decide which placed blocks are sent.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixveren.client.IxveRenClient;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 7: a container placed near a player shows its state to that player. */
class NewContainerTest extends HostTest {
	@Test
	void placedChestSendsItsState() {
		BlockPos chest = new BlockPos(3, 64, 0);
		host.place(chest, Blocks.CHEST);
		// Placing the chest is enough; no menu is opened and no tick is run before the cache is
		// checked.
		assertEquals(Map.of(chest, true), IxveRenClient.getInventoryStateCache());
	}

	@Test
	void onlyContainersWithinOverlayDistanceAndPassingTheFilterAreSent() {
		config().overlay.overlayRenderDistance = 4;
		config().features.includeUtilityBlocks = false;
		BlockPos edge = new BlockPos(4, 64, 0), ender = new BlockPos(0, 64, 2);
		host.place(edge, Blocks.CHEST);
		host.place(new BlockPos(5, 64, 0), Blocks.CHEST);
		host.place(ender, Blocks.ENDER_CHEST);
		host.place(new BlockPos(-2, 64, 0), Blocks.FURNACE);
		host.place(new BlockPos(0, 64, -2), Blocks.STONE);
		// The chest at x 4 is inside distance 4 and the one at x 5 is not. With utility blocks
		// excluded the furnace is left out but the ender chest is still sent, and stone is never a
		// container.
		assertEquals(Map.of(edge, true, ender, true), IxveRenClient.getInventoryStateCache());
	}
}
