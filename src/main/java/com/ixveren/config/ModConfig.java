/*
 * Holds every setting of the mod as one AutoConfig data object, split into nested groups for
 * scanning, panel UI, features and the world overlay. After AutoConfig loads it, validatePostLoad
 * clamps the overlay alpha and replaces null enum values with their defaults. Other code reads
 * values through the getters and the fraction helpers, which turn stored percentages and thickness
 * steps into floats. The numeric setters clamp to the same ranges that the BoundedDiscrete
 * annotations and the config screen use. The config screen writes the public fields directly
 * instead of going through these setters.
 */
package com.ixveren.config;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

/**
 * AutoConfig takes this name for the config file; the file format depends on the serializer chosen
 * when the class is registered.
 */
@Config(name = "ixveren")
public class ModConfig implements ConfigData {

    // ── Main-entry fields (stay at top level; each gets its own row) ──────────
    // Fields are public, so the config screen's save consumers write them directly and skip the
    // clamping setters.

    public boolean modEnabled = true;
    public boolean enableDebugLogging = false;

    // ── Collapsible sub-objects ───────────────────────────────────────────────
    // Each group below renders as a single collapsible row in the config screen.

    @ConfigEntry.Gui.CollapsibleObject
    public ScanningConfig scanning = new ScanningConfig();

    @ConfigEntry.Gui.CollapsibleObject
    public UiConfig ui = new UiConfig();

    @ConfigEntry.Gui.CollapsibleObject
    public FeaturesConfig features = new FeaturesConfig();

    @ConfigEntry.Gui.CollapsibleObject
    public OverlayConfig overlay = new OverlayConfig();

    // ── Group classes ─────────────────────────────────────────────────────────

    public static class ScanningConfig {
        /**
         * BoundedDiscrete records the 1 to 64 range for AutoConfig. setScanRange enforces the same
         * range in code, and the config screen's int field uses it too.
         */
        @ConfigEntry.BoundedDiscrete(min = 1, max = 64)
        public int scanRange = 16;

        @ConfigEntry.BoundedDiscrete(min = 1, max = 200)
        public int scanInterval = 20;

        @ConfigEntry.BoundedDiscrete(min = 1, max = 500)
        public int maxInventories = 100;
    }

    /**
     * Holds panel layout, grid and highlight appearance settings; gridCountScale and
     * highlightThickness are turned into floats by the helper methods further down.
     */
    public static class UiConfig {
        public boolean showPanelByDefault = true;
        public boolean showPanelInContainers = true; // false = never drawn on container screens

        @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
        public PanelPosition panelPosition = PanelPosition.CENTERED;

        @ConfigEntry.BoundedDiscrete(min = 100, max = 400)
        public int panelWidth = 200;

        @ConfigEntry.BoundedDiscrete(min = 50, max = 600)
        public int panelHeight = 135;

        /**
         * Highlight duration and thickness live here, while the switch that turns highlighting on
         * is FeaturesConfig.highlightInventories.
         */
        @ConfigEntry.BoundedDiscrete(min = 1, max = 30)
        public int highlightDuration = 3;

        @ConfigEntry.BoundedDiscrete(min = 1, max = 10)
        public int highlightThickness = 3;

        @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
        public PanelDisplayMode panelDisplayMode = PanelDisplayMode.GRID;

        @ConfigEntry.BoundedDiscrete(min = 18, max = 28)
        public int gridCellSize = 20;

        /**
         * This is a percentage from 50 to 100 that getGridCountScaleFraction divides by 100.
         */
        @ConfigEntry.BoundedDiscrete(min = 50, max = 100)
        public int gridCountScale = 75;

        public boolean compactGridCounts = true;
        public boolean compactListCounts = false;
    }

    public static class FeaturesConfig {
        public boolean highlightInventories = true;
        public boolean showItemCount = true;
        public boolean inventoriesEnabledByDefault = true;
        public boolean includeUtilityBlocks = true;
    }

    public static class OverlayConfig {
        public boolean showWorldOverlay = true;

        @ConfigEntry.BoundedDiscrete(min = 1, max = 64)
        public int overlayRenderDistance = 16;

        @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
        public OverlayFaceMode overlayFaceMode = OverlayFaceMode.FRONT;

        @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
        public OverlayCorner overlayCorner = OverlayCorner.BOTTOM_RIGHT;

        @ConfigEntry.BoundedDiscrete(min = 1, max = 50)
        public int overlaySize = 15;

        /**
         * No annotation bounds this float. Its 0.1 to 1.0 range comes only from validatePostLoad
         * and setOverlayAlpha, and the screen edits it as 10 to 100 percent.
         */
        public float overlayAlpha = 0.5f;
    }

