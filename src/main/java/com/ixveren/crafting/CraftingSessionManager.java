package com.ixveren.crafting;

import com.ixveren.IxveRenMod;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Manages crafting session state for players.
 * Tracks active crafting sessions, grid slot source mappings,
 * and cached combined inventories and virtual inventories.
 */
public class CraftingSessionManager {

    /**
     * virtualInv may be null, and refreshSession then updates only the combined inventory.
     */
    public record CraftingSession(CombinedPlayerInventory combined, @Nullable VirtualInventory virtualInv) {}

    /**
     * Keyed by player UUID. Concurrent maps, so access from different threads does not corrupt
     * them.
     */
    private static final Map<UUID, CraftingSession> activeSessions = new ConcurrentHashMap<>();

    /** Per-player map of grid slot index to source block position. */
    private static final Map<UUID, Map<Integer, BlockPos>> gridSlotSourcesMap = new ConcurrentHashMap<>();

    // ========== Grid Slot Source Tracking ==========

    @Nullable
    public static Map<Integer, BlockPos> getGridSlotSources(UUID playerId) {
        return gridSlotSourcesMap.get(playerId);
    }

    public static void setGridSlotSources(UUID playerId, Map<Integer, BlockPos> sources) {
        // Replaces any earlier map for the player. The map is stored as given, so a map set here
        // is later returned as is, even if it is not concurrent.
        gridSlotSourcesMap.put(playerId, sources);

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Set grid slot sources for {}: {} entries", playerId, sources.size());
        }
    }

    /**
     * Get or create the grid slot sources map for a player.
     * Never returns null, so callers can mutate the returned map directly
     * without needing a follow-up setGridSlotSources call.
     */
    public static Map<Integer, BlockPos> getOrCreateGridSlotSources(UUID playerId) {
        return gridSlotSourcesMap.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>());
    }

    public static void clearGridSlotSources(UUID playerId) {
        // Drops the whole map, so getGridSlotSources returns null until one is set or created
        // again.
        gridSlotSourcesMap.remove(playerId);
        IxveRenMod.LOGGER.debug("Cleared grid slot sources for {}", playerId);
    }

    // ========== Session Management ==========

    public static void register(UUID playerId, CombinedPlayerInventory combined, VirtualInventory virtualInv) {
        // Replaces any earlier session for the same player.
        activeSessions.put(playerId, new CraftingSession(combined, virtualInv));
        IxveRenMod.LOGGER.debug("Registered crafting session for player {}", playerId);
    }

    public static void unregister(UUID playerId) {
        // Leaves the grid slot sources in place; those are cleared only through
        // clearGridSlotSources.
        activeSessions.remove(playerId);
        IxveRenMod.LOGGER.debug("Unregistered crafting session for player {}", playerId);
    }

    public static boolean hasSession(UUID playerId) {
        return activeSessions.containsKey(playerId);
    }

    /**
     * Refresh the cached session data from current nearby inventories.
     */
    public static void refreshSession(ServerPlayer player) {
        CraftingSession session = activeSessions.get(player.getUUID());
        if (session == null) {
            // Without a session, no nearby scan is done.
            return;
        }

        List<ItemStack> nearbyStacks = IxveRenMod.getInventoryScanner().collectCachedStacks(player);
        // The same list instance goes to both inventories, so they always see the same nearby
        // stacks.
        session.combined.setExtraStacks(nearbyStacks);
        if (session.virtualInv != null) {
            session.virtualInv.setStacks(nearbyStacks);
        }
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Refreshed session for {}: {} nearby stacks",
                player.getName().getString(), nearbyStacks.size());
        }
    }

    @Nullable
    public static CraftingSession getSession(UUID playerId) {
        return activeSessions.get(playerId);
    }
}
