/*
 * Wraps a player Inventory so that recipe matching also sees stacks from nearby inventories. Slot
 * reads and writes, size, validity and clearing are forwarded to the wrapped inventory. Recipe
 * filling, countItem and contains check the wrapped inventory first and then a separate list of
 * extra stacks, which is replaced through setExtraStacks.
 */
package com.ixveren.crafting;

import com.ixveren.IxveRenMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CombinedPlayerInventory extends Inventory {

    /**
     * Holds the real slots; the overridden methods read and write only this inventory, never the
     * slots the superclass built in the constructor.
     */
    private final Inventory delegate;
    private List<ItemStack> extraStacks = new ArrayList<>();

    public CombinedPlayerInventory(Inventory delegate) {
        super(delegate.player);
        this.delegate = delegate;
    }

    /**
     * Set the list of extra stacks from nearby inventories.
     */
    public void setExtraStacks(List<ItemStack> stacks) {
        // A null list becomes an empty one, so the loops below need no null check. The given list
        // is stored as is, so later changes the caller makes to it are seen here.
        this.extraStacks = stacks != null ? stacks : new ArrayList<>();
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("CombinedPlayerInventory: set {} extra stacks", extraStacks.size());
        }
    }

    /**
     * Get the current list of extra stacks.
     */
    public List<ItemStack> getExtraStacks() {
        // This is a read-only view over the stored list, so it follows any later changes made
        // through the original reference.
        return Collections.unmodifiableList(extraStacks);
    }

    @Override
    public void fillStackedContents(StackedItemContents finder) {
        // Player slots are accounted first, then each non-empty extra stack.
        delegate.fillStackedContents(finder);

        int added = 0;
        for (ItemStack stack : this.extraStacks) {
            if (!stack.isEmpty()) {
                finder.accountStack(stack);
                added++;
            }
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("CombinedPlayerInventory: populated recipe finder with {} extra stacks", added);
        }
    }

    // ========== Delegate all other methods to wrapped Inventory ==========

    @Override
    public int getContainerSize() {
        return delegate.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        // Extra stacks have no slot index, so slot-based reads, removals and sets can only reach
        // the wrapped inventory.
        return delegate.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return delegate.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return delegate.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        delegate.setItem(slot, stack);
    }

    @Override
    public void setChanged() {
        delegate.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return delegate.stillValid(player);
    }

    @Override
    public void clearContent() {
        delegate.clearContent();
    }

    // ========== Additional Inventory methods for recipe matching ==========

    @Override
    public int getMaxStackSize() {
        return delegate.getMaxStackSize();
    }

    /**
     * Count items of a specific type in player inventory + extra stacks.
     */
    @Override
    public int countItem(Item item) {
        // Example: 3 planks in the player inventory plus extra stacks of 16 and 5 planks gives 24.
        int count = delegate.countItem(item);

        for (ItemStack stack : this.extraStacks) {
            if (stack.is(item)) {
                count += stack.getCount();
            }
        }

        return count;
    }

    /**
     * Check if we have a stack somewhere in player inventory or extra stacks.
     */
    @Override
    public boolean contains(ItemStack stack) {
        if (delegate.contains(stack)) {
            return true;
        }

        for (ItemStack extra : this.extraStacks) {
            // A match needs the same item and components; the stack's count is ignored.
            if (!extra.isEmpty() && ItemStack.isSameItemSameComponents(extra, stack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the underlying player inventory for slot-based operations.
     */
    public Inventory getDelegate() {
        return delegate;
    }
}
