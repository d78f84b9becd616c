// Stand-in for Minecraft (container menu), not the real Minecraft.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's slots 9-35 in three rows, then the hotbar 0-8. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(inventory, i, left + i % 9 * 18, top + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i, left + i * 18, top + 58));
        }
    }

    /** Only shift-clicks are played, so the cursor never holds a stack. */
    public ItemStack getCarried() {
        return ItemStack.EMPTY;
    }

    public void removed(Player player) {
    }

    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /** Only shift-clicks (QUICK_MOVE) are played: they move the slot's stack until nothing more moves. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType != ClickType.QUICK_MOVE || slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItemSameComponents(slot.getItem(), moved)) {
            moved = quickMoveStack(player, slotId);
        }
    }

    /** Merges the stack into slots [start, end), then fills empty ones; true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack current = slot.getItem();
                int max = Math.min(stack.getMaxStackSize(), slot.container.getMaxStackSize());
                if (pass == 0 && !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < max) {
                    int count = Math.min(max - current.getCount(), stack.getCount());
                    current.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && current.isEmpty()) {
                    slot.set(stack.split(Math.min(max, stack.getCount())));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
