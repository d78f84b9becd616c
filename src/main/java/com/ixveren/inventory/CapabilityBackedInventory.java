package com.ixveren.inventory;

import com.ixveren.IxveRenMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Thin Container wrapper around a NeoForge IItemHandler, one slot per handler slot.
 * getItem hands out copies that callers may shrink or grow in place; setItem and setChanged
 * write the differences back through the handler's extractItem and insertItem.
 */
public class CapabilityBackedInventory implements Container {
    private final List<ItemStack> stacks = new ArrayList<>();
    // The handler's stack of each slot as it was when its copy in stacks was handed out
    private final List<ItemStack> seen = new ArrayList<>();
    private final IItemHandler handler;

    public CapabilityBackedInventory(IItemHandler handler) {
        this.handler = handler;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            stacks.add(ItemStack.EMPTY);
            seen.add(ItemStack.EMPTY);
            read(slot);
        }
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("CapabilityBackedInventory: wrapped item handler with {} slots", stacks.size());
        }
    }

    private void read(int slot) {
        // The handler's own stack must not be modified; the copy keeps its components
        ItemStack current = handler.getStackInSlot(slot).copy();
        seen.set(slot, current);
        stacks.set(slot, current.copy());
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * Brings one handler slot to the handed-out stack: the shared part stays, the handler's surplus
     * is extracted and the handed-out surplus inserted. Returns what the slot refused.
     */
    private ItemStack push(int slot) {
        ItemStack wanted = stacks.get(slot);
        ItemStack held = handler.getStackInSlot(slot);
        boolean same = !held.isEmpty() && !wanted.isEmpty() && ItemStack.isSameItemSameComponents(held, wanted);
        int kept = same ? Math.min(held.getCount(), wanted.getCount()) : 0;
        int toTake = held.isEmpty() ? 0 : held.getCount() - kept;
        if (toTake > 0 && handler.extractItem(slot, toTake, false).getCount() < toTake) {
            // The caller already has these items; a handler that keeps them duplicates them
            IxveRenMod.LOGGER.warn("CapabilityBackedInventory: slot {} gave less than {} of {}", slot, toTake, held);
        }
        if (wanted.isEmpty() || wanted.getCount() <= kept) return ItemStack.EMPTY;
        ItemStack surplus = wanted.copy();
        surplus.setCount(wanted.getCount() - kept);
        return handler.insertItem(slot, surplus, false);
    }

    @Override
    public int getContainerSize() {
        return stacks.size();
    }

    @Override
    public boolean isEmpty() {
        for (int slot = 0; slot < stacks.size(); slot++) if (!getItem(slot).isEmpty()) return false;
        return true;
    }

    /**
     * A slot whose handed-out copy is unchanged is read again, so a wrapper kept between scans shows
     * the handler's current contents. A changed copy is returned as it is until it is written.
     */
    @Override
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= stacks.size()) return ItemStack.EMPTY;
        if (sameStack(stacks.get(slot), seen.get(slot))) read(slot);
        return stacks.get(slot);
    }

    /**
     * Removal goes through the handler, after pending changes are written.
     */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot < 0 || slot >= stacks.size()) return ItemStack.EMPTY;
        setChanged();
        ItemStack removed = handler.extractItem(slot, amount, false);
        read(slot);
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, getItem(slot).getCount()); }

    @Override
    public void setItem(int slot, ItemStack stack) { if (slot < 0 || slot >= stacks.size()) return; stacks.set(slot, stack); setChanged(); }

    /**
     * Writes every changed slot to the handler. What a slot refuses is offered to all slots, then
     * every slot is read again, so getItem shows what the handler holds.
     */
    @Override
    public void setChanged() {
        List<ItemStack> refused = new ArrayList<>();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (sameStack(stacks.get(slot), seen.get(slot))) continue;
            ItemStack rest = push(slot);
            if (!rest.isEmpty()) refused.add(rest);
        }
        for (ItemStack rest : refused) {
            for (int slot = 0; slot < stacks.size() && !rest.isEmpty(); slot++) {
                rest = handler.insertItem(slot, rest, false);
            }
            if (!rest.isEmpty()) {
                IxveRenMod.LOGGER.warn("CapabilityBackedInventory: handler has no room for {}", rest);
            }
        }
        for (int slot = 0; slot < stacks.size(); slot++) read(slot);
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void clearContent() { stacks.replaceAll(stack -> ItemStack.EMPTY); setChanged(); }
}