    // ── Enums ─────────────────────────────────────────────────────────────────

    public enum PanelPosition {
        LEFT, RIGHT, CENTERED
    }

    public enum PanelDisplayMode {
        LIST,   // vertical text list
        GRID    // grid of item cells
    }

    public enum OverlayFaceMode {
        FRONT,  // one quad on the front face (default)
        ALL     // six quads — one per cube face
    }

    public enum OverlayCorner {
        CENTER,
        TOP_LEFT, TOP_RIGHT,
        BOTTOM_LEFT, BOTTOM_RIGHT
    }

    // ── Validation ────────────────────────────────────────────────────────────

    @Override
    public void validatePostLoad() throws ConfigData.ValidationException {
        // A value written straight into the file is clamped into the 0.1 to 1.0 range on load.
        overlay.overlayAlpha = Math.max(0.1f, Math.min(1.0f, overlay.overlayAlpha));

        // After a load, each of these four enum fields that came back null is set to the same
        // constant as its initialiser. The enum getters then return a constant until a setter
        // stores null.
        if (overlay.overlayFaceMode == null) overlay.overlayFaceMode = OverlayFaceMode.FRONT;
        if (overlay.overlayCorner == null)   overlay.overlayCorner   = OverlayCorner.BOTTOM_RIGHT;
        if (ui.panelPosition == null)        ui.panelPosition        = PanelPosition.CENTERED;
        if (ui.panelDisplayMode == null)     ui.panelDisplayMode     = PanelDisplayMode.GRID;
    }

    // ── Computed helpers (no stored state) ───────────────────────────────────

    /** Half-width of the highlight edge, derived from the thickness setting. */
    public float getHighlightEdgeHalfWidth() {
        // The 1 to 10 range gives 0.005f to 0.05f.
        return ui.highlightThickness * 0.005f;
    }

    /** Overlay size as a fraction (e.g. 15 → 0.15f). */
    public float getOverlaySizeFraction() {
        // Dividing by the float 100.0f keeps the fraction; with an int 100, the default 15 would
        // give 0.
        return overlay.overlaySize / 100.0f;
    }

    /** Grid count scale as a fraction (e.g. 75 → 0.75f). */
    public float getGridCountScaleFraction() {
        // This uses the same float division: 75 gives 0.75f, and the 50 to 100 bounds give 0.5f to
        // 1.0f.
        return ui.gridCountScale / 100.0f;
    }

    // ── Getters — scanning ────────────────────────────────────────────────────

    public int getScanRange()        { return scanning.scanRange; }
    /**
     * Getters return the stored field as it is, without clamping. Only overlayAlpha and the enums
     * are corrected on load by validatePostLoad.
     */
    public int getScanInterval()     { return scanning.scanInterval; }
    public int getMaxInventories()   { return scanning.maxInventories; }

    // ── Getters — ui ──────────────────────────────────────────────────────────

    public boolean isShowPanelByDefault()    { return ui.showPanelByDefault; }
    public boolean isShowPanelInContainers() { return ui.showPanelInContainers; }
    public PanelPosition getPanelPosition()  { return ui.panelPosition; }
    public int getPanelWidth()               { return ui.panelWidth; }
    public int getPanelHeight()              { return ui.panelHeight; }
    public int getHighlightDuration()        { return ui.highlightDuration; }
    public int getHighlightThickness()       { return ui.highlightThickness; }
    public PanelDisplayMode getPanelDisplayMode() { return ui.panelDisplayMode; }
    public int getGridCellSize()             { return ui.gridCellSize; }
    public int getGridCountScale()           { return ui.gridCountScale; }
    public boolean isCompactGridCounts()     { return ui.compactGridCounts; }
    public boolean isCompactListCounts()     { return ui.compactListCounts; }

    // ── Getters — top-level booleans ──────────────────────────────────────────

    public boolean isModEnabled()         { return modEnabled; }
    public boolean isEnableDebugLogging() { return enableDebugLogging; }

    // ── Getters — features ────────────────────────────────────────────────────

    public boolean isHighlightInventories()      { return features.highlightInventories; }
    public boolean isShowItemCount()             { return features.showItemCount; }
    public boolean isInventoriesEnabledByDefault() { return features.inventoriesEnabledByDefault; }
    public boolean isIncludeUtilityBlocks()      { return features.includeUtilityBlocks; }

    // ── Getters — overlay ─────────────────────────────────────────────────────

    public boolean isShowWorldOverlay()             { return overlay.showWorldOverlay; }
    public int getOverlayRenderDistance()           { return overlay.overlayRenderDistance; }
    public float getOverlayAlpha()                  { return overlay.overlayAlpha; }
    public OverlayFaceMode getOverlayFaceMode()     { return overlay.overlayFaceMode; }
    public OverlayCorner getOverlayCorner()         { return overlay.overlayCorner; }
    public int getOverlaySize()                     { return overlay.overlaySize; }

