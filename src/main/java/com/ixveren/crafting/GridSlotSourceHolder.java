package com.ixveren.crafting;

import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Interface for accessing grid slot sources.
 */
public interface GridSlotSourceHolder {
    /**
     * Get the map of grid slot indices to source block positions.
     * @return Map of slot index to source BlockPos
     */
    Map<Integer, BlockPos> ixveRen$getGridSlotSources();
}
