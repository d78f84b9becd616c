/*
 * Exercises the periodic scan that sends nearby container contents and their enabled states to a
 * player at a crafting table. Each test places blocks, opens a table, ticks in 20-tick steps, and
 * uses assertCached to compare the set of cached item ids with what the scan should find. Config
 * fields are changed between steps to show range, cap, open-container, utility-block and panel
 * settings taking effect on the next scan.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixveren.client.IxveRenClient;
import com.ixveren.network.InventorySyncPacket;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 2: the periodic scan brings the nearby items and their states to a crafting player. */
class ScanSyncTest extends HostTest {
	private static final BlockPos TABLE = new BlockPos(0, 64, -1);

	/**
	 * Compares only which item ids are cached, not their counts; called with no items, it asserts
	 * that the cache is empty.
	 */
	private static void assertCached(Item... items) {
		assertEquals(Arrays.stream(items).map(BuiltInRegistries.ITEM::getKey).collect(Collectors.toSet()),
			IxveRenClient.getInventoryCache().getItems().keySet());
	}

	@Test
	void craftingPlayerGetsChangedItemsAndStatesEachInterval() {
		BlockPos chest = new BlockPos(2, 64, 0);
		host.place(chest, Blocks.CHEST, new ItemStack(Items.DIAMOND, 5));
		host.openCraftingTable(TABLE);
		// Cleared so the states checked below must come from the scan.
		IxveRenClient.clearInventoryStateCache();
		((Container) host.level().getBlockEntity(chest)).setItem(1, new ItemStack(Items.DIAMOND, 2));
		host.tick(20);
		assertEquals(7, IxveRenClient.getInventoryCache().getItemCount(BuiltInRegistries.ITEM.getKey(Items.DIAMOND)));
		assertEquals(Map.of(chest, true), IxveRenClient.getInventoryStateCache());
		// Counts the sync packets sent so far; an interval with no change must not add one.
		long sent = sent(InventorySyncPacket.PACKET_ID);
		host.tick(20);
		assertEquals(sent, sent(InventorySyncPacket.PACKET_ID), "unchanged items are not sent again");
		// An empty scan reaches the client too: within one interval, and at once on opening a table far away.
		Container chestItems = (Container) host.level().getBlockEntity(chest);
		// An emptied chest must still clear the cache, so an empty scan result is sent rather than
		// skipped.
		chestItems.clearContent();
		host.tick(20);
		assertCached();
		chestItems.setItem(0, new ItemStack(Items.DIAMOND));
		host.tick(20);
		assertCached(Items.DIAMOND);
		host.closeContainer();
		// 40 blocks away nothing is in range, and opening the table there empties the cache at
		// once, with no tick.
		host.player.setPos(40, 64, 0);
		host.openCraftingTable(new BlockPos(41, 64, 0));
		assertCached();
	}

	@Test
	void scanCoversCubeUpToCapWithoutDisabledOrOpenContainer() {
		config().scanning.scanRange = 2;
		// With range 2 the scan covers the 5x5x5 cube around (0, 64, 0); first and last sit on
		// opposite corners, and the chest at x 3 lies just outside it.
		BlockPos first = new BlockPos(-2, 62, -2), last = new BlockPos(2, 66, 2), disabled = new BlockPos(1, 64, 0);
		host.place(first, Blocks.CHEST, new ItemStack(Items.DIAMOND));
		host.place(last, Blocks.CHEST, new ItemStack(Items.EMERALD));
		host.place(new BlockPos(3, 64, 0), Blocks.CHEST, new ItemStack(Items.COAL));
		host.place(disabled, Blocks.CHEST, new ItemStack(Items.STICK));
		// Disabled through the state manager, so its stick never shows up.
		IxveRenMod.getInventoryStateManager().setEnabled(disabled, false);
		host.openCraftingTable(TABLE);
		host.tick(20);
		assertCached(Items.DIAMOND, Items.EMERALD);
		// A cap of 1 keeps just one container, the diamond chest.
		config().scanning.maxInventories = 1;
		host.tick(20);
		assertCached(Items.DIAMOND);
		config().scanning.maxInventories = 100;
		// The chest the player has open is left out, so only the emerald remains.
		host.openChest(first);
		host.tick(20);
		assertCached(Items.EMERALD);
		// Slots not backed by a block entity; the container under the crosshair is left out.
		host.closeContainer();
		host.lookAt(last);
		// This chest menu is backed by a SimpleContainer rather than a block entity, so the
		// looked-at chest (last) is left out instead, leaving only the diamond.
		host.player.openMenu(ChestMenu.threeRows(host.player.nextContainerId(), host.player.getInventory(), new SimpleContainer(27)));
		host.tick(20);
		assertCached(Items.DIAMOND);
		// With the panel off in containers, the stick added to the first chest never reaches the
		// cache, which keeps its last contents.
		config().ui.showPanelInContainers = false;
		((Container) host.level().getBlockEntity(first)).setItem(1, new ItemStack(Items.STICK));
		host.tick(20);
		assertCached(Items.DIAMOND);
	}

	@Test
	void enderChestsGiveTheEnderInventoryOnceAndUtilityBlocksFollowTheirSetting() {
		host.place(new BlockPos(2, 64, 0), Blocks.ENDER_CHEST);
		// Two ender chests share one ender inventory, so its 4 emeralds are counted once, not 8
		// times.
		host.place(new BlockPos(3, 64, 0), Blocks.ENDER_CHEST);
		host.player.getEnderChestInventory().setItem(0, new ItemStack(Items.EMERALD, 4));
		host.place(new BlockPos(-2, 64, 0), Blocks.FURNACE, new ItemStack(Items.COAL));
		host.place(new BlockPos(0, 64, 2), Blocks.HOPPER, new ItemStack(Items.STICK));
		host.openCraftingTable(TABLE);
		host.tick(20);
		assertCached(Items.EMERALD, Items.COAL, Items.STICK);
		assertEquals(4, IxveRenClient.getInventoryCache().getItemCount(BuiltInRegistries.ITEM.getKey(Items.EMERALD)));
		// With utility blocks off, the furnace's coal and the hopper's stick drop out on the next
		// scan.
		config().features.includeUtilityBlocks = false;
		host.tick(20);
		assertCached(Items.EMERALD);
	}
}
