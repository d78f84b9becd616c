/*
 * Drives recipe placement into a crafting table's grid when the needed items are in nearby
 * containers, both through RemoteCraftFillRequestPacket and through the host's recipe book. Each
 * case compares plank counts in the player's inventory, the grid slots and the containers before
 * and after placement and closing. The grid-slot source map that the mixin adds to CraftingMenu
 * shows which grid slots were filled from which container; closing the table or placing a new
 * recipe returns those items. A block that exposes only an item-handler capability is placed as
 * well, to show that it is scanned and refilled the same way.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.client.IxveRenClient;
import com.ixveren.crafting.CraftingSessionManager;
import com.ixveren.crafting.GridSlotSourceHolder;
import com.ixveren.network.InventoryToggleRequestPacket;
import com.ixveren.network.RemoteCraftFillRequestPacket;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

import standin.Network;

/** Jobs 8, 9 and 10: the crafting grid filled from nearby containers, counted, and given back. */
class NearbyCraftingTest extends HostTest {
	/**
	 * Positions near the spawn at (0.5, 64, 0.5): the table and chest to the east, the barrel to
	 * the west.
	 */
	private static final BlockPos TABLE = new BlockPos(1, 64, 0), CHEST = new BlockPos(2, 64, 0), BARREL = new BlockPos(-2, 64, 0);
	private static final ResourceLocation STICK = ResourceLocation.parse("minecraft:stick");

	/** A modded block whose block entity exposes only an IItemHandler. */
	private static final class Storage extends BlockEntity {
		/**
		 * Nine slots, reached only through the capability registered below, because this block
		 * entity is not a Container.
		 */
		final ItemStackHandler items = new ItemStackHandler(9);

		Storage(BlockPos pos, BlockState state) {
			super(pos, state);
		}
	}

	private static final Block STORAGE = new BaseEntityBlock("modded_storage", null, Storage::new);

	static {
		// Registers the block with the item-handler capability so the scanner can find the handler
		// on any Storage block entity.
		Capabilities.ItemHandler.BLOCK.registerBlock(STORAGE, be -> ((Storage) be).items);
	}

	/**
	 * Placing again at CHEST gives the chest exactly the new count. The craft-all sums below rely
	 * on this after the first chest is replaced.
	 */
	private Container chest(int planks) {
		host.place(CHEST, Blocks.CHEST, new ItemStack(Items.OAK_PLANKS, planks));
		return (Container) host.level().getBlockEntity(CHEST);
	}

	private CraftingMenu openTable() {
		host.place(TABLE, Blocks.CRAFTING_TABLE);
		host.openCraftingTable(TABLE);
		// The server-side menu. Its grid slots are the ones gridPlanks and sources read.
		return (CraftingMenu) host.player.containerMenu;
	}

	private void request(String recipe, int containerId) {
		RemoteCraftFillRequestPacket.sendToServer(ResourceLocation.parse(recipe), false, containerId);
		// flush delivers the queued packet, so the server has acted on it before the next
		// assertion.
		Network.flush();
	}

	private int planks(Container container) {
		return container.countItem(Items.OAK_PLANKS);
	}

	private static int gridPlanks(AbstractContainerMenu menu) {
		// In a CraftingMenu, slot 0 is the result and slots 1 to 9 are the 3x3 grid, so subList(1,
		// 10) covers only the grid.
		return menu.slots.subList(1, 10).stream().filter(s -> s.getItem().is(Items.OAK_PLANKS)).mapToInt(s -> s.getItem().getCount()).sum();
	}

	private static Map<Integer, BlockPos> sources(CraftingMenu menu) {
		// Maps a grid slot index to the position of the container its item was taken from; slots
		// filled from the player's own items have no entry.
		return ((GridSlotSourceHolder) menu).ixveRen$getGridSlotSources();
	}

