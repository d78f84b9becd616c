package com.ixveren.integration.jei;

import com.ixveren.client.ui.InventoryPanelTracker;
import com.ixveren.client.ui.InventoryPanelWidget;

import java.util.Collections;
import java.util.List;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.renderer.Rect2i;

/**
 * JEI GUI container handler that reports the inventory panel area as an
 * extra area, so JEI does not draw on top of our panel.
 */
public class JeiExclusionAreaHandler implements IGuiContainerHandler<CraftingScreen> {

    @Override
    public List<Rect2i> getGuiExtraAreas(CraftingScreen screen) {
        InventoryPanelWidget panel = InventoryPanelTracker.getActivePanel();
        if (panel != null && panel.getWidth() > 0 && panel.getHeight() > 0) {
            return List.of(
                    new Rect2i(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight())
            );
        }
        return Collections.emptyList();
    }
}
