/*
 * Checks that each recipe viewer integration moves a torch recipe's ingredients into an open
 * crafting grid, and that most viewers report the mod's inventory panel as an area to keep clear.
 * openTable builds the scene and ticks so that a scan reaches the client cache before any
 * transfer. Each test then loads a viewer host, asserts that the mod's plugin or handler comes
 * first, and asks for a transfer. It calls Network.flush so the queued request reaches the server
 * before inGrid reads the server menu. The panel bounds from InventoryPanelTracker are compared
 * field by field with the viewer's exclusion rectangle.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.client.ui.InventoryPanelTracker;
import com.ixveren.client.ui.InventoryPanelWidget;
import com.ixveren.integration.emi.IxveRenEmiPlugin;
import com.ixveren.integration.emi.IxveRenRecipeHandler;
import com.ixveren.integration.jei.IxveRenJeiPlugin;
import com.ixveren.integration.rei.ReiPlugin;

import dev.emi.emi.api.widget.Bounds;

import java.util.List;

import me.shedaniel.math.Rectangle;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Network;
import standin.plugins.EmiHost;
import standin.plugins.JeiHost;
import standin.plugins.ReiHost;

/** Jobs 16-18: the JEI, REI and EMI plugins fill the grid from nearby containers and keep off the panel. */
class RecipeViewerTest extends HostTest {
	private static final BlockPos CHEST = new BlockPos(2, 64, 0);

	/**
	 * Both fields are set by openTable, so a test must call it before using them.
	 */
	private CraftingScreen screen;
	private RecipeHolder<?> torch;

	/** A chest with the given stacks near the player, a crafting table opened, the scan cached on the client. */
	private void openTable(ItemStack... chest) {
		host.place(CHEST, Blocks.CHEST, chest);
		BlockPos table = new BlockPos(0, 64, 2);
		host.place(table, Blocks.CRAFTING_TABLE);
		screen = host.openCraftingTable(table);
		// Ticks long enough for the periodic scan and its sync to reach the client, which the
		// transfers read from.
		host.tick(25);
		// The vanilla torch recipe takes one coal and one stick, so a single transfer puts exactly
		// 1 of each in the grid.
		torch = host.recipe(ResourceLocation.fromNamespaceAndPath("minecraft", "torch"));
	}

	private void openStocked() {
		// 8 coal and 4 sticks cover the recipe several times over; 8 is also the coal count the
		// EMI test expects back from the cache.
		openTable(new ItemStack(Items.COAL, 8), new ItemStack(Items.STICK, 4));
	}

	/** How many of an item the server's crafting grid holds. */
	private int inGrid(Item item) {
		// In a crafting menu, slot 0 is the result and slots 1 to 9 are the 3x3 grid, so
		// subList(1, 10) skips the result and the player's inventory. This reads the server
		// player's menu, so packets must be flushed first.
		return host.player.containerMenu.slots.subList(1, 10).stream()
			.filter(slot -> slot.getItem().is(item)).mapToInt(slot -> slot.getItem().getCount()).sum();
	}

	private InventoryPanelWidget panel() {
		InventoryPanelWidget panel = InventoryPanelTracker.getActivePanel();
		// A zero-size panel would trivially match a zero-size exclusion area, so the size check
		// keeps the bounds comparisons meaningful.
		assertTrue(panel != null && panel.getWidth() > 0 && panel.getHeight() > 0, "panel shown");
		return panel;
	}

