package com.ixveren.mixin.client;

import com.ixveren.IxveRenMod;
import com.ixveren.client.ui.InventoryPanelTracker;
import com.ixveren.client.ui.InventoryPanelWidget;
import com.ixveren.config.ModConfig;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to show the inventory panel in the crafting screen.
 * Positions the panel relative to the leftPos/topPos of the crafting screen.
 * If recipe book is open, accounts for the recipe book panel.
 */
@Mixin(CraftingScreen.class)
public abstract class CraftingScreenMixin extends AbstractRecipeBookScreen<CraftingMenu> {

    private static final int PANEL_MARGIN = 5;
    /**
     * Subtracted from leftPos under LEFT so the panel sits left of the open recipe book instead of
     * over it.
     */
    private static final int RECIPE_BOOK_TOTAL_WIDTH = 177; // Width of recipe book panel when open

    @Unique
    private InventoryPanelWidget ixveRen$panel;

    @Unique
    private boolean ixveRen$panelVisible;

    public CraftingScreenMixin(CraftingMenu menu, Inventory inventory, Component title) {
        // Mixin does not copy this constructor into CraftingScreen. It exists only so the class
        // compiles, so the null argument never reaches the real screen.
        super(menu, null, inventory, title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        // Initialize the panel based on config
        var config = IxveRenMod.getConfig();
        // Unlike other containers, this uses isShowPanelByDefault and needs no block position.
        ixveRen$panelVisible = config != null && config.isModEnabled() && config.isShowPanelByDefault();

        if (ixveRen$panelVisible) {
            int panelW = ixveRen$getPanelWidth();
            int panelH = ixveRen$getPanelHeight();
            int panelX = ixveRen$calculatePanelX(panelW);
            int panelY = ixveRen$calculatePanelY(panelH);

            // ContainerScreenMixin renders and ticks this panel through the tracker, and it resets
            // the panel's bounds every frame.
            ixveRen$panel = new InventoryPanelWidget(panelX, panelY, panelW, panelH);

            // Register as active panel in the global tracker
            InventoryPanelTracker.setActivePanel(ixveRen$panel);
        } else {
            // No panel here, so an earlier screen's panel is neither drawn nor excluded.
            InventoryPanelTracker.clearActivePanel();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The panel gets the click first. A consumed click never reaches the recipe book or the
        // slots.
        if (ixveRen$panel != null && ixveRen$panelVisible) {
            if (ixveRen$panel.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Handle scroll events for the panel.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double amount) {
        if (ixveRen$panel != null && ixveRen$panelVisible) {
            if (ixveRen$panel.mouseScrolled(mouseX, mouseY, amount)) {
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, amount);
    }

    /**
     * Handle key presses for search field.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (ixveRen$panel != null && ixveRen$panelVisible) {
            if (ixveRen$panel.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
            // If search box is focused, block all key input except ESC
            if (ixveRen$panel.isSearchFocused()) {
                // ESC should still close the screen
                if (keyCode == InputConstants.KEY_ESCAPE) {
                    return super.keyPressed(keyCode, scanCode, modifiers);
                }
                // Swallowing keys keeps typed letters from triggering screen shortcuts.
                return true; // Block all other keys when search is focused
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Handle mouse drag events for the slider.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (ixveRen$panel != null && ixveRen$panelVisible) {
            if (ixveRen$panel.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
                return true;
            }
        }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Handle mouse release events for the slider.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (ixveRen$panel != null && ixveRen$panelVisible) {
            if (ixveRen$panel.mouseReleased(mouseX, mouseY, button)) {
                return true;
            }
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Handle char typing for search field.
     */
    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (ixveRen$panel != null && ixveRen$panelVisible) {
            if (ixveRen$panel.charTyped(chr, modifiers)) {
                return true;
            }
        }
        return super.charTyped(chr, modifiers);
    }

    @Unique
    private int ixveRen$getPanelWidth() {
        var config = IxveRenMod.getConfig();
        return config != null ? config.getPanelWidth() : 200;
    }

    @Unique
    private int ixveRen$getPanelHeight() {
        var config = IxveRenMod.getConfig();
        return config != null ? config.getPanelHeight() : 135;
    }

    /**
     * Check if recipe book is currently open by examining leftPos.
     * When recipe book opens, leftPos shifts to the right.
     * The normal leftPos for a crafting screen would be centered around width/2.
     */
    @Unique
    private boolean ixveRen$isRecipeBookOpen() {
        // Integer division, matching the centred layout. Any larger leftPos is taken to mean the
        // book has shifted the screen right.
        int centeredLeftPos = (this.width - this.imageWidth) / 2;
        return this.leftPos > centeredLeftPos;
    }

    @Unique
    private int ixveRen$calculatePanelX(int panelW) {
        var config = IxveRenMod.getConfig();
        var position = config != null ? config.getPanelPosition() : ModConfig.PanelPosition.CENTERED;

        return switch (position) {
            case LEFT -> {
                // If recipe book is open, adjust left position
                int leftEdge = this.leftPos;
                if (ixveRen$isRecipeBookOpen()) {
                    leftEdge = this.leftPos - RECIPE_BOOK_TOTAL_WIDTH;
                }
                yield Math.max(PANEL_MARGIN, leftEdge - panelW - PANEL_MARGIN);
            }
            // RIGHT ignores the recipe book, since the book only widens the screen on the left.
            case RIGHT -> this.leftPos + this.imageWidth + PANEL_MARGIN;
            case CENTERED -> (this.width / 2) - (panelW / 2);
        };
    }

    @Unique
    private int ixveRen$calculatePanelY(int panelH) {
        var config = IxveRenMod.getConfig();
        var position = config != null ? config.getPanelPosition() : ModConfig.PanelPosition.CENTERED;

        // For CENTERED, place below the crafting grid; otherwise, align at top
        if (position == ModConfig.PanelPosition.CENTERED) {
            // Places the panel below the crafting screen image, not clamped to the screen height.
            return this.topPos + this.imageHeight + PANEL_MARGIN;
        }
        return this.topPos;
    }

}
