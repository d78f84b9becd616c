/*
 * Keeps a weak reference to the active inventory panel, so other code can reach it without keeping
 * it alive.
 */
package com.ixveren.client.ui;

import java.lang.ref.WeakReference;

public final class InventoryPanelTracker {
    private static WeakReference<InventoryPanelWidget> activePanel = new WeakReference<>(null);

    private InventoryPanelTracker() {
    }

    public static void setActivePanel(InventoryPanelWidget panel) {
        activePanel = new WeakReference<>(panel);
    }

    public static void clearActivePanel() {
        activePanel = new WeakReference<>(null);
    }

    public static InventoryPanelWidget getActivePanel() {
        // Returns null after clearActivePanel, or once the panel has been garbage-collected.
        return activePanel.get();
    }
}