    // ── Setters — scanning ────────────────────────────────────────────────────

    public void setScanRange(int scanRange) {
        // Out-of-range input is clamped, not rejected. The same 1 to 64 bounds appear in
        // BoundedDiscrete and on the config screen.
        scanning.scanRange = Math.max(1, Math.min(64, scanRange));
    }

    public void setScanInterval(int scanInterval) {
        // Clamp examples: 0 becomes 1 and 500 becomes 200.
        scanning.scanInterval = Math.max(1, Math.min(200, scanInterval));
    }

    public void setMaxInventories(int maxInventories) {
        // Clamp examples: 0 becomes 1 and 1000 becomes 500.
        scanning.maxInventories = Math.max(1, Math.min(500, maxInventories));
    }

    // ── Setters — ui ──────────────────────────────────────────────────────────

    public void setShowPanelByDefault(boolean v)   { ui.showPanelByDefault = v; }
    public void setShowPanelInContainers(boolean v){ ui.showPanelInContainers = v; }
    /**
     * Boolean and enum setters store the value with no check, so an enum setter can store null.
     */
    public void setPanelPosition(PanelPosition v)  { ui.panelPosition = v; }

    public void setPanelWidth(int v) {
        // Clamp examples: 50 becomes 100 and 450 becomes 400.
        ui.panelWidth = Math.max(100, Math.min(400, v));
    }

    public void setPanelHeight(int v) {
        // Clamp examples: 40 becomes 50 and 700 becomes 600.
        ui.panelHeight = Math.max(50, Math.min(600, v));
    }

    public void setHighlightDuration(int v) {
        ui.highlightDuration = Math.max(1, Math.min(30, v));
    }

    public void setHighlightThickness(int v) {
        // Keeping thickness within 1 to 10 keeps getHighlightEdgeHalfWidth between 0.005f and
        // 0.05f.
        ui.highlightThickness = Math.max(1, Math.min(10, v));
    }

    public void setPanelDisplayMode(PanelDisplayMode v) { ui.panelDisplayMode = v; }

    public void setGridCellSize(int v) {
        // Clamp examples: 16 becomes 18 and 30 becomes 28.
        ui.gridCellSize = Math.max(18, Math.min(28, v));
    }

    public void setGridCountScale(int v) {
        // A value such as 120 becomes 100, so getGridCountScaleFraction stays at or below 1.0f for
        // values set here.
        ui.gridCountScale = Math.max(50, Math.min(100, v));
    }

    public void setCompactGridCounts(boolean v) { ui.compactGridCounts = v; }
    public void setCompactListCounts(boolean v) { ui.compactListCounts = v; }

    // ── Setters — top-level booleans ──────────────────────────────────────────

    public void setModEnabled(boolean v)         { this.modEnabled = v; }
    /**
     * This only stores the flag. The log level change happens in the config screen's save consumer
     * through IxveRenMod.applyDebugLogLevel.
     */
    public void setEnableDebugLogging(boolean v) { this.enableDebugLogging = v; }

    // ── Setters — features ────────────────────────────────────────────────────

    public void setHighlightInventories(boolean v)      { features.highlightInventories = v; }
    public void setShowItemCount(boolean v)             { features.showItemCount = v; }
    public void setInventoriesEnabledByDefault(boolean v) { features.inventoriesEnabledByDefault = v; }
    public void setIncludeUtilityBlocks(boolean v)      { features.includeUtilityBlocks = v; }

    // ── Setters — overlay ─────────────────────────────────────────────────────

    public void setShowWorldOverlay(boolean v)          { overlay.showWorldOverlay = v; }

    public void setOverlayRenderDistance(int v) {
        // This uses the same 1 to 64 range as scanRange.
        overlay.overlayRenderDistance = Math.max(1, Math.min(64, v));
    }

    /**
     * Clamped into the 0.1 to 1.0 range, the same bounds validatePostLoad applies.
     */
    public void setOverlayAlpha(float v) {
        overlay.overlayAlpha = Math.max(0.1f, Math.min(1.0f, v));
    }

    public void setOverlayFaceMode(OverlayFaceMode v)   { overlay.overlayFaceMode = v; }
    public void setOverlayCorner(OverlayCorner v)       { overlay.overlayCorner = v; }

    public void setOverlaySize(int v) {
        // Clamping to 1 to 50 keeps getOverlaySizeFraction between 0.01f and 0.5f.
        overlay.overlaySize = Math.max(1, Math.min(50, v));
    }
}
