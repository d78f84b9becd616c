/*
 * Renders the panel of nearby items on crafting-table and chest screens and checks what is drawn:
 * titles, counts, item names in order, scrolling, search, and the highlight outlines drawn after
 * clicks. Two chests are placed before each test, and the static highlight set is emptied after
 * each. Other cases check the container-screen setting, the creative inventory, compact count
 * settings, and that a crafting screen with the panel hidden reports no areas to exclude to the
 * JEI, REI and EMI hosts.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.client.HighlightRenderer;
import com.ixveren.config.ModConfig.PanelDisplayMode;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;

import java.lang.ref.Reference;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.plugins.EmiHost;
import standin.plugins.JeiHost;
import standin.plugins.ReiHost;

/** Jobs 11 and 12: the panel of nearby items on the crafting table and on container screens. */
class PanelTest extends HostTest {
	/**
	 * Both chests are 3 blocks from the table placed by openTable, well inside the range of 16.
	 */
	private static final BlockPos A = new BlockPos(3, 64, 0), B = new BlockPos(-3, 64, 0);
	private static final String TITLE = "Nearby Items";

	/** A: a chest full of diamonds (27 x 64 = 1728); B: six other kinds. */
	@BeforeEach
	void chests() {
		// 27 stacks of 64 fill a single chest: 1728 diamonds.
		host.place(A, Blocks.CHEST, Stream.generate(() -> new ItemStack(Items.DIAMOND, 64)).limit(27).toArray(ItemStack[]::new));
		host.place(B, Blocks.CHEST, new ItemStack(Items.EMERALD, 5), new ItemStack(Items.STICK, 3),
			new ItemStack(Items.IRON_INGOT, 1), new ItemStack(Items.COAL, 1), new ItemStack(Items.TORCH, 1), new ItemStack(Items.COBBLESTONE, 1));
	}

	@AfterEach
	void clearHighlight() {
		// The highlighted positions are static, so without this a highlight would carry over into
		// the next test.
		HighlightRenderer.setHighlightedPositions(List.of());
	}

	@Test
	void craftingPanelListsScrollsFiltersAndHighlights() {
		config().ui.panelDisplayMode = PanelDisplayMode.LIST;
		Screen screen = openTable();
		GuiGraphics g = host.renderScreen(0, 0);
		List<String> texts = texts(g);
		// 1 kind in A plus 6 in B makes 7. In list mode the full count is shown as "x1728".
		assertTrue(texts.containsAll(List.of(TITLE, "7 items", "2 Inventories", "Range 16", "x1728", "x5")), texts::toString);
		// 200 x 135 panel centred below the screen image at (113, 208): four rows from y 240.
		assertEquals(List.of("Coal", "Cobblestone", "Diamond", "Emerald"), names(g));
		// One scroll step moves the list down one row of the alphabetically sorted names.
		screen.mouseScrolled(150, 260, 0, -1);
		assertEquals(List.of("Cobblestone", "Diamond", "Emerald", "Iron Ingot"), names(host.renderScreen(0, 0)));
		// Scrollbar track at x 305..311: drag it to the bottom.
		assertTrue(screen.mouseClicked(308, 245, 0));
		// Dragging the thumb to the bottom shows the last four of the seven names.
		screen.mouseDragged(308, 300, 0, 0, 55);
		screen.mouseReleased(308, 300, 0);
		assertEquals(List.of("Emerald", "Iron Ingot", "Stick", "Torch"), names(host.renderScreen(0, 0)));

		screen.mouseClicked(120, 330, 0); // the search box
		"dia".chars().forEach(c -> screen.charTyped((char) c, 0));
		g = host.renderScreen(0, 0);
		assertEquals(List.of("Diamond"), names(g));
		// The label is "N items" even for one.
		assertTrue(texts(g).contains("1 items"));

		// Clicking the diamond entry highlights only chest A.
		screen.mouseClicked(g.items.get(0).x() + 1, g.items.get(0).y() + 1, 0);
		assertTrue(HighlightRenderer.hasHighlights());
		// One outline box is 288 vertices. "2 Inventories" draws both chests, and "Range 16" draws
		// one cube whose red channel is 1.0.
		assertEquals(288, outlines().vertices().size(), "one box: chest A");
		click(screen, g, "2 Inventories");
		assertEquals(2 * 288, outlines().vertices().size());
		click(screen, g, "Range 16");
		MeshData range = outlines();
		assertEquals(288, range.vertices().size());
		assertEquals(1.0f, range.shaderColor()[0], "yellow range cube");
	}