	@Test
	void jeiTransferFillsGridFromChestAndExcludesPanel() {
		openStocked();
		JeiHost jei = JeiHost.load();
		assertInstanceOf(IxveRenJeiPlugin.class, jei.plugins().get(0));
		// With the last argument false the transfer is only checked; null means it is possible,
		// and nothing may reach the grid.
		assertNull(jei.transferRecipe(screen.getMenu(), torch, host.mc.player, false, false));
		Network.flush();
		assertEquals(0, inGrid(Items.COAL), "only asked, nothing sent");
		// doTransfer true with maxTransfer false moves one craft's worth, so the grid gets 1 coal
		// and 1 stick.
		assertNull(jei.transferRecipe(screen.getMenu(), torch, host.mc.player, false, true));
		Network.flush();
		assertEquals(1, inGrid(Items.COAL));
		assertEquals(1, inGrid(Items.STICK));
		InventoryPanelWidget panel = panel();
		Rect2i area = jei.getGuiExtraAreas(screen).get(0);
		assertEquals(List.of(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight()),
			List.of(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
	}

	@Test
	void reiTransferSucceedsSendsCraftAndExcludesPanel() {
		openStocked();
		ReiHost rei = ReiHost.load();
		assertInstanceOf(ReiPlugin.class, rei.plugins().get(0));
		// True asks REI to carry out the transfer; the grid count after the flush confirms that a
		// craft request reached the server.
		assertTrue(rei.transfer(screen, torch, true).isSuccessful());
		Network.flush();
		assertEquals(1, inGrid(Items.COAL));
		InventoryPanelWidget panel = panel();
		Rectangle zone = rei.exclusionZones(screen).get(0);
		assertEquals(List.of(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight()),
			List.of(zone.x, zone.y, zone.width, zone.height));
	}

	@Test
	void emiHandlerFirstCountsCacheCraftsOnServerAndExcludesPanel() {
		openStocked();
		EmiHost emi = EmiHost.load();
		assertInstanceOf(IxveRenEmiPlugin.class, emi.plugins().get(0));
		assertInstanceOf(IxveRenRecipeHandler.class, emi.handlers(MenuType.CRAFTING).get(0));
		// The handler's inventory counts all 8 coal from the chest through the client cache,
		// though the player carries none.
		assertEquals(8, emi.getInventory(screen, MenuType.CRAFTING).getCount(Items.COAL));
		// The player holds no ingredients, so the craft goes through the server and the stick
		// shows in the grid only after the flush.
		assertTrue(emi.craft(screen, MenuType.CRAFTING, torch, 1));
		Network.flush();
		assertEquals(1, inGrid(Items.STICK));
		InventoryPanelWidget panel = panel();
		assertEquals(List.of(new Bounds(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight())),
			emi.exclusionAreas(screen));
	}

	@Test
	void shortfallGoesToOtherReiHandlersAndIsAJeiError() {
		// Only sticks are nearby, so the recipe can't be filled.
		openTable(new ItemStack(Items.STICK, 4));
		// Not applicable rather than failed, which lets REI offer the recipe to its other
		// handlers.
		assertFalse(ReiHost.load().transfer(screen, torch, true).isApplicable());
		// A check-only JEI transfer comes back as a user error carrying the shortfall message.
		JeiHost.UserError error = (JeiHost.UserError) JeiHost.load().transferRecipe(screen.getMenu(), torch, host.mc.player, false, false);
		assertEquals("Not enough materials", error.message().getString());
	}

	@Test
	void jeiPlacesOwnItemsWithNothingNearby() {
		host.player.getInventory().add(new ItemStack(Items.COAL));
		host.player.getInventory().add(new ItemStack(Items.STICK));
		// The chest is left empty, so the ingredients can only come from the player's own
		// inventory.
		openTable();
		assertNull(JeiHost.load().transferRecipe(screen.getMenu(), torch, host.mc.player, false, true));
		Network.flush();
		assertEquals(1, inGrid(Items.COAL));
	}

	@Test
	void emiCraftsLocallyWhenPlayerHoldsIngredients() {
		host.player.getInventory().add(new ItemStack(Items.COAL));
		host.player.getInventory().add(new ItemStack(Items.STICK));
		// The chest is stocked too, but since the player holds both ingredients the grid is filled
		// locally and no request is sent, so the server grid stays empty.
		openStocked();
		assertTrue(EmiHost.load().craft(screen, MenuType.CRAFTING, torch, 1));
		Network.flush();
		assertEquals(0, inGrid(Items.COAL), "no server request");
	}
}
