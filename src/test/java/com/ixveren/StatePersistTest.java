/*
 * Toggles a chest off with the apostrophe key, stops the server, clears the client state cache and
 * starts the server again on the same world folder. After rejoining, both the server's state
 * manager and the client cache must see the chest as disabled, so the state was saved and sent
 * again on join.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixveren.client.IxveRenClient;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 5: toggled states are saved with the world. */
class StatePersistTest extends HostTest {
	@Test
	void toggledStateSurvivesServerRestart() {
		BlockPos chest = new BlockPos(2, 64, 0);
		host.place(chest, Blocks.CHEST, new ItemStack(Items.DIAMOND));
		host.lookAt(chest);
		host.pressKey(InputConstants.KEY_APOSTROPHE);
		host.stopServer();
		IxveRenClient.clearInventoryStateCache();
		host.startServer(worldDir);
		host.join("Player", SPAWN);
		assertFalse(IxveRenMod.getInventoryStateManager().isEnabled(chest));
		assertEquals(false, IxveRenClient.getInventoryStateCache().get(chest));
	}
}
