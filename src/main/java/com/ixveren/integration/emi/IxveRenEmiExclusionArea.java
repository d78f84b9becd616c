package com.ixveren.integration.emi;

import com.ixveren.client.ui.InventoryPanelTracker;
import com.ixveren.client.ui.InventoryPanelWidget;

import dev.emi.emi.api.EmiExclusionArea;
import dev.emi.emi.api.widget.Bounds;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;

/**
 * EMI exclusion area that reports the inventory panel area
 * so EMI doesn't render on top of our panel.
 */
public class IxveRenEmiExclusionArea implements EmiExclusionArea<CraftingScreen> {

    @Override
    public void addExclusionArea(CraftingScreen screen, Consumer<Bounds> consumer) {
        InventoryPanelWidget panel = InventoryPanelTracker.getActivePanel();
        if (panel != null && panel.getWidth() > 0 && panel.getHeight() > 0) {
            consumer.accept(new Bounds(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight()));
        }
    }
}
