package com.ixveren.network;

import com.ixveren.IxveRenMod;
import com.ixveren.config.ModConfig;
import com.ixveren.inventory.AggregatedInventory;
import com.ixveren.inventory.InventoryLookup;
import com.ixveren.inventory.InventoryScanner;
import com.ixveren.inventory.InventoryStateManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Shared helper for building inventory state maps for network synchronization.
 *
 * <p>Assembles maps of {@link BlockPos} to toggle state to be sent in an
 * {@link InventoryStateSyncPacket}.</p>
 *
 * <h3>Usage</h3>
 * <ul>
 *   <li>{@link #buildStateMap(ServerPlayer)} — looks up enabled/disabled
 *       for each inventory position within the player's scan range.</li>
 *   <li>{@link #buildOverlayStateMap(ServerPlayer)} — scans a cubic
 *       region of the player's overlay render distance and builds a
 *       map of every inventory position.</li>
 * </ul>
 */
public final class StateSyncHelper {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private StateSyncHelper() {
    }

    /**
     * Builds a state map for the player's surroundings.
     *
     * <p>Combines:
     * <ul>
     *   <li>All explicitly toggled states within scan range (from
     *       {@link InventoryStateManager#getStatesInRange})</li>
     *   <li>All known inventory sources from the aggregated inventory,
     *       filling in the current enabled state for any positions not
     *       already present</li>
     * </ul>
     * </p>
     *
     * @param player the player to build the state map for
     * @return map of BlockPos to enabled/disabled state
     */
    public static Map<BlockPos, Boolean> buildStateMap(ServerPlayer player) {
        ModConfig config = IxveRenMod.getConfig();
        InventoryStateManager stateManager = IxveRenMod.getInventoryStateManager();
        InventoryScanner scanner = IxveRenMod.getInventoryScanner();

        // Explicit toggles go in first. The putIfAbsent below only fills gaps, so a toggled value
        // always wins over a looked-up one.
        Map<BlockPos, Boolean> states = new HashMap<>();

        // Add all known toggled states in range
        states.putAll(stateManager.getStatesInRange(player.blockPosition(), config.getScanRange()));

        // Ensure all inventory sources are represented (even if default state)
        AggregatedInventory inv = scanner.getAggregatedInventory(player);
        // Without an aggregated inventory, only the explicitly toggled positions in range are
        // returned.
        if (inv != null) {
            for (BlockPos pos : inv.getInventorySources().keySet()) {
                // putIfAbsent keeps the toggled value already present for this position.
                states.putIfAbsent(pos, stateManager.isEnabled(pos));
            }
        }

        return states;
    }

    /**
     * Builds a state map for all inventory blocks within the overlay
     * render distance (cubic region).
     *
     * @param player the player whose overlay is being refreshed
     * @return map of BlockPos to enabled/disabled state for every
     *         inventory block within overlay distance
     */
    public static Map<BlockPos, Boolean> buildOverlayStateMap(ServerPlayer player) {
        ModConfig config = IxveRenMod.getConfig();
        InventoryStateManager stateManager = IxveRenMod.getInventoryStateManager();

        Map<BlockPos, Boolean> states = new HashMap<>();

        // Get all toggled states in the overlay range
        int range = config.getOverlayRenderDistance();
        // The same range is used for the toggle query and as the half-width of the cube scanned
        // below.
        states.putAll(stateManager.getStatesInRange(player.blockPosition(), range));

        // Also scan the entire region around the player for inventory blocks
        Level world = player.level();
        BlockPos playerPos = player.blockPosition();
        boolean includeUtilityBlocks = config.isIncludeUtilityBlocks();

        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        // The cube is 2·range+1 blocks per side, so the block checks grow with the cube of the
        // range.
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    mutablePos.set(playerPos.getX() + x, playerPos.getY() + y, playerPos.getZ() + z);
                    // BlockPos equality compares coordinates, so the mutable position can probe
                    // the map. Positions already known from toggles are skipped.
                    if (!states.containsKey(mutablePos) && InventoryLookup.hasInventory(world, mutablePos, includeUtilityBlocks)) {
                        // The mutable position changes on every iteration. Storing it as a key
                        // would corrupt the map, so an immutable copy is stored.
                        BlockPos immutablePos = mutablePos.immutable();
                        states.put(immutablePos, stateManager.isEnabled(immutablePos));
                    }
                }
            }
        }

        return states;
    }
}
