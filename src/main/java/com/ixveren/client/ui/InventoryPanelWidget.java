package com.ixveren.client.ui;

import com.ixveren.IxveRenMod;
import com.ixveren.RegistryHelper;
import com.ixveren.client.IxveRenClient;
import com.ixveren.client.ClientInventoryCache;
import com.ixveren.client.HighlightRenderer;
import com.ixveren.config.ModConfig;
import com.ixveren.network.InventorySyncPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class InventoryPanelWidget {
    
    private int x, y, width, height;
    
    private final List<ItemEntry> allItems = new ArrayList<>();
    private final List<ItemEntry> displayedItems = new ArrayList<>();
    private int scrollOffset = 0;
    private static final int ENTRY_HEIGHT = 18;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int TITLE_HEIGHT = 20;
    
    // Statistics line between title and search bar
    private static final int STATS_HEIGHT = 12;
    private static final int HEADER_HEIGHT = TITLE_HEIGHT + STATS_HEIGHT;  // 32px total header
    private static final int SEARCH_BAR_HEIGHT = 16;
    private static final int COUNT_COLUMN_WIDTH = 60;
    
    // Hover/feedback state
    private int hoveredIndex = -1;
    private int clickedIndex = -1;
    private int clickFlashTicks = 0;
    private static final int CLICK_FLASH_DURATION = 4;
    private static final int HOVER_COLOR = 0x30FFFFFF;
    private static final int CLICK_COLOR = 0x60FFFFFF;
    
    // Scrollbar dragging state
    private boolean draggingScrollbar = false;
    private double dragStartY;
    private int dragStartScrollOffset;
    
    // Search field
    private EditBox searchField;
    private String filterText = "";
    
    // Clickable text regions in statistics line (cached during render)
    private int invTextX, invTextY, invTextWidth;
    private int rangeTextX, rangeTextY, rangeTextWidth;

    public InventoryPanelWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        
        initSearchField();
        refreshItems();
    }
    
    private void initSearchField() {
        Font font = Minecraft.getInstance().font;
        
        // Create search field at the bottom of the panel
        int fieldX = x + 4;
        // Sits 2px above the bottom edge; setBounds repeats this geometry and must stay in sync.
        int fieldY = y + height - SEARCH_BAR_HEIGHT - 2;
        int fieldWidth = width - 8;
        
        searchField = new EditBox(font, fieldX, fieldY, fieldWidth, SEARCH_BAR_HEIGHT, 
            Component.translatable("ui.ixveren.side_panel.search"));
        searchField.setMaxLength(50);
        searchField.setBordered(true);
        searchField.setTextColor(0xFFFFFF);
        searchField.setCanLoseFocus(true);
        searchField.setEditable(true);
        searchField.active = true;
        searchField.visible = true;
        
        // Set up the response handler for filtering
        searchField.setResponder(text -> {
            // Lowercased with Locale.ROOT, and item names are lowercased the same way in
            // applyFilter. Matching is therefore case-insensitive and does not depend on the
            // user's locale.
            this.filterText = text.toLowerCase(Locale.ROOT);
            applyFilter();
        });
    }
    
    /**
     * Updates the panel position and dimensions.
     */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        
        // Update search field position
        if (searchField != null) {
            searchField.setX(this.x + 4);
            searchField.setY(this.y + this.height - SEARCH_BAR_HEIGHT - 2);
            searchField.setWidth(this.width - 8);
        }
        
        // Re-clamp scroll offset for new dimensions/mode
        clampScrollOffset();
    }
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    private boolean isGridMode() {
        return IxveRenMod.getConfig().getPanelDisplayMode() == ModConfig.PanelDisplayMode.GRID;
    }
    
    private int getConfiguredGridCellSize() {
        return IxveRenMod.getConfig().getGridCellSize();
    }
    
    private int getGridColumns() {
        int cellSize = getConfiguredGridCellSize();
        // Usable horizontal space: width minus scrollbar and padding
        int availableWidth = width - SCROLLBAR_WIDTH - 4;
        // At least 1 column, so the divisions by cols elsewhere cannot hit zero.
        return Math.max(1, availableWidth / cellSize);
    }
    
    private int getGridVisibleRows() {
        int cellSize = getConfiguredGridCellSize();
        // Available height for the grid area
        int listHeight = height - HEADER_HEIGHT - SEARCH_BAR_HEIGHT - 7;
        return Math.max(0, listHeight / cellSize);
    }
    
    private int getMaxVisibleItems() {
        int listHeight = height - HEADER_HEIGHT - SEARCH_BAR_HEIGHT - 7;
        // Only whole rows count; a partial row is not shown.
        return Math.max(0, listHeight / ENTRY_HEIGHT);
    }

    private int getMaxScroll() {
        if (isGridMode()) {
            int cols = getGridColumns();
            // Ceiling division, so a partial last row still counts.
            int totalRows = (displayedItems.size() + cols - 1) / cols;
            int visibleRows = getGridVisibleRows();
            return Math.max(0, totalRows - visibleRows);
        }
        int maxVisible = getMaxVisibleItems();
        return Math.max(0, displayedItems.size() - maxVisible);
    }
    
    private void clampScrollOffset() {
        scrollOffset = Math.max(0, Math.min(getMaxScroll(), scrollOffset));
    }

    public void refreshItems() {
        allItems.clear();
        
        ClientInventoryCache cache = IxveRenClient.getInventoryCache();
        // A missing or empty cache leaves both lists empty and skips applyFilter.
        if (cache == null || cache.isEmpty()) {
            displayedItems.clear();
            return;
        }
        
        for (Map.Entry<ResourceLocation, InventorySyncPacket.ClientItemData> entry : cache.getItems().entrySet()) {
            Item item = RegistryHelper.getItem(entry.getKey());
            // Ids that resolve to nothing or to air are dropped, so they never show as empty rows.
            if (item == null || item == Items.AIR) {
                continue;
            }
            
            allItems.add(new ItemEntry(
                new ItemStack(item),
                entry.getValue().count(),
                entry.getValue().positions()
            ));
        }
        
        // Sorted once here by display name; applyFilter keeps that order, so filtered results stay
        // alphabetical.
        allItems.sort(Comparator.comparing(e -> e.stack().getHoverName().getString()));
        
        // Apply filter to update displayed items
        applyFilter();
    }
    
    /**
     * Applies the current filter text to the displayed items.
     */
    private void applyFilter() {
        displayedItems.clear();
        
        if (filterText.isEmpty()) {
            displayedItems.addAll(allItems);
        } else {
            for (ItemEntry entry : allItems) {
                String name = entry.stack().getHoverName().getString().toLowerCase(Locale.ROOT);
                if (name.contains(filterText)) {
                    displayedItems.add(entry);
                }
            }
        }
        
        // Clamp scroll offset after filtering
        clampScrollOffset();
    }

    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Tick click flash
        if (clickFlashTicks > 0) {
            clickFlashTicks--;
            if (clickFlashTicks == 0) {
                clickedIndex = -1;
            }
        }
        
        // Semi-transparent black background
        context.fill(x, y, x + width, y + height, 0x80000000);
        
        Font font = Minecraft.getInstance().font;
        
        // Title bar (first row) with item count on the right
        context.drawString(font, Component.translatable("ui.ixveren.side_panel.title"), x + 5, y + 5, 0xFFFFFF, false);
        // Shows the filtered count, not the total held in the cache.
        String countText = I18n.get("ui.ixveren.side_panel.item_count", displayedItems.size());
        context.drawString(font, countText, x + width - font.width(countText) - 5, y + 5, 0xAAAAAA, false);
        
        // Statistics line (second row): inventory count and scan range
        renderStatsLine(context, font, mouseX, mouseY);
        
        // Item list (or grid)
        if (isGridMode()) {
            renderGridMode(context, font, mouseX, mouseY);
        } else {
            renderListMode(context, font, mouseX, mouseY);
        }
        
        // Render search field
        if (searchField != null) {
            searchField.render(context, mouseX, mouseY, delta);
        }
    }
    
    private void renderStatsLine(GuiGraphics context, Font font, int mouseX, int mouseY) {
        ClientInventoryCache cache = IxveRenClient.getInventoryCache();
        int invCount = cache != null ? cache.getInventoryCount() : 0;
        int scanRange = IxveRenMod.getConfig().getScanRange();
        
        // Build the two clickable segments
        String invSegment = I18n.get("ui.ixveren.side_panel.inventories", invCount);
        String sep = I18n.get("ui.ixveren.side_panel.separator");
        String rangeSegment = I18n.get("ui.ixveren.side_panel.range", scanRange);
        
        int totalStatsWidth = font.width(invSegment) + font.width(sep) + font.width(rangeSegment);
        // Centred in the panel; if the stats text is wider than the panel, it starts left of x.
        int statsX = x + (width - totalStatsWidth) / 2;  // Center the stats line
        int statsY = y + TITLE_HEIGHT;  // Below title, above list
        
        // Render "X Inventories" segment
        invTextX = statsX;
        invTextY = statsY;
        invTextWidth = font.width(invSegment);
        boolean invHovered = mouseX >= invTextX && mouseX < invTextX + invTextWidth
            && mouseY >= invTextY && mouseY < invTextY + font.lineHeight;
        context.drawString(font, invSegment, invTextX, invTextY, invHovered ? 0xFFFFFF : 0x888888, false);
        
        // Render separator
        int sepX = invTextX + invTextWidth;
        context.drawString(font, sep, sepX, statsY, 0x888888, false);
        
        // Render "Y Range" segment
        rangeTextX = sepX + font.width(sep);
        rangeTextY = statsY;
        rangeTextWidth = font.width(rangeSegment);
        boolean rangeHovered = mouseX >= rangeTextX && mouseX < rangeTextX + rangeTextWidth
            && mouseY >= rangeTextY && mouseY < rangeTextY + font.lineHeight;
        context.drawString(font, rangeSegment, rangeTextX, rangeTextY, rangeHovered ? 0xFFFFFF : 0x888888, false);
    }
    
    private void renderListMode(GuiGraphics context, Font font, int mouseX, int mouseY) {
        // Hover detection (account for header area)
        hoveredIndex = -1;
        int listBottom = y + height - SEARCH_BAR_HEIGHT - 5;
        if (isMouseOver(mouseX, mouseY)) {
            int relY = mouseY - (y + HEADER_HEIGHT);
            if (relY >= 0 && mouseY < listBottom) {
                int idx = scrollOffset + (relY / ENTRY_HEIGHT);
                int maxVisible = getMaxVisibleItems();
                // Bounded by both the visible rows and the list size, so a short list has no hover
                // below its last entry.
                if (idx >= scrollOffset && idx < Math.min(scrollOffset + maxVisible, displayedItems.size())) {
                    // The scrollbar column never counts as hovering a row.
                    if (mouseX < x + width - SCROLLBAR_WIDTH) {
                        hoveredIndex = idx;
                    }
                }
            }
        }
        
        // Item list
        int itemY = y + HEADER_HEIGHT;
        int maxVisible = getMaxVisibleItems();
        
        for (int i = scrollOffset; i < Math.min(scrollOffset + maxVisible, displayedItems.size()); i++) {
            ItemEntry entry = displayedItems.get(i);
            
            // Hover highlight (account for scrollbar width and border inset)
            if (i == hoveredIndex) {
                context.fill(x + 1, itemY, x + width - SCROLLBAR_WIDTH - 2, itemY + ENTRY_HEIGHT, HOVER_COLOR);
            }
            
            // Click flash
            if (i == clickedIndex && clickFlashTicks > 0) {
                context.fill(x + 1, itemY, x + width - SCROLLBAR_WIDTH - 2, itemY + ENTRY_HEIGHT, CLICK_COLOR);
            }
            
            context.renderItem(entry.stack(), x + 5, itemY);
            
            String name = entry.stack().getHoverName().getString();
            // Reserves COUNT_COLUMN_WIDTH pixels for the count and the 24px before the name. The
            // extra 3px leaves room for the appended "...".
            int maxNameWidth = width - COUNT_COLUMN_WIDTH - 24;
            if (font.width(name) > maxNameWidth) {
                name = font.plainSubstrByWidth(name, maxNameWidth - 3) + "...";
            }
            context.drawString(font, name, x + 24, itemY + 4, 0xFFFFFF, false);
            
            if (IxveRenMod.getConfig().isShowItemCount()) {
                String countDisplay;
                if (IxveRenMod.getConfig().isCompactListCounts()) {
                    String compactLabel = getCountLabel(entry.count(), true);
                    // getCountLabel returns null for counts below 1; the empty string then
                    // suppresses drawing.
                    countDisplay = compactLabel != null ? "x" + compactLabel : "";
                } else {
                    countDisplay = I18n.get("ui.ixveren.side_panel.count_prefix", entry.count());
                }
                if (!countDisplay.isEmpty()) {
                    context.drawString(font, countDisplay, x + width - font.width(countDisplay) - 10, itemY + 4, 0xAAAAAA, false);
                }
            }
            
            itemY += ENTRY_HEIGHT;
        }
        
        // Scrollbar
        renderScrollbar(context, maxVisible, displayedItems.size());
    }
    
    private void renderGridMode(GuiGraphics context, Font font, int mouseX, int mouseY) {
        int cellSize = getConfiguredGridCellSize();
        int cols = getGridColumns();
        int visibleRows = getGridVisibleRows();
        int listAreaTop = y + HEADER_HEIGHT;
        int listBottom = y + height - SEARCH_BAR_HEIGHT - 5;
        int gridLeftPad = x + 2;
        
        // Hover detection
        hoveredIndex = -1;
        if (isMouseOver(mouseX, mouseY)) {
            int relX = mouseX - gridLeftPad;
            int relY = mouseY - listAreaTop;
            // These bounds match handleGridClick, so hover and click always agree on the cell.
            if (relX >= 0 && relY >= 0 && mouseY < listBottom && mouseX < x + width - SCROLLBAR_WIDTH) {
                int col = relX / cellSize;
                int row = relY / cellSize;
                if (col < cols && row < visibleRows) {
                    // In grid mode scrollOffset counts rows, not items. handleGridClick repeats
                    // this math and must stay identical.
                    int idx = (scrollOffset + row) * cols + col;
                    if (idx >= 0 && idx < displayedItems.size()) {
                        hoveredIndex = idx;
                    }
                }
            }
        }
        
        // Render grid of items
        ModConfig config = IxveRenMod.getConfig();
        boolean compact = config.isCompactGridCounts();
        float countScale = config.getGridCountScaleFraction();
        
        for (int row = 0; row < visibleRows; row++) {
            for (int col = 0; col < cols; col++) {
                int idx = (scrollOffset + row) * cols + col;
                // Only leaves this row; later rows also break at once because their indices are
                // larger.
                if (idx >= displayedItems.size()) break;
                
                ItemEntry entry = displayedItems.get(idx);
                int cellX = gridLeftPad + col * cellSize;
                int cellY = listAreaTop + row * cellSize;
                
                // Don't render cells that extend past the list area
                if (cellY + cellSize > listBottom) break;
                
                // Hover highlight
                if (idx == hoveredIndex) {
                    context.fill(cellX, cellY, cellX + cellSize, cellY + cellSize, HOVER_COLOR);
                }
                
                // Click flash
                if (idx == clickedIndex && clickFlashTicks > 0) {
                    context.fill(cellX, cellY, cellX + cellSize, cellY + cellSize, CLICK_COLOR);
                }
                
                // Render item centered in cell
                int iconPad = (cellSize - 16) / 2;
                context.renderItem(entry.stack(), cellX + iconPad, cellY + iconPad);
                
                // Render count overlay on item (bottom-right)
                if (config.isShowItemCount()) {
                    String label = getCountLabel(entry.count(), compact);
                    if (label != null) {
                        renderScaledCountLabel(context, font, label, cellX + iconPad, cellY + iconPad, countScale);
                    }
                }
            }
        }
        
        // Render tooltip for hovered grid item
        if (hoveredIndex >= 0 && hoveredIndex < displayedItems.size()) {
            ItemEntry hovered = displayedItems.get(hoveredIndex);
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(hovered.stack().getHoverName());
            tooltip.add(Component.literal(I18n.get("ui.ixveren.side_panel.count_prefix", hovered.count()))
                .withStyle(s -> s.withColor(0xAAAAAA)));
            context.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
        
        // Scrollbar (for grid, total "items" = total rows)
        int totalRows = (displayedItems.size() + cols - 1) / cols;
        renderScrollbar(context, visibleRows, totalRows);
    }
    
    /**
     * Formats an item count for display. Returns null if the count is invalid (< 1).
     * When {@code compact} is true, large counts are abbreviated to whole thousands or millions (e.g. 2k, 3M).
     */
    static String getCountLabel(int count, boolean compact) {
        // Zero and negative counts produce no label, and callers draw nothing for them.
        if (count < 1) {
            return null;
        }
        if (compact) {
            if (count >= 1_000_000) {
                // 1M and over: whole millions only
                return (count / 1_000_000) + "M";
            }
            if (count >= 1_000) {
                // 1k to 999,999: whole thousands only (e.g. 2543 -> "2k", 9999 -> "9k")
                return (count / 1_000) + "k";
            }
        }
        return String.valueOf(count);
    }
    
    /**
     * Renders a count label scaled to the given fraction, positioned at the bottom-right of the icon.
     */
    private static void renderScaledCountLabel(GuiGraphics context, Font font, String label, 
            int iconX, int iconY, float scale) {
        int textWidth = font.width(label);
        // Target: right edge of text at iconX+16, bottom of text at iconY+16
        // In unscaled coords, the right edge of text = drawX + textWidth, bottom = drawY + font.lineHeight
        // After scaling by `scale`, those same unscaled coords map to:
        //   right edge  = scale * (drawX + textWidth)  = iconX + 16
        //   bottom edge = scale * (drawY + font.lineHeight) = iconY + 16
        float textX = (iconX + 16 - scale * textWidth) / scale;
        float textY = (iconY + 16 - scale * font.lineHeight) / scale;
        
        // The push/pop pair keeps the scale and Z offset from leaking into later drawing.
        context.pose().pushPose();
        context.pose().scale(scale, scale, 1.0f);
        // Push Z to render above item icons
        context.pose().translate(0.0f, 0.0f, 200.0f);
        // The int cast truncates, so the label can land up to one unscaled pixel left of or above
        // the target.
        context.drawString(font, label, (int) textX, (int) textY, 0xFFFFFF, true);
        context.pose().popPose();
    }
    
    private void renderScrollbar(GuiGraphics context, int visibleCount, int totalCount) {
        int listAreaHeight = height - HEADER_HEIGHT - SEARCH_BAR_HEIGHT - 7;
        if (totalCount > visibleCount && visibleCount > 0) {
            // Thumb height is proportional to the visible share, with a minimum of 10px.
            int scrollbarHeight = Math.max(10, (int) ((float) visibleCount / totalCount * listAreaHeight));
            int maxScroll = totalCount - visibleCount;
            // totalCount > visibleCount guarantees maxScroll >= 1, so there is no division by
            // zero.
            int scrollbarY = y + HEADER_HEIGHT + (int) ((float) scrollOffset / maxScroll * (listAreaHeight - scrollbarHeight));
            // Scrollbar is inset 2px from the panel's right edge
            context.fill(x + width - SCROLLBAR_WIDTH - 2, scrollbarY,
                x + width - 2, scrollbarY + scrollbarHeight, 0xFFAAAAAA);
        }
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + width &&
               mouseY >= y && mouseY <= y + height;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returns false so the surrounding screen can still handle clicks outside the panel.
        if (!isMouseOver(mouseX, mouseY)) {
            // Clicking outside the panel unfocuses the search field
            if (searchField != null && searchField.isFocused()) {
                searchField.setFocused(false);
            }
            return false;
        }
        
        // Check if click is on search field
        if (searchField != null) {
            int sfX = searchField.getX();
            int sfY = searchField.getY();
            int sfW = searchField.getWidth();
            // Uses the constant rather than the field's own height; the two are equal as built in
            // initSearchField.
            int sfH = SEARCH_BAR_HEIGHT;
            
            if (mouseX >= sfX && mouseX < sfX + sfW && mouseY >= sfY && mouseY < sfY + sfH) {
                searchField.setFocused(true);
                searchField.mouseClicked(mouseX, mouseY, button);
                return true;
            } else {
                // Clicking outside search field unfocuses it
                searchField.setFocused(false);
            }
        }
        
        // Check if click is on "X Inventories" or "Y Range" in statistics line
        int fontHeight = Minecraft.getInstance().font.lineHeight;
        if (mouseX >= invTextX && mouseX < invTextX + invTextWidth
                && mouseY >= invTextY && mouseY < invTextY + fontHeight) {
            onInventoriesClicked();
            return true;
        }
        if (mouseX >= rangeTextX && mouseX < rangeTextX + rangeTextWidth
                && mouseY >= rangeTextY && mouseY < rangeTextY + fontHeight) {
            onRangeClicked();
            return true;
        }
        
        // Scrollbar click-and-drag start
        if (handleScrollbarClick(mouseX, mouseY)) {
            return true;
        }
        
        if (isGridMode()) {
            return handleGridClick(mouseX, mouseY);
        } else {
            return handleListClick(mouseX, mouseY);
        }
    }
    
    /**
     * Handles clicks on the scrollbar for drag-to-scroll.
     */
    private boolean handleScrollbarClick(double mouseX, double mouseY) {
        int maxScroll = getMaxScroll();
        // No drag starts when nothing can scroll; renderScrollbar draws no thumb in that case
        // either.
        if (maxScroll <= 0) return false;
        
        int scrollbarX = x + width - SCROLLBAR_WIDTH - 2;
        int listAreaTop = y + HEADER_HEIGHT;
        int listAreaHeight = height - HEADER_HEIGHT - SEARCH_BAR_HEIGHT - 7;
        
        // The whole track height counts, not just the thumb. Pressing anywhere on it starts a drag
        // from the current offset without jumping.
        if (mouseX >= scrollbarX && mouseX <= x + width - 2
                && mouseY >= listAreaTop && mouseY < listAreaTop + listAreaHeight) {
            draggingScrollbar = true;
            dragStartY = mouseY;
            dragStartScrollOffset = scrollOffset;
            return true;
        }
        return false;
    }
    
    private boolean handleListClick(double mouseX, double mouseY) {
        int maxVisible = getMaxVisibleItems();
        int itemY = y + HEADER_HEIGHT;
        int listBottom = y + height - SEARCH_BAR_HEIGHT - 5;
        
        for (int i = scrollOffset; i < Math.min(scrollOffset + maxVisible, displayedItems.size()); i++) {
            if (mouseY >= itemY && mouseY < itemY + ENTRY_HEIGHT
                    && mouseY < listBottom
                    && mouseX >= x && mouseX < x + width - SCROLLBAR_WIDTH) {
                clickedIndex = i;
                clickFlashTicks = CLICK_FLASH_DURATION;
                onItemClicked(displayedItems.get(i));
                return true;
            }
            itemY += ENTRY_HEIGHT;
        }
        return false;
    }
    
    private boolean handleGridClick(double mouseX, double mouseY) {
        int cols = getGridColumns();
        int visibleRows = getGridVisibleRows();
        int listAreaTop = y + HEADER_HEIGHT;
        int listBottom = y + height - SEARCH_BAR_HEIGHT - 5;
        int gridLeftPad = x + 2;
        int cellSize = getConfiguredGridCellSize();
        
        // Truncated to whole pixels before dividing into cells.
        int relX = (int) mouseX - gridLeftPad;
        int relY = (int) mouseY - listAreaTop;
        
        if (relX >= 0 && relY >= 0 && mouseY < listBottom && mouseX < x + width - SCROLLBAR_WIDTH) {
            int col = relX / cellSize;
            int row = relY / cellSize;
            if (col < cols && row < visibleRows) {
                int idx = (scrollOffset + row) * cols + col;
                if (idx >= 0 && idx < displayedItems.size()) {
                    clickedIndex = idx;
                    clickFlashTicks = CLICK_FLASH_DURATION;
                    onItemClicked(displayedItems.get(idx));
                    return true;
                }
            }
        }
        return false;
    }

    private void onItemClicked(ItemEntry entry) {
        IxveRenMod.LOGGER.debug("Item clicked: {} (count: {}, positions: {})", 
            entry.stack().getHoverName().getString(), entry.count(), entry.positions().size());
        
        // Highlight inventories containing this item
        if (IxveRenMod.getConfig().isHighlightInventories() && !entry.positions().isEmpty()) {
            // When highlighting is off or the item has no positions, the previous highlight is
            // left as it is.
            HighlightRenderer.setHighlightedPositions(entry.positions());
        }
    }
    
    /**
     * Called when "X Inventories" text is clicked.
     * Highlights all inventories known to the client cache.
     */
    private void onInventoriesClicked() {
        ClientInventoryCache cache = IxveRenClient.getInventoryCache();
        if (cache == null || cache.isEmpty()) {
            return;
        }
        
        // Collect all unique positions from all items
        Set<BlockPos> allPositions = new HashSet<>();
        for (InventorySyncPacket.ClientItemData data : cache.getItems().values()) {
            allPositions.addAll(data.positions());
        }
        
        if (!allPositions.isEmpty()) {
            HighlightRenderer.setHighlightedPositions(new ArrayList<>(allPositions));
        }
    }
    
    /**
     * Called when "Y Range" text is clicked.
     * Displays a radius around the player.
     */
    private void onRangeClicked() {
        Minecraft client = Minecraft.getInstance();
        // Without a player there is no position to centre the range on.
        if (client.player == null) return;
        
        int scanRange = IxveRenMod.getConfig().getScanRange();
        BlockPos playerPos = client.player.blockPosition();
        
        HighlightRenderer.setRangeHighlight(playerPos, scanRange);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        int maxScroll = getMaxScroll();
        // One scroll step moves one entry in list mode or one row in grid mode. The int cast drops
        // any fractional part, so steps under 1 in magnitude do nothing.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) amount));
        return true;
    }
    
    /**
     * Handles mouse dragging (for scrollbar click-and-drag).
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (draggingScrollbar) {
            int maxScroll = getMaxScroll();
            // Still returns true, so the drag stays consumed while nothing can scroll.
            if (maxScroll <= 0) return true;
            
            int listAreaHeight = height - HEADER_HEIGHT - SEARCH_BAR_HEIGHT - 7;
            int visibleCount, totalCount;
            if (isGridMode()) {
                int cols = getGridColumns();
                visibleCount = getGridVisibleRows();
                totalCount = (displayedItems.size() + cols - 1) / cols;
            } else {
                visibleCount = getMaxVisibleItems();
                totalCount = displayedItems.size();
            }
            // This thumb height must match renderScrollbar, or the thumb and the drag would move
            // at different rates. totalCount is at least 1 here because maxScroll > 0.
            int scrollbarHeight = Math.max(10, (int) ((float) visibleCount / totalCount * listAreaHeight));
            int trackHeight = listAreaHeight - scrollbarHeight;
            // When the thumb fills the whole list area there is no track to map a drag onto.
            if (trackHeight <= 0) return true;
            
            // Calculate new scroll offset based on drag delta
            double dy = mouseY - dragStartY;
            // Maps the pixel drag onto the offset range. The offset is measured from the value at
            // drag start, not accumulated per event.
            int newOffset = dragStartScrollOffset + (int) Math.round(dy / trackHeight * maxScroll);
            scrollOffset = Math.max(0, Math.min(maxScroll, newOffset));
            return true;
        }
        return false;
    }
    
    /**
     * Handles mouse release (ends scrollbar drag).
     */
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button's release ends the drag.
        if (draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return false;
    }
    
    /**
     * Handles key press events when the search field is focused.
     * @return true if the event was consumed
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys reach the field only while it has focus; otherwise the screen handles them.
        if (searchField != null && searchField.isFocused()) {
            return searchField.keyPressed(keyCode, scanCode, modifiers);
        }
        return false;
    }
    
    /**
     * Handles character typed events when the search field is focused.
     * @return true if the event was consumed
     */
    public boolean charTyped(char chr, int modifiers) {
        if (searchField != null && searchField.isFocused()) {
            return searchField.charTyped(chr, modifiers);
        }
        return false;
    }
    
    /**
     * Returns true if the search field is currently focused.
     */
    public boolean isSearchFocused() {
        return searchField != null && searchField.isFocused();
    }

    private record ItemEntry(ItemStack stack, int count, List<BlockPos> positions) {}
}