	@Test
	void craftRequestTakesWhatThePlayerLacksFromANearbyChest() {
		Container chest = chest(5);
		host.player.getInventory().add(new ItemStack(Items.OAK_PLANKS));
		CraftingMenu menu = openTable();
		// Sticks need 2 planks and the player has 1, so 1 comes from the chest: chest 5 to 4,
		// inventory 1 to 0, grid 2, and only grid slot 2 is sourced from CHEST.
		request("minecraft:stick", host.mc.player.containerMenu.containerId);
		assertEquals(2, gridPlanks(menu));
		assertEquals(0, planks(host.player.getInventory()));
		assertEquals(4, planks(chest));
		assertEquals(Map.of(2, CHEST), sources(menu));

		// Craft-all with 1 own plank, 3 in the chest and 6 in a barrel: every plank is paid for once.
		host.closeContainer();
		host.player.getInventory().clearContent();
		host.player.getInventory().add(new ItemStack(Items.OAK_PLANKS));
		chest = chest(3);
		host.place(BARREL, Blocks.BARREL, new ItemStack(Items.OAK_PLANKS, 6));
		Container barrel = (Container) host.level().getBlockEntity(BARREL);
		menu = openTable();
		RemoteCraftFillRequestPacket.sendToServer(STICK, true, menu.containerId);
		Network.flush();
		// Craft-all puts all 1 + 3 + 6 = 10 planks into the grid. Closing sends them back, so the
		// sum over the three holders is 10 again.
		assertEquals(10, gridPlanks(menu));
		assertEquals(0, planks(host.player.getInventory()) + planks(chest) + planks(barrel));
		host.closeContainer();
		assertEquals(10, planks(host.player.getInventory()) + planks(chest) + planks(barrel));
	}

	/** A chest left out after the table's scan gives nothing, so the grid gets none of its planks. */
	@Test
	void containerLeftOutAfterTheScanFillsNothing() {
		Container chest = chest(5);
		CraftingMenu menu = openTable();
		// The toggle request leaves the chest out after the table's scan, so the placement that
		// follows has no nearby planks to use.
		InventoryToggleRequestPacket.sendToServer(CHEST);
		Network.flush();
		host.recipeBookPlace(STICK, false);
		assertEquals(0, gridPlanks(menu));
		assertEquals(5, planks(chest));
	}

	@Test
	void craftRequestRefusedForStaleIdUnknownOrSmeltingRecipeAndOtherMenus() {
		Container chest = chest(5);
		CraftingMenu menu = openTable();
		request("minecraft:stick", menu.containerId);
		// An accepted request would first give the grid's planks back to the chest.
		request("minecraft:torch", menu.containerId + 1);
		request("ixveren:no_such_recipe", menu.containerId);
		request("minecraft:charcoal", menu.containerId);
		assertEquals(2, gridPlanks(menu));
		assertEquals(3, planks(chest));
		host.closeContainer();
		host.openChest(CHEST);
		// Closing the table returned the grid's 2 planks (chest 5). A request against the chest's
		// own menu is refused, so the chest stays at 5.
		request("minecraft:stick", host.player.containerMenu.containerId);
		assertEquals(5, planks(chest));
	}

	@Test
	void recipeBookCountsNearbyItemsOnServerAndClient() {
		host.player.getInventory().add(new ItemStack(Items.OAK_PLANKS));
		openTable();
		// One own plank is not enough for sticks, which need 2.
		assertFalse(host.recipeBookCraftable(STICK), "each own plank counts once");
		host.closeContainer();
		// One plank in the chest plus the own plank makes 2, so sticks become craftable, and
		// placing them empties the chest.
		Container chest = chest(1);
		CraftingMenu menu = openTable();
		assertTrue(CraftingSessionManager.hasSession(host.player.getUUID()));
		assertTrue(host.recipeBookCraftable(STICK));
		host.recipeBookPlace(STICK, false);
		assertEquals(2, gridPlanks(menu));
		assertEquals(0, planks(chest));
		host.closeContainer();
		assertFalse(CraftingSessionManager.hasSession(host.player.getUUID()));

		// Milk buckets stack to 1, yet the three in the client cache all count.
		host.place(BARREL, Blocks.BARREL, new ItemStack(Items.MILK_BUCKET), new ItemStack(Items.MILK_BUCKET), new ItemStack(Items.MILK_BUCKET),
			new ItemStack(Items.SUGAR, 2), new ItemStack(Items.EGG), new ItemStack(Items.WHEAT, 3));
		openTable();
		// The barrel holds exactly one cake's ingredients: three milk buckets, two sugar, one egg
		// and three wheat.
		assertTrue(host.recipeBookCraftable(ResourceLocation.parse("minecraft:cake")));
		host.closeContainer();

		// Disabled, the game's own count: the inventory and the grid, nothing nearby.
		config().modEnabled = false;
		menu = openTable();
		assertFalse(host.recipeBookCraftable(STICK));
		// Slot 5 is a grid slot. One own plank plus this one makes 2, and the plank in the nearby
		// chest is ignored while the mod is disabled. The check runs after a tick.
		menu.slots.get(5).set(new ItemStack(Items.OAK_PLANKS));
		host.tick();
		assertTrue(host.recipeBookCraftable(STICK));
	}

