/*
 * Totals item counts by registry id across many containers, remembering which block positions held
 * each item and how many slots each container has. addInventory walks every slot of one container
 * and folds each non-empty stack into a per-item ItemData, and the getters read those totals back.
 * The two maps are kept separately, so clear() must empty both. Adding the same position twice
 * replaces its InventoryInfo but counts its items a second time.
 */
package com.ixveren.inventory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class AggregatedInventory {
    private final Map<ResourceLocation, ItemData> items = new HashMap<>();
    private final Map<BlockPos, InventoryInfo> inventorySources = new HashMap<>();

    public void addInventory(BlockPos pos, Container inventory) {
        inventorySources.put(pos, new InventoryInfo(pos, inventory.getContainerSize()));
        
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                // Counts are summed across all slots and inventories.
                ItemData data = items.computeIfAbsent(itemId, id -> new ItemData());
                data.addCount(stack.getCount());
                data.addSource(pos);
            }
        }
    }

    /**
     * The view is read-only but live, so later addInventory calls show through it, and the
     * ItemData values inside stay mutable.
     */
    public Map<ResourceLocation, ItemData> getItems() {
        return Collections.unmodifiableMap(items);
    }

    public Map<BlockPos, InventoryInfo> getInventorySources() {
        return Collections.unmodifiableMap(inventorySources);
    }

    /**
     * An id that was never added gives 0 rather than null.
     */
    public int getItemCount(ResourceLocation itemId) {
        ItemData data = items.get(itemId);
        return data != null ? data.count() : 0;
    }

    public List<BlockPos> getInventoryPositions(ResourceLocation itemId) {
        ItemData data = items.get(itemId);
        if (data == null) return List.of();
        return data.blockPositions();
    }

    // Package-private setters for populating the data directly
    void putItemData(ResourceLocation itemId, ItemData data) {
        items.put(itemId, data);
    }

    void putInventorySource(BlockPos pos, InventoryInfo info) {
        inventorySources.put(pos, info);
    }

    public void clear() {
        items.clear();
        inventorySources.clear();
    }

    /**
     * Looks only at items, so after adding a container whose slots are all empty this is still
     * true while getInventoryCount() returns 1.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getUniqueItemCount() {
        return items.size();
    }

    public int getInventoryCount() {
        return inventorySources.size();
    }

    public static class ItemData {
        private int count;
        private final Set<BlockPos> sources;

        public ItemData() {
            this.sources = new HashSet<>();
        }

        public void addCount(int amount) {
            this.count += amount;
        }

        public void addSource(BlockPos pos) {
            this.sources.add(pos);
        }

        public int count() {
            return count;
        }

        /**
         * A snapshot copied from a HashSet, so it has no fixed order; a position that held several
         * stacks of one item appears once.
         */
        public List<BlockPos> blockPositions() {
            return List.copyOf(sources);
        }

        public int sourceCount() {
            return sources.size();
        }
    }

    public record InventoryInfo(BlockPos pos, int size) {
    }
}
