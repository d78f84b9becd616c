// Stand-in for Minecraft (player inventory), not the real Minecraft.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** 41 slots: 0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand. */
public class Inventory extends SimpleContainer {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    /** Merges into matching stacks of slots 0-35, then fills empty ones; the stack keeps what did not fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack current = getItem(i);
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                int moved = Math.min(stack.getCount(), Math.min(current.getMaxStackSize(), getMaxStackSize()) - current.getCount());
                if (moved > 0) {
                    current.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                setItem(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    public void fillStackedContents(StackedItemContents contents) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            contents.accountStack(getItem(i));
        }
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(getItem(i), stack)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the owning player counts in this stub; Minecraft's Inventory instead checks that
        // the owner is not removed and the player is within 8 blocks.
        return player == this.player;
    }
}
