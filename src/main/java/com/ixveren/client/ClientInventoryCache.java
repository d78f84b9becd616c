package com.ixveren.client;

import com.ixveren.IxveRenMod;
import com.ixveren.network.InventorySyncPacket;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-side cache for inventory data synced from the server.
 */
public class ClientInventoryCache {

    /**
     * Map of item ID to aggregated item data.
     */
    private volatile Map<ResourceLocation, InventorySyncPacket.ClientItemData> items = new HashMap<>();

    /**
     * Cached count of unique inventories (computed on update).
     */
    private volatile int cachedInventoryCount = 0;

    /**
     * Updates the cache with new data from the server.
     *
     * @param data the inventory data from the server
     */
    public void updateData(InventorySyncPacket.ClientInventoryData data) {
        // The items and the count are written as two separate fields. A reader on another thread
        // may see the new items while the count is still the old one.
        this.items = data.items();

        // Pre-compute inventory count once when data arrives
        Set<BlockPos> positions = new HashSet<>();
        // Positions are gathered into a set, so an inventory holding several item types counts
        // once.
        for (InventorySyncPacket.ClientItemData itemData : data.items().values()) {
            positions.addAll(itemData.positions());
        }
        this.cachedInventoryCount = positions.size();

        // Use isDebugEnabled() to avoid boxing int args when debug is off.
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("ClientInventoryCache updated: {} unique items, {} inventories",
                items.size(), cachedInventoryCount);
        }
    }

    /**
     * Gets all cached items.
     *
     * @return unmodifiable view of the items map
     */
    public Map<ResourceLocation, InventorySyncPacket.ClientItemData> getItems() {
        // The view wraps the map current at call time. A later update replaces the field, so a
        // view taken earlier keeps showing the old data.
        return Collections.unmodifiableMap(items);
    }

    /**
     * Checks if the cache is empty.
     *
     * @return true if the cache has no items
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Gets the number of unique items in the cache.
     *
     * @return the unique item count
     */
    public int getUniqueItemCount() {
        return items.size();
    }

    /**
     * Gets the count of a specific item.
     *
     * @param itemId the item's registry ID
     * @return the count, or 0 if not in cache
     */
    public int getItemCount(ResourceLocation itemId) {
        InventorySyncPacket.ClientItemData data = items.get(itemId);
        // An item that isn't cached reports 0 rather than null.
        return data != null ? data.count() : 0;
    }

    /**
     * Gets the number of unique inventories containing items.
     * This is pre-computed when data is updated for performance.
     *
     * @return the cached inventory count
     */
    public int getInventoryCount() {
        return cachedInventoryCount;
    }
}
