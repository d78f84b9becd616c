package com.ixveren.mixin.client;

import com.ixveren.IxveRenMod;
import com.ixveren.client.ui.InventoryPanelTracker;
import com.ixveren.client.ui.InventoryPanelWidget;
import com.ixveren.config.ModConfig;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to add inventory panel capability to container screens (chests, barrels, etc.).
 * Renders the panel after vanilla rendering and forwards input events to it.
 * For CraftingScreen, renders and ticks the panel registered in the tracker.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class ContainerScreenMixin extends Screen {

    /**
     * Gap in GUI pixels kept between the panel and the container image, or the screen edge when
     * the LEFT position is clamped.
     */
    private static final int PANEL_MARGIN = 5;

    @Shadow protected int leftPos;
    @Shadow protected int topPos;
    @Shadow protected int imageWidth;
    @Shadow protected int imageHeight;

    /**
     * Set only by ixveRen$getContainerPos. It stays null when no block entity was found,
     * and init then keeps the panel hidden.
     */
    @Unique
    private BlockPos ixveRen$containerPos;

    @Shadow protected abstract AbstractContainerMenu getMenu();

    protected ContainerScreenMixin(Component title) {
        super(title);
    }

    /**
     * Created only in init, and only for non-crafting, non-creative screens that pass the
     * visibility check. Every input handler here tests it for null, so on other screens vanilla
     * handles all input.
     */
    @Unique
    private InventoryPanelWidget ixveRen$containerPanel;

    @Unique
    private boolean ixveRen$containerPanelVisible = false;

    /**
     * Check if the current screen is a CraftingScreen.
     */
    @Unique
    private boolean ixveRen$isCraftingScreen() {
        // The cast to Object is needed because the compiler sees this mixin class and
        // CraftingScreen as unrelated types. At runtime this is the real screen instance.
        return (Object) this instanceof CraftingScreen;
    }

    /**
     * Check if current screen is the creative inventory screen (don't show panel there).
     */
    @Unique
    private boolean ixveRen$isCreativeScreen() {
        return (Object) this instanceof CreativeModeInventoryScreen;
    }

    /**
     * After init, create the inventory panel widget for non-crafting container screens.
     * For CraftingScreen, the panel registered in the tracker is used instead.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void onContainerInit(CallbackInfo ci) {
        // Skip CraftingScreen (its panel comes from the tracker) and CreativeModeInventoryScreen
        if (ixveRen$isCraftingScreen() || ixveRen$isCreativeScreen()) {
            // Returning here leaves ixveRen$containerPanel null for these screens.
            return;
        }

        var config = IxveRenMod.getConfig();

        // Get the container position BEFORE using it
        BlockPos containerPos = ixveRen$getContainerPos();

        // A panel is shown only when a container position was found, so menus not tied to a block
        // entity get none.
        ixveRen$containerPanelVisible = config != null && config.isModEnabled()
            && config.isShowPanelInContainers()
            && containerPos != null;

        IxveRenMod.LOGGER.debug("Container panel init: visible={}, containerPos={}",
            ixveRen$containerPanelVisible, containerPos != null ? containerPos.toShortString() : "null");

        // Setting the tracker replaces whatever panel was active before, including one from a
        // crafting screen.
        if (ixveRen$containerPanelVisible) {
            int panelW = ixveRen$getPanelWidth();
            int panelH = ixveRen$getPanelHeight();
            int panelX = ixveRen$calculateContainerPanelX(panelW);
            int panelY = ixveRen$calculateContainerPanelY(panelH);

            ixveRen$containerPanel = new InventoryPanelWidget(panelX, panelY, panelW, panelH);

            // Register as active panel in the tracker
            InventoryPanelTracker.setActivePanel(ixveRen$containerPanel);
        }
    }

    /**
     * Render the inventory panel after vanilla rendering.
     * For CraftingScreen, uses the global panel reference instead of a local one.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void onRender(GuiGraphics context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // For CraftingScreen, get the globally-stored panel directly
        if (ixveRen$isCraftingScreen()) {
            // This panel is the one CraftingScreenMixin registered. It is null when that mixin did
            // not create one, and then nothing is drawn.
            var craftingPanel = InventoryPanelTracker.getActivePanel();
            if (craftingPanel != null) {
                // Update bounds on the fly to match current screen layout
                int panelW = ixveRen$getPanelWidth();
                int panelH = ixveRen$getPanelHeight();
                int panelX = ixveRen$calculateContainerPanelX(panelW);
                int panelY = ixveRen$calculateContainerPanelY(panelH);

                // Bounds are recomputed every frame with this class's formula, without the
                // recipe-book offset CraftingScreenMixin uses at init. A resize or a moved leftPos
                // is picked up on the next frame.
                craftingPanel.setBounds(panelX, panelY, panelW, panelH);
                craftingPanel.render(context, mouseX, mouseY, delta);
            }
            return;
        }

        // For other container screens, use the local panel
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            // Update bounds on the fly to match current screen layout
            int panelW = ixveRen$getPanelWidth();
            int panelH = ixveRen$getPanelHeight();
            int panelX = ixveRen$calculateContainerPanelX(panelW);
            int panelY = ixveRen$calculateContainerPanelY(panelH);

            ixveRen$containerPanel.setBounds(panelX, panelY, panelW, panelH);
            ixveRen$containerPanel.render(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Refresh the panel items each container tick.
     */
    @Inject(method = "containerTick", at = @At("TAIL"))
    private void onContainerTick(CallbackInfo ci) {
        // For CraftingScreen, use the global panel
        if (ixveRen$isCraftingScreen()) {
            var craftingPanel = InventoryPanelTracker.getActivePanel();
            if (craftingPanel != null) {
                // Runs every container tick, so the panel's item list follows inventory changes
                // while the screen is open.
                craftingPanel.refreshItems();
            }
            return;
        }

        // For other screens, use the local panel
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            ixveRen$containerPanel.refreshItems();
        }
    }

    /**
     * Handle mouse clicks for the container panel.
     * The panel is checked first; if it consumes the click, vanilla never sees it.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        var config = IxveRenMod.getConfig();
        // Only clicks check the mod-enabled flag. The other handlers depend on the panel having
        // been created.
        if (config == null || !config.isModEnabled()) return;

        // Check container panel - if click is on panel, handle it and DON'T let vanilla see it
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            if (ixveRen$containerPanel.mouseClicked(mouseX, mouseY, button)) {
                // Click was on panel - consumed by mod, don't pass to vanilla
                cir.setReturnValue(true);
                return;
            }
        }

        // Click was not handled by mod - let vanilla handle it
    }

    /**
     * Handle scroll for the container panel.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double amount) {
        // The panel gets the scroll first. Otherwise it falls through to the superclass behaviour.
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            if (ixveRen$containerPanel.mouseScrolled(mouseX, mouseY, amount)) {
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, amount);
    }

    /**
     * Handle key presses for container panel search field.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            if (ixveRen$containerPanel.keyPressed(keyCode, scanCode, modifiers)) {
                cir.setReturnValue(true);
                return;
            }
            // Block keys when search focused
            if (ixveRen$containerPanel.isSearchFocused()) {
                // While the search field is focused, every other key is consumed so vanilla shortcuts such as the inventory key or hotbar number
                // keys cannot fire. Escape still reaches vanilla and closes the screen.
                if (keyCode != InputConstants.KEY_ESCAPE) { // Allow ESC
                    cir.setReturnValue(true);
                    return;
                }
            }
        }
    }

    /**
     * Handle char typing for container panel search.
     */
    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            if (ixveRen$containerPanel.charTyped(chr, modifiers)) {
                return true;
            }
        }
        return super.charTyped(chr, modifiers);
    }

    /**
     * Handle mouse drag events for container panel slider.
     */
    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void onMouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY, CallbackInfoReturnable<Boolean> cir) {
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            // The vanilla drag runs unless the panel reports it handled the event.
            if (ixveRen$containerPanel.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * Handle mouse release events for container panel.
     */
    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void onMouseReleased(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (ixveRen$containerPanel != null && ixveRen$containerPanelVisible) {
            if (ixveRen$containerPanel.mouseReleased(mouseX, mouseY, button)) {
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * Detection runs at most once per screen instance, even when init runs again on resize. A null
     * result is also kept, so a later crosshair change cannot produce a position.
     */
    @Unique
    private boolean ixveRen$posDetected = false;

    /**
     * Try to get the current container position.
     * Uses multiple strategies to detect chests, barrels, etc.
     */
    @Unique
    private BlockPos ixveRen$getContainerPos() {
        // Only detect once
        if (ixveRen$posDetected) {
            return ixveRen$containerPos;
        }
        ixveRen$posDetected = true;

        try {
            AbstractContainerMenu menu = this.getMenu();
            if (menu == null) return null;

            // Strategy 1: Look through slots for BlockEntity containers (most reliable)
            for (var slot : menu.slots) {
                if (slot.container instanceof BlockEntity blockEntity) {
                    ixveRen$containerPos = blockEntity.getBlockPos();
                    IxveRenMod.LOGGER.debug("Container panel: detected pos {} via slot BlockEntity",
                        ixveRen$containerPos.toShortString());
                    return ixveRen$containerPos;
                }
            }

            // Strategy 2: Look at what block the player is pointing at
            Minecraft client = Minecraft.getInstance();
            // Fallback: the targeted block counts only if it has a block entity.
            if (client.hitResult instanceof BlockHitResult blockHit &&
                blockHit.getType() == HitResult.Type.BLOCK) {
                BlockPos hitPos = blockHit.getBlockPos();
                if (client.level != null && client.level.getBlockEntity(hitPos) != null) {
                    ixveRen$containerPos = hitPos;
                    IxveRenMod.LOGGER.debug("Container panel: detected pos {} via crosshair",
                        ixveRen$containerPos.toShortString());
                    return ixveRen$containerPos;
                }
            }

            return null;
        } catch (Exception e) {
            IxveRenMod.LOGGER.debug("Container panel: failed to detect container pos", e);
            return null;
        }
    }

    @Unique
    private int ixveRen$getPanelWidth() {
        var config = IxveRenMod.getConfig();
        // 200x135 is the default size used when the config is not loaded.
        return config != null ? config.getPanelWidth() : 200;
    }

    @Unique
    private int ixveRen$getPanelHeight() {
        var config = IxveRenMod.getConfig();
        return config != null ? config.getPanelHeight() : 135;
    }

    @Unique
    private int ixveRen$calculateContainerPanelX(int panelW) {
        var config = IxveRenMod.getConfig();
        var position = config != null ? config.getPanelPosition() : ModConfig.PanelPosition.CENTERED;

        return switch (position) {
            // Clamped to the margin, so a wide panel can overlap the container image.
            case LEFT -> Math.max(PANEL_MARGIN, leftPos - panelW - PANEL_MARGIN);
            // Not clamped. A wide panel can run past the right edge of the screen.
            case RIGHT -> leftPos + imageWidth + PANEL_MARGIN;
            case CENTERED -> (this.width / 2) - (panelW / 2);
        };
    }

    @Unique
    private int ixveRen$calculateContainerPanelY(int panelH) {
        var config = IxveRenMod.getConfig();
        var position = config != null ? config.getPanelPosition() : ModConfig.PanelPosition.CENTERED;

        // For CENTERED, place below the chest; otherwise, align at top
        if (position == ModConfig.PanelPosition.CENTERED) {
            // Places the panel below the container image. It is not clamped to the screen height.
            return topPos + imageHeight + PANEL_MARGIN;
        }
        return topPos;
    }
}
