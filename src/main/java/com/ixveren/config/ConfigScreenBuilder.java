/*
 * Builds the mod's settings screen with Cloth Config by hand from the ModConfig instance that
 * AutoConfig holds. Each row starts from the value now in that instance. It carries a default and,
 * for numbers, bounds that mirror ModConfig's field initialisers and clamping setters. Each row
 * writes back through its own save consumer. When the user saves, the consumers update the shared
 * instance and the saving runnable hands it to holder.save to be written out. All rows sit in one
 * category, split into groups by plain text rows rather than by separate tabs.
 */
package com.ixveren.config;

import com.ixveren.IxveRenMod;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Only the static buildConfigScreen is exposed; the private constructor stops anyone from creating
 * an instance.
 */
public final class ConfigScreenBuilder {
    private ConfigScreenBuilder() {}

    /**
     * Returns a new screen on each call, and Cloth Config goes back to parent when that screen
     * closes. ModConfig must already be registered with AutoConfig, because getConfigHolder looks
     * up that registration and does not create one.
     */
    public static Screen buildConfigScreen(Screen parent) {
        ConfigHolder<ModConfig> holder = AutoConfig.getConfigHolder(ModConfig.class);
        // Every row reads its starting value from this object, and every save consumer writes into
        // it, so the holder's own instance is what holder.save later persists.
        ModConfig config = holder.getConfig();

        // holder::save is the saving runnable, so the file is written only when the user saves,
        // not each time a row is edited.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("config.ixveren.title"))
                .setSavingRunnable(holder::save);

        ConfigEntryBuilder eb = builder.entryBuilder();
        // The category reuses the screen's title key, and every row below is added to it, so the
        // screen shows one list with no tabs.
        ConfigCategory general =
                builder.getOrCreateCategory(Component.translatable("config.ixveren.title"));

        // ── General ────────────────────────────────────────────────────────
        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.modEnabled"),
                        config.modEnabled)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.modEnabled.tooltip"))
                .setSaveConsumer(val -> config.modEnabled = val)
                .build());
        // Text description rows only show a translated line; they hold no value and save nothing.
        general.addEntry(eb.startTextDescription(
                Component.translatable("config.ixveren.keybind_note")).build());
        // intentional blank row before next group
        general.addEntry(eb.startTextDescription(Component.literal(" ")).build());

        // ── Scanning ───────────────────────────────────────────────────────
        general.addEntry(eb.startTextDescription(
                Component.translatable("config.ixveren.section.scanning")).build());

        // The default 16 and the 1 to 64 bounds match ScanningConfig.scanRange and setScanRange.
        // On this path the min and max here are the only range check, because the consumer assigns
        // val straight to the field.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.scanRange"),
                        config.scanning.scanRange)
                .setDefaultValue(16)
                .setMin(1).setMax(64)
                .setTooltip(Component.translatable("config.ixveren.scanRange.tooltip"))
                .setSaveConsumer(val -> config.scanning.scanRange = val)
                .build());

        // The default 20 and the 1 to 200 bounds follow the field initialiser and the clamp in
        // setScanInterval.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.scanInterval"),
                        config.scanning.scanInterval)
                .setDefaultValue(20)
                .setMin(1).setMax(200)
                .setTooltip(Component.translatable("config.ixveren.scanInterval.tooltip"))
                .setSaveConsumer(val -> config.scanning.scanInterval = val)
                .build());

        // This row has the same pairing for maxInventories: default 100 and bounds 1 to 500, as in
        // ScanningConfig and setMaxInventories.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.maxInventories"),
                        config.scanning.maxInventories)
                .setDefaultValue(100)
                .setMin(1).setMax(500)
                .setTooltip(Component.translatable("config.ixveren.maxInventories.tooltip"))
                .setSaveConsumer(val -> config.scanning.maxInventories = val)
                .build());

        // This row and the next edit FeaturesConfig fields but appear under the Scanning heading,
        // so the grouping on screen does not follow ModConfig's sub-objects.
        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.inventoriesEnabledByDefault"),
                        config.features.inventoriesEnabledByDefault)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.inventoriesEnabledByDefault.tooltip"))
                .setSaveConsumer(val -> config.features.inventoriesEnabledByDefault = val)
                .build());

        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.includeUtilityBlocks"),
                        config.features.includeUtilityBlocks)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.includeUtilityBlocks.tooltip"))
                .setSaveConsumer(val -> config.features.includeUtilityBlocks = val)
                .build());

        // ── Panel ──────────────────────────────────────────────────────────
        general.addEntry(eb.startTextDescription(
                Component.translatable("config.ixveren.section.panel")).build());

        // The panel rows write UiConfig fields. The booleans have no bounds, only a default of
        // true that matches each field initialiser.
        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.showPanelByDefault"),
                        config.ui.showPanelByDefault)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.showPanelByDefault.tooltip"))
                .setSaveConsumer(val -> config.ui.showPanelByDefault = val)
                .build());

        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.showPanelInContainers"),
                        config.ui.showPanelInContainers)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.showPanelInContainers.tooltip"))
                .setSaveConsumer(val -> config.ui.showPanelInContainers = val)
                .build());

        // The selector offers every PanelPosition constant. Its default, CENTERED, matches both
        // UiConfig's initialiser and the null fallback in validatePostLoad.
        general.addEntry(eb.startEnumSelector(
                        Component.translatable("config.ixveren.panelPosition"),
                        ModConfig.PanelPosition.class,
                        config.ui.panelPosition)
                .setDefaultValue(ModConfig.PanelPosition.CENTERED)
                .setTooltip(Component.translatable("config.ixveren.panelPosition.tooltip"))
                .setSaveConsumer(val -> config.ui.panelPosition = val)
                .build());

        // The bounds 100 to 400 and the default 200 match the BoundedDiscrete annotation on
        // panelWidth and the clamp in setPanelWidth.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.panelWidth"),
                        config.ui.panelWidth)
                .setDefaultValue(200)
                .setMin(100).setMax(400)
                .setTooltip(Component.translatable("config.ixveren.panelWidth.tooltip"))
                .setSaveConsumer(val -> config.ui.panelWidth = val)
                .build());

        // The height range 50 to 600 and the default 135 are the same as the clamp in
        // setPanelHeight.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.panelHeight"),
                        config.ui.panelHeight)
                .setDefaultValue(135)
                .setMin(50).setMax(600)
                .setTooltip(Component.translatable("config.ixveren.panelHeight.tooltip"))
                .setSaveConsumer(val -> config.ui.panelHeight = val)
                .build());

        // ── Panel Display ──────────────────────────────────────────────────
        general.addEntry(eb.startTextDescription(
                Component.translatable("config.ixveren.section.panelDisplay")).build());

        // The GRID default matches the field and the value validatePostLoad restores when
        // panelDisplayMode loads as null.
        general.addEntry(eb.startEnumSelector(
                        Component.translatable("config.ixveren.panelDisplayMode"),
                        ModConfig.PanelDisplayMode.class,
                        config.ui.panelDisplayMode)
                .setDefaultValue(ModConfig.PanelDisplayMode.GRID)
                .setTooltip(Component.translatable("config.ixveren.panelDisplayMode.tooltip"))
                .setSaveConsumer(val -> config.ui.panelDisplayMode = val)
                .build());

        // showItemCount belongs to FeaturesConfig, even though it is listed among the panel
        // display rows.
        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.showItemCount"),
                        config.features.showItemCount)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.showItemCount.tooltip"))
                .setSaveConsumer(val -> config.features.showItemCount = val)
                .build());

        // The 18 to 28 bounds keep cell size inside the clamp in setGridCellSize, and the default
        // 20 matches the field.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.gridCellSize"),
                        config.ui.gridCellSize)
                .setDefaultValue(20)
                .setMin(18).setMax(28)
                .setTooltip(Component.translatable("config.ixveren.gridCellSize.tooltip"))
                .setSaveConsumer(val -> config.ui.gridCellSize = val)
                .build());

        // The scale is stored as a whole percentage. getGridCountScaleFraction turns the default
        // 75 into 0.75f, and the bounds give 0.5f to 1.0f.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.gridCountScale"),
                        config.ui.gridCountScale)
                .setDefaultValue(75)
                .setMin(50).setMax(100)
                .setTooltip(Component.translatable("config.ixveren.gridCountScale.tooltip"))
                .setSaveConsumer(val -> config.ui.gridCountScale = val)
                .build());

        // The two compact toggles have different defaults, true for grid and false for list, and
        // each matches its UiConfig field.
        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.compactGridCounts"),
                        config.ui.compactGridCounts)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.compactGridCounts.tooltip"))
                .setSaveConsumer(val -> config.ui.compactGridCounts = val)
                .build());

        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.compactListCounts"),
                        config.ui.compactListCounts)
                .setDefaultValue(false)
                .setTooltip(Component.translatable("config.ixveren.compactListCounts.tooltip"))
                .setSaveConsumer(val -> config.ui.compactListCounts = val)
                .build());

        // ── Highlights ─────────────────────────────────────────────────────
        general.addEntry(eb.startTextDescription(
                Component.translatable("config.ixveren.section.highlights")).build());

        // This enable switch lives in FeaturesConfig, while the duration and thickness rows below
        // write UiConfig fields.
        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.highlightInventories"),
                        config.features.highlightInventories)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.highlightInventories.tooltip"))
                .setSaveConsumer(val -> config.features.highlightInventories = val)
                .build());

        // The default 3 and the 1 to 30 bounds mirror setHighlightDuration.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.highlightDuration"),
                        config.ui.highlightDuration)
                .setDefaultValue(3)
                .setMin(1).setMax(30)
                .setTooltip(Component.translatable("config.ixveren.highlightDuration.tooltip"))
                .setSaveConsumer(val -> config.ui.highlightDuration = val)
                .build());

        // Thickness feeds getHighlightEdgeHalfWidth: the default 3 becomes 0.015f, and the upper
        // bound of 10 caps it at 0.05f.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.highlightThickness"),
                        config.ui.highlightThickness)
                .setDefaultValue(3)
                .setMin(1).setMax(10)
                .setTooltip(Component.translatable("config.ixveren.highlightThickness.tooltip"))
                .setSaveConsumer(val -> config.ui.highlightThickness = val)
                .build());

        // ── World Overlay ──────────────────────────────────────────────────
        general.addEntry(eb.startTextDescription(
                Component.translatable("config.ixveren.section.overlay")).build());

        // The overlay rows write OverlayConfig fields; this toggle defaults to true like its
        // initialiser.
        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.showWorldOverlay"),
                        config.overlay.showWorldOverlay)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.ixveren.showWorldOverlay.tooltip"))
                .setSaveConsumer(val -> config.overlay.showWorldOverlay = val)
                .build());

        // The default 16 and the 1 to 64 range match setOverlayRenderDistance and the scan range
        // row.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.overlayRenderDistance"),
                        config.overlay.overlayRenderDistance)
                .setDefaultValue(16)
                .setMin(1).setMax(64)
                .setTooltip(Component.translatable("config.ixveren.overlayRenderDistance.tooltip"))
                .setSaveConsumer(val -> config.overlay.overlayRenderDistance = val)
                .build());

        // The ternary gives the selector a non-null starting value when the field is null, using
        // FRONT, the same fallback as validatePostLoad. On save, the chosen constant is written
        // back in place of the null.
        general.addEntry(eb.startEnumSelector(
                        Component.translatable("config.ixveren.overlayFaceMode"),
                        ModConfig.OverlayFaceMode.class,
                        config.overlay.overlayFaceMode != null ? config.overlay.overlayFaceMode : ModConfig.OverlayFaceMode.FRONT)
                .setDefaultValue(ModConfig.OverlayFaceMode.FRONT)
                .setTooltip(Component.translatable("config.ixveren.overlayFaceMode.tooltip"))
                .setSaveConsumer(val -> config.overlay.overlayFaceMode = val)
                .build());

        // The corner gets the same null guard, falling back to BOTTOM_RIGHT as validatePostLoad
        // does.
        general.addEntry(eb.startEnumSelector(
                        Component.translatable("config.ixveren.overlayCorner"),
                        ModConfig.OverlayCorner.class,
                        config.overlay.overlayCorner != null ? config.overlay.overlayCorner : ModConfig.OverlayCorner.BOTTOM_RIGHT)
                .setDefaultValue(ModConfig.OverlayCorner.BOTTOM_RIGHT)
                .setTooltip(Component.translatable("config.ixveren.overlayCorner.tooltip"))
                .setSaveConsumer(val -> config.overlay.overlayCorner = val)
                .build());

        // The size is a percentage. getOverlaySizeFraction turns the default 15 into 0.15f, and
        // the 1 to 50 bounds give 0.01f to 0.5f, matching setOverlaySize.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.overlaySize"),
                        config.overlay.overlaySize)
                .setDefaultValue(15)
                .setMin(1).setMax(50)
                .setTooltip(Component.translatable("config.ixveren.overlaySize.tooltip"))
                .setSaveConsumer(val -> config.overlay.overlaySize = val)
                .build());

        // The stored alpha is a float from 0.1 to 1.0, but this row edits it as a whole
        // percentage. The 10 to 100 bounds match the clamp in validatePostLoad and setOverlayAlpha,
        // so both ends must move together.
        // Math.round makes a stored 0.349f show as 35, not 34.
        general.addEntry(eb.startIntField(
                        Component.translatable("config.ixveren.overlayAlpha"),
                        Math.round(config.overlay.overlayAlpha * 100))
                .setDefaultValue(50)
                .setMin(10).setMax(100)
                .setTooltip(Component.translatable("config.ixveren.overlayAlpha.tooltip"))
                .setSaveConsumer(val -> config.overlay.overlayAlpha = val / 100.0f)
                .build());

        // ── Advanced ───────────────────────────────────────────────────────
        general.addEntry(eb.startTextDescription(
                Component.translatable("config.ixveren.section.advanced")).build());

        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.ixveren.enableDebugLogging"),
                        config.enableDebugLogging)
                .setDefaultValue(false)
                .setTooltip(Component.translatable("config.ixveren.enableDebugLogging.tooltip"))
                .setSaveConsumer(val -> {
                    config.enableDebugLogging = val;
                    // Besides recording the flag, this save applies the log level at once through
                    // IxveRenMod. Every other row only writes a field.
                    IxveRenMod.applyDebugLogLevel(val);
                })
                .build());

        // Building only assembles the screen; no field changes until the user saves.
        return builder.build();
    }
}
