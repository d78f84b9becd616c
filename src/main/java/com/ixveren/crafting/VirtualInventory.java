package com.ixveren.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Holds the nearby stacks of a crafting session. CraftingSessionManager.refreshSession hands it the
 * same list it gives the combined inventory.
 */
public class VirtualInventory {
    private List<ItemStack> stacks = List.of();

    public void setStacks(List<ItemStack> stacks) {
        this.stacks = stacks;
    }
}
