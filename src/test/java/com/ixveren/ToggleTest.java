/*
 * Covers the server's handling of requests to include or exclude a container from nearby crafting.
 * Tests either press the apostrophe key while looking at a chest, or send
 * InventoryToggleRequestPacket directly and flush it. They then read the server's
 * InventoryStateManager, the client state cache and the player's action bar messages. Requests for
 * out-of-range, non-container or below-world positions must change no state and send no message.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.client.IxveRenClient;
import com.ixveren.inventory.InventoryStateManager;
import com.ixveren.network.InventoryToggleRequestPacket;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Network;

/** Job 4: the toggle key flips the container under the crosshair, checked by the server. */
class ToggleTest extends HostTest {
	private static final BlockPos CHEST = new BlockPos(2, 64, 0);

	private static InventoryStateManager states() {
		return IxveRenMod.getInventoryStateManager();
	}

	private static void request(BlockPos pos) {
		InventoryToggleRequestPacket.sendToServer(pos);
		Network.flush();
	}

	private String lastMessage() {
		List<Component> bar = host.player.actionBar;
		// Returns the newest action bar message, and throws if none was sent.
		return bar.get(bar.size() - 1).getString();
	}

	@Test
	void keyFlipsLookedAtContainerAndTellsPlayersInRange() {
		host.place(CHEST, Blocks.CHEST, new ItemStack(Items.DIAMOND));
		// Near stands about 4 blocks from the chest and Far about 28. SENT is cleared after the
		// joins so that only the toggle's packets are checked.
		ServerPlayer near = host.join("Near", new Vec3(6.5, 64, 0.5));
		ServerPlayer far = host.join("Far", new Vec3(30.5, 64, 0.5));
		Network.SENT.clear();
		host.lookAt(CHEST);
		host.pressKey(InputConstants.KEY_APOSTROPHE);
		// The first press excludes the chest; the second, below, includes it again.
		assertEquals(false, IxveRenClient.getInventoryStateCache().get(CHEST));
		assertFalse(states().isEnabled(CHEST));
		assertEquals("Container left out of nearby crafting", lastMessage());
		assertTrue(Network.SENT.containsKey(near.getUUID()));
		assertFalse(Network.SENT.containsKey(far.getUUID()));
		host.pressKey(InputConstants.KEY_APOSTROPHE);
		assertEquals(true, IxveRenClient.getInventoryStateCache().get(CHEST));
		assertTrue(states().isEnabled(CHEST));
		assertEquals("Container included in nearby crafting", lastMessage());
	}

	/** Only the half a chest is joined to follows; a third chest in the row and barrels side by side stay apart. */
	@Test
	void otherHalfOfDoubleChestFollows() {
		// partner joins CHEST into a double chest. single, one more block east, stays on its own
		// because a chest pairs with only one neighbour.
		BlockPos partner = CHEST.relative(Direction.EAST), single = partner.relative(Direction.EAST), barrel = new BlockPos(0, 64, 3);
		host.place(CHEST, Blocks.CHEST);
		host.place(partner, Blocks.CHEST);
		host.place(single, Blocks.CHEST);
		host.place(barrel, Blocks.BARREL);
		host.place(barrel.relative(Direction.EAST), Blocks.BARREL);
		request(single);
		request(barrel);
		// Toggling single or a barrel changes only that block; the barrel next to it stays
		// untouched.
		assertEquals(Map.of(single, false, barrel, false), states().getAllStates());
		request(partner);
		// Toggling partner also excludes CHEST, its other half, and the client cache is told about
		// both.
		assertEquals(Map.of(CHEST, false, partner, false, single, false, barrel, false), states().getAllStates());
		assertEquals(false, IxveRenClient.getInventoryStateCache().get(CHEST));
	}

	@Test
	void refusesFarAwayNonContainerAndOutOfWorldPositions() {
		config().scanning.scanRange = 2;
		// With range 2, x 4 is out of range, stone holds no container, and y -65 lies below the
		// world's bottom.
		BlockPos far = new BlockPos(4, 64, 0), stone = new BlockPos(1, 64, 0), belowWorld = new BlockPos(0, -65, 0);
		host.place(far, Blocks.CHEST, new ItemStack(Items.DIAMOND));
		host.place(stone, Blocks.STONE);
		host.place(belowWorld, Blocks.CHEST, new ItemStack(Items.DIAMOND));
		request(far);
		request(stone);
		// The player is moved to the bottom of the world so that distance is not what rules out
		// the below-world chest.
		host.player.setPos(new Vec3(0.5, -64, 0.5));
		request(belowWorld);
		assertEquals(Map.of(), states().getAllStates());
		// Refused requests send no action bar message either.
		assertTrue(host.player.actionBar.isEmpty());
	}
}
