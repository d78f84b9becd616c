// Stand-in for NeoForge (item handler backed by a list of stacks), not the real NeoForge.
package net.neoforged.neoforge.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike NeoForge's, there is no setStackInSlot, no onContentsChanged hook and no isItemValid
 * check, so any item is accepted and nothing is told about changes.
 */
public class ItemStackHandler implements IItemHandler {
    private final List<ItemStack> stacks;

    public ItemStackHandler(int size) {
        stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks.get(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack existing = stacks.get(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) {
            return stack;
        }
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - existing.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            if (existing.isEmpty()) {
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                stacks.set(slot, placed);
            } else {
                existing.grow(moved);
            }
        }
        ItemStack rest = stack.copy();
        rest.shrink(moved);
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        int taken = Math.min(amount, Math.min(existing.getCount(), existing.getMaxStackSize()));
        if (taken <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack out = existing.copy();
        out.setCount(taken);
        if (!simulate) {
            existing.shrink(taken);
            if (existing.isEmpty()) {
                stacks.set(slot, ItemStack.EMPTY);
            }
        }
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }
}