	@Test
	void gridItemsGoBackToTheirChestOnNewPlacementAndOnClose() {
		Container chest = chest(4);
		// Coal and a stick in the inventory let the torch be placed from the player's own items
		// alone.
		host.player.getInventory().add(new ItemStack(Items.COAL));
		host.player.getInventory().add(new ItemStack(Items.STICK));
		CraftingMenu menu = openTable();
		host.recipeBookPlace(STICK, false);
		assertEquals(2, planks(chest));
		// Both planks come from the chest (4 to 2) and fill grid slots 1 and 2.
		assertEquals(Map.of(1, CHEST, 2, CHEST), sources(menu));
		host.recipeBookPlace(ResourceLocation.parse("minecraft:torch"), false);
		// Placing the torch first returns the stick recipe's 2 planks to their chest, which is
		// back to 4.
		assertEquals(4, planks(chest));
		host.recipeBookPlace(STICK, false);
		assertEquals(2, planks(chest));
		host.closeContainer();
		assertEquals(4, planks(chest));
		// Closing returns the chest's planks to the chest, not to the player.
		assertEquals(0, planks(host.player.getInventory()));
	}

	/** A new placement keeps the player's own grid items; with no room for them it is refused and charges no container. */
	@Test
	void newPlacementKeepsThePlayersOwnGridItems() {
		Container chest = chest(15);
		host.player.getInventory().add(new ItemStack(Items.OAK_PLANKS, 4));
		CraftingMenu menu = openTable();
		host.recipeBookPlace(STICK, false);
		host.recipeBookPlace(STICK, false);
		// Own planks are used first and stay the player's, in the inventory or the grid, so the
		// chest keeps all 15.
		assertEquals(4, planks(host.player.getInventory()) + gridPlanks(menu));
		assertEquals(15, planks(chest));

		// Fills every main inventory slot, overwriting the player's remaining planks, so there is
		// no room to take back what the grid holds.
		for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
			host.player.getInventory().setItem(i, new ItemStack(Items.DIAMOND, 64));
		}
		host.recipeBookPlace(STICK, false);
		// The refused placement leaves the 2 planks in the grid and the chest's 15 untouched (2 +
		// 15 = 17), and the source map stays empty.
		assertEquals(17, gridPlanks(menu) + planks(chest));
		assertEquals(Map.of(), sources(menu));
		// Freeing slot 0 makes room, so closing moves the grid's 2 planks into the inventory.
		host.player.getInventory().setItem(0, ItemStack.EMPTY);
		host.closeContainer();
		assertEquals(17, planks(host.player.getInventory()) + planks(chest));
	}

	@Test
	void fullChestTakesBackWhatFitsAndThePlayerGetsTheRest() {
		Container chest = chest(10);
		openTable();
		// Craft-all takes all 10 planks from the chest.
		host.recipeBookPlace(STICK, true);
		assertEquals(0, planks(chest));
		chest.setItem(0, new ItemStack(Items.OAK_PLANKS, 61));
		for (int i = 1; i < chest.getContainerSize(); i++) {
			chest.setItem(i, new ItemStack(Items.DIAMOND, 64));
		}
		host.closeContainer();
		// The chest has room for only 3 more planks (61 to 64), so the other 7 of the 10 go to the
		// player.
		assertEquals(64, planks(chest));
		assertEquals(7, planks(host.player.getInventory()));
	}

	@Test
	void itemHandlerOnlyBlockIsScannedCraftedFromAndRefilledOnClose() {
		host.place(CHEST, STORAGE);
		ItemStackHandler items = ((Storage) host.level().getBlockEntity(CHEST)).items;
		// Inserts into the handler only. The client cache count of 6 shows the capability is
		// scanned.
		items.insertItem(0, new ItemStack(Items.OAK_PLANKS, 6), false);
		openTable();
		assertEquals(6, IxveRenClient.getInventoryCache().getItemCount(ResourceLocation.parse("minecraft:oak_planks")));
		host.recipeBookPlace(STICK, false);
		// Sticks take 2 planks from the handler slot (6 to 4), and closing puts them back there.
		assertEquals(4, items.getStackInSlot(0).getCount());
		host.closeContainer();
		assertEquals(6, items.getStackInSlot(0).getCount());
		assertEquals(0, planks(host.player.getInventory()));
	}
}
