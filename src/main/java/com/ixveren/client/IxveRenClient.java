package com.ixveren.client;

import com.ixveren.IxveRenMod;
import com.ixveren.config.ConfigScreenBuilder;
import com.ixveren.network.InventoryToggleRequestPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side initialization and event handling for IxveRen.
 */
public class IxveRenClient {

    /**
     * Client-side inventory data cache.
     */
    private static final ClientInventoryCache inventoryCache = new ClientInventoryCache();

    /**
     * Client-side cache of inventory enabled/disabled states.
     * Maintained by the client for instant feedback, synced to server on toggle.
     * Inventories not in the cache use the configured default.
     */
    private static final Map<BlockPos, Boolean> inventoryStateCache = new ConcurrentHashMap<>();

    /**
     * The keybinding for toggling inventory enable/disable.
     */
    private static KeyMapping toggleKeybind;

    /**
     * Registers client-side event listeners.
     * @param modBus the mod event bus for registering MOD events
     */
    public static void initClient(IEventBus modBus) {
        IxveRenMod.LOGGER.info("Initializing IxveRen client...");

        // Initialize and register the keybinding (the apostrophe key)
        toggleKeybind = new KeyMapping(
            "key.ixveren.toggle_inventory",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_APOSTROPHE,
            "category.ixveren"
        );

        // Register keybinding on MOD bus
        modBus.addListener(IxveRenClient::onRegisterKeyMappings);

        // Register client events on GAME bus
        NeoForge.EVENT_BUS.register(IxveRenClient.class);

        IxveRenMod.LOGGER.info("IxveRen client initialized!");
    }

    /**
     * Registers the config screen factory with NeoForge.
     */
    public static void registerConfigScreen() {
        // The container argument is ignored; the screen is built only from the parent screen.
        ModLoadingContext.get().registerExtensionPoint(IConfigScreenFactory.class,
            () -> (container, parent) -> ConfigScreenBuilder.buildConfigScreen(parent));
    }

    /**
     * Registers the toggle keybinding.
     * Called on the MOD event bus during RegisterKeyMappingsEvent.
     */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // This relies on initClient having created toggleKeybind before this event fires.
        // initClient builds the key before adding this listener.
        event.register(toggleKeybind);
    }

    /**
     * Handles client tick - checks for keybind presses.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        handleClientTick(Minecraft.getInstance());
    }

    /**
     * Renders world-space overlays (highlight outlines and inventory billboards).
     * When shaders are NOT active, renders at AFTER_TRANSLUCENT_BLOCKS (standard transparency).
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only one of the two stages draws per frame, chosen by shader state, so overlays are
        // never drawn twice. Without shaders they draw after translucent blocks. With shaders they
        // draw after weather.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
        	if (ShaderCompat.areShadersActive()) {
        		return;
        	}
            renderWorldOverlays(
                event.getPoseStack(),
                event.getCamera().getPosition().x,
                event.getCamera().getPosition().y,
                event.getCamera().getPosition().z
            );
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
        	if (!ShaderCompat.areShadersActive()) {
        		return;
        	}
            renderWorldOverlays(
                event.getPoseStack(),
                event.getCamera().getPosition().x,
                event.getCamera().getPosition().y,
                event.getCamera().getPosition().z
            );
        }
    }

    /**
     * Handles client tick - checks for keybind presses.
     */
    private static void handleClientTick(Minecraft client) {
        // Every queued press is drained here. Each one that passes the checks toggles once, so two
        // presses in one tick cancel out. Rejected presses use continue, not return, so they are
        // discarded and don't fire on a later tick, such as after a screen closes.
        while (toggleKeybind.consumeClick()) {
            if (client.player == null || client.level == null) {
                continue;
            }

            // Don't process if a screen is open
            if (client.screen != null) {
                continue;
            }

            // Get the block the player is looking at
            HitResult hitResult = client.hitResult;
            if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) {
                continue;
            }

            BlockHitResult blockHit = (BlockHitResult) hitResult;
            BlockPos pos = blockHit.getBlockPos();

            // Check if the block has an inventory (Container or IItemHandler capability)
            BlockEntity blockEntity = client.level.getBlockEntity(pos);
            // Ender chests are accepted explicitly alongside Container block entities.
            boolean hasInventory = blockEntity instanceof Container ||
                    blockEntity instanceof EnderChestBlockEntity;

            if (!hasInventory) {
                // Check for IItemHandler capability
                var handler = client.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
                hasInventory = handler != null;
            }

            if (!hasInventory) {
                continue;
            }

            // Calculate new state (toggle)
            boolean newState = !isInventoryEnabled(pos);

            // Apply toggle optimistically in client cache for instant feedback
            setInventoryState(pos, newState);
            IxveRenMod.LOGGER.debug("Toggle keybind pressed for {} (optimistic: {})",
                pos.toShortString(), newState);

            // Send toggle request to server
            InventoryToggleRequestPacket.sendToServer(pos);
        }
    }

    /**
     * Renders all world-space overlays: highlight outlines and inventory billboards.
     *
     * @param poseStack the pose stack for level rendering
     * @param camX camera X position
     * @param camY camera Y position
     * @param camZ camera Z position
     */
    private static void renderWorldOverlays(PoseStack poseStack, double camX, double camY, double camZ) {
        // The highlight pass runs only when highlights exist; the inventory overlay pass always
        // runs.
        if (HighlightRenderer.hasHighlights()) {
            HighlightRenderer.renderHighlights(poseStack, camX, camY, camZ);
        }
        InventoryOverlayRenderer.render(poseStack, camX, camY, camZ);
    }

    /**
     * Gets the client-side inventory cache.
     *
     * @return the inventory cache
     */
    public static ClientInventoryCache getInventoryCache() {
        return inventoryCache;
    }

    /**
     * Gets the client-side inventory state cache.
     * This is maintained by the client for instant feedback.
     *
     * @return map of block positions to enabled states
     */
    public static Map<BlockPos, Boolean> getInventoryStateCache() {
        // This returns the live map, not a copy, so writes through it change what
        // isInventoryEnabled reports.
        return inventoryStateCache;
    }

    /**
     * Checks if an inventory is enabled according to the client cache.
     * Defaults to the configured default if not in the cache.
     *
     * @param pos the block position
     * @return true if the inventory is enabled
     */
    public static boolean isInventoryEnabled(BlockPos pos) {
        // Explicit entries win. Positions without one follow the config value read at each call,
        // so changing the default affects only those positions.
        Boolean state = inventoryStateCache.get(pos);
        if (state != null) {
            return state;
        }
        // Use configured default if not in cache
        return IxveRenMod.getConfig().isInventoriesEnabledByDefault();
    }

    /**
     * Updates the client-side cache of an inventory's enabled state.
     *
     * @param pos the block position
     * @param enabled the new state
     */
    public static void setInventoryState(BlockPos pos, boolean enabled) {
        inventoryStateCache.put(pos, enabled);
    }

    /**
     * Clears the client-side state cache.
     */
    public static void clearInventoryStateCache() {
        // After clearing, every position falls back to the configured default.
        inventoryStateCache.clear();
    }
}
