package com.ixveren.integration.rei;

import com.ixveren.client.ui.InventoryPanelTracker;
import com.ixveren.client.ui.InventoryPanelWidget;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZonesProvider;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;

/**
 * REI exclusion zone provider that reports the inventory panel area
 * so REI doesn't render on top of our panel.
 */
public class ReiExclusionZoneProvider implements ExclusionZonesProvider<CraftingScreen> {

    @Override
    public Collection<Rectangle> provide(CraftingScreen screen) {
        InventoryPanelWidget panel = InventoryPanelTracker.getActivePanel();
        if (panel != null && panel.getWidth() > 0 && panel.getHeight() > 0) {
            return List.of(
                    new Rectangle(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight())
            );
        }
        return Collections.emptyList();
    }
}
