/*
 * Keeps a per-position enabled flag for inventories, saved with the world. getOrCreate loads it
 * from the level's data storage under a fixed name, with fromNbt rebuilding the map from a list of
 * x/y/z/enabled compounds that save writes back out. Positions with no stored entry fall back to
 * the config default in isEnabled, so only positions that were set take space. setEnabled and
 * toggle mark the data dirty so it is rewritten, and cleanup does the same when it removes
 * entries.
 */
package com.ixveren.inventory;

import com.ixveren.IxveRenMod;
import com.ixveren.config.ModConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks enabled/disabled state of individual inventories per block position.
 * Data is persisted in the world save via {@link SavedData}.
 */
public class InventoryStateManager extends SavedData {
    /**
     * A missing key means the config default applies, which is not the same as a stored false.
     */
    private final Map<BlockPos, Boolean> states = new ConcurrentHashMap<>();

    public static InventoryStateManager fromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        InventoryStateManager manager = new InventoryStateManager();

        // Missing coordinate keys read as 0, and a missing "enabled" byte reads as disabled.
        if (nbt.contains("states", Tag.TAG_LIST)) {
            var list = nbt.getList("states", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                int x = entry.getInt("x");
                int y = entry.getInt("y");
                int z = entry.getInt("z");
                boolean enabled = entry.getByte("enabled") != 0;
                manager.states.put(new BlockPos(x, y, z), enabled);
            }
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Deserialized {} inventory states from NBT", manager.states.size());
        }

        return manager;
    }

    /**
     * A world with no saved entry gets a fresh empty manager, and otherwise fromNbt rebuilds it
     * from the stored tag.
     */
    public static InventoryStateManager getOrCreate(ServerLevel world) {
        return world.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(
                InventoryStateManager::new,
                InventoryStateManager::fromNbt,
                null
            ), "ixveren_inventory_states");
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        var list = new ListTag();

        for (Map.Entry<BlockPos, Boolean> entry : states.entrySet()) {
            CompoundTag compound = new CompoundTag();
            compound.putInt("x", entry.getKey().getX());
            compound.putInt("y", entry.getKey().getY());
            compound.putInt("z", entry.getKey().getZ());
            // Stored as 1 or 0, matching the nonzero test in fromNbt.
            compound.putByte("enabled", (byte) (entry.getValue() ? 1 : 0));
            list.add(compound);
        }

        nbt.put("states", list);
        return nbt;
    }

    public boolean isEnabled(BlockPos pos) {
        Boolean state = states.get(pos);
        if (state != null) {
            return state;
        }
        
        // Fall back to config default
        ModConfig config = IxveRenMod.getConfig();
        // With no config loaded, every unset position counts as enabled.
        return config == null || config.isInventoriesEnabledByDefault();
    }

    public void setEnabled(BlockPos pos, boolean enabled) {
        states.put(pos, enabled);
        setDirty();
    }

    public boolean toggle(BlockPos pos) {
        // Reads through isEnabled, so toggling an unset position flips the config default and then
        // stores the result; with default enabled, the first toggle stores false.
        boolean newState = !isEnabled(pos);
        setEnabled(pos, newState);
        
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Toggled inventory at {} to {}", 
                pos.toShortString(), newState ? "enabled" : "disabled");
        }
        
        return newState;
    }

    /**
     * Cube test, not a sphere: each axis may differ by up to range. With range 8 and center
     * (0,0,0), a state at (8,-8,8) is included. Only stored entries are returned, never defaults.
     */
    public Map<BlockPos, Boolean> getStatesInRange(BlockPos center, int range) {
        Map<BlockPos, Boolean> result = new HashMap<>();

        for (Map.Entry<BlockPos, Boolean> entry : states.entrySet()) {
            BlockPos pos = entry.getKey();
            if (Math.abs(pos.getX() - center.getX()) <= range &&
                Math.abs(pos.getY() - center.getY()) <= range &&
                Math.abs(pos.getZ() - center.getZ()) <= range) {

                result.put(pos, entry.getValue());
            }
        }

        return result;
    }

    public Map<BlockPos, Boolean> getAllStates() {
        return new HashMap<>(states);
    }

    /**
     * Drops every stored position not in validPositions, and sets dirty only when something was
     * actually removed.
     */
    public void cleanup(Set<BlockPos> validPositions) {
        int sizeBefore = states.size();
        if (states.keySet().retainAll(validPositions)) {
            setDirty();
            if (IxveRenMod.LOGGER.isDebugEnabled()) {
                IxveRenMod.LOGGER.debug("Cleaned up inventory states: removed {} entries ({} -> {})",
                    sizeBefore - states.size(), sizeBefore, states.size());
            }
        }
    }

    public int size() {
        return states.size();
    }

    /**
     * Does not call setDirty, so the emptied map is saved only once another change marks the data
     * dirty.
     */
    public void clear() {
        states.clear();
    }
}