	@Test
	void panelOnChestScreensWhenEnabledButNotInCreative() {
		host.openChest(A);
		// 21 ticks, as openTable also runs before rendering.
		host.tick(21);
		GuiGraphics g = host.renderScreen(0, 0);
		assertTrue(texts(g).contains(TITLE));
		assertTrue(names(g).contains("Emerald"));
		host.closeContainer();

		config().ui.showPanelInContainers = false;
		host.openChest(A);
		assertFalse(texts(host.renderScreen(0, 0)).contains(TITLE));
		host.closeContainer();

		config().ui.showPanelInContainers = true;
		host.lookAt(A);
		// The creative inventory gets no panel even with the setting on and the player looking at
		// chest A.
		host.mc.setScreen(new CreativeModeInventoryScreen(host.mc.player));
		assertFalse(texts(host.renderScreen(0, 0)).contains(TITLE));
	}

	@Test
	void searchIgnoresCaseAndGridCountsAreCompact() {
		Screen screen = openTable();
		screen.mouseClicked(120, 330, 0);
		// 'O' matches the names with an o in any case; Emerald and Stick have none.
		screen.charTyped('O', 0);
		GuiGraphics g = host.renderScreen(0, 0);
		assertEquals(List.of("Coal", "Cobblestone", "Diamond", "Iron Ingot", "Torch"), names(g));
		// The default grid mode shows 1728 in compact form as "1k".
		assertTrue(texts(g).containsAll(List.of("5 items", "1k")), texts(g)::toString);
		var diamond = g.items.get(2);
		// Entry 2 is Diamond. Hovering it shows a tooltip with the full count.
		assertEquals(List.of(List.of("Diamond", "x1728")), host.renderScreen(diamond.x() + 1, diamond.y() + 1).tooltips);

		// Turning off compact grid counts shows "1728"; in list mode, compactListCounts shows
		// "x1k".
		config().ui.compactGridCounts = false;
		assertTrue(texts(host.renderScreen(0, 0)).contains("1728"));
		config().ui.panelDisplayMode = PanelDisplayMode.LIST;
		config().ui.compactListCounts = true;
		assertTrue(texts(host.renderScreen(0, 0)).contains("x1k"));
	}

	@Test
	void craftingScreenWithoutPanelDrawsAndExcludesNoEarlierPanel() {
		Screen first = openTable();
		host.closeContainer();
		config().ui.showPanelByDefault = false;
		// The panel is hidden by default, so the second screen must report no exclusion areas to
		// any of the three hosts, whatever the first screen's panel still holds.
		AbstractContainerScreen<?> second = (AbstractContainerScreen<?>) openTable();
		assertFalse(texts(host.renderScreen(0, 0)).contains(TITLE));
		assertEquals(List.of(), JeiHost.load().getGuiExtraAreas(second));
		assertEquals(List.of(), ReiHost.load().exclusionZones(second));
		assertEquals(List.of(), EmiHost.load().exclusionAreas(second));
		Reference.reachabilityFence(first); // the first screen's panel is still alive, as it may be in the game
	}

	private Screen openTable() {
		host.place(new BlockPos(0, 64, 2), Blocks.CRAFTING_TABLE);
		Screen screen = host.openCraftingTable(new BlockPos(0, 64, 2));
		host.tick(21);
		return screen;
	}

	private static void click(Screen screen, GuiGraphics g, String text) {
		// Clicks one pixel inside the top-left of the first drawn text that matches exactly;
		// orElseThrow fails the test if none matches.
		GuiGraphics.DrawnText t = g.texts.stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow();
		screen.mouseClicked(t.x() + 1, t.y() + 1, 0);
	}

	/** The highlight outlines of the next frame (position-only quads). */
	private MeshData outlines() {
		BufferUploader.DRAWN.clear();
		host.renderLevel();
		// Returns the first position-only mesh drawn in that frame, which is where the outline
		// boxes are drawn.
		return BufferUploader.DRAWN.stream().filter(m -> m.format() == DefaultVertexFormat.POSITION).findFirst().orElseThrow();
	}

	private static List<String> texts(GuiGraphics g) {
		return g.texts.stream().map(GuiGraphics.DrawnText::text).toList();
	}

	private static List<String> names(GuiGraphics g) {
		// Display names in the order the items were drawn, which is how the tests compare rows.
		return g.items.stream().map(i -> i.stack().getHoverName().getString()).toList();
	}
}
