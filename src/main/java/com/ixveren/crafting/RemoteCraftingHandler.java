package com.ixveren.crafting;

import com.ixveren.IxveRenMod;
import com.ixveren.inventory.InventoryLookup;
import com.ixveren.inventory.InventoryScanner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Server-side helpers that take items from, and put items into, containers around a player.
 */
public class RemoteCraftingHandler {

    /**
     * Extract items from nearby inventories to fill a missing ingredient.
     * @param player The player doing the crafting
     * @param required The item stack needed (type and count)
     * @return The extracted items (possibly fewer than required), or empty stack if none were found
     */
    public static ItemStack extractFromNearby(ServerPlayer player, ItemStack required) {
        if (required.isEmpty()) {
            return ItemStack.EMPTY;
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("extractFromNearby: player={} requested {} x{}",
                player.getName().getString(), required.getItem(), required.getCount());
        }

        // The copy keeps the required item and components. Its count starts at 0 and grows by what
        // is taken.
        ItemStack result = required.copy();
        result.setCount(0);
        // Atomic holders are used because the lambda can only capture effectively final locals.
        AtomicInteger remaining = new AtomicInteger(required.getCount());

        InventoryScanner.forEachNearbyInventory(player, null, (pos, container) -> {
            boolean extracted = false;
            for (int slot = 0; slot < container.getContainerSize() && remaining.get() > 0; slot++) {
                ItemStack slotStack = container.getItem(slot);
                // Matches on item and components; the count of required does not restrict which
                // slots match.
                if (!slotStack.isEmpty() && ItemStack.isSameItemSameComponents(slotStack, required)) {
                    int toTake = Math.min(remaining.get(), slotStack.getCount());
                    // Shrinks the container's own stack in place. A drained slot is then set to
                    // EMPTY.
                    slotStack.shrink(toTake);
                    if (slotStack.isEmpty()) {
                        container.setItem(slot, ItemStack.EMPTY);
                    }
                    remaining.addAndGet(-toTake);
                    result.grow(toTake);
                    extracted = true;
                    if (IxveRenMod.LOGGER.isDebugEnabled()) {
                        IxveRenMod.LOGGER.debug("extractFromNearby: took {} from slot {} at {}", toTake, slot, pos.toShortString());
                    }
                }
            }
            if (extracted) {
                container.setChanged();
            }
            // Returning false stops the scan.
            return remaining.get() > 0; // Continue to next inventory if still need more
        });

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("extractFromNearby: extracted {} of {} requested for {}",
                result.getCount(), required.getCount(), player.getName().getString());
        }

        // The result may be smaller than requested. EMPTY is returned when nothing matched
        // anywhere.
        return result.isEmpty() ? ItemStack.EMPTY : result;
    }

    /**
     * Extract items from nearby inventories, in scan order, until the required count is
     * taken or none are left, and return the BlockPos of the first inventory that gave any.
     * The required stack is shrunk in place to what could not be found.
     *
     * @param player The player doing the crafting
     * @param required The item stack needed (type and count); afterwards, the count still missing
     * @return The BlockPos where items were extracted from, or null if no matching items were found
     */
    public static BlockPos extractFromNearbyTracked(ServerPlayer player, ItemStack required) {
        if (required.isEmpty()) {
            return null;
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("extractFromNearbyTracked: player={} requested {} x{}",
                player.getName().getString(), required.getItem(), required.getCount());
        }

        // Only the count is tracked here; the taken items are not returned to the caller, and the
        // count not found is left in the required stack below.
        AtomicInteger remaining = new AtomicInteger(required.getCount());
        AtomicReference<BlockPos> sourcePos = new AtomicReference<>(null);

        InventoryScanner.forEachNearbyInventory(player, null, (pos, container) -> {
            int before = remaining.get();
            for (int slot = 0; slot < container.getContainerSize() && remaining.get() > 0; slot++) {
                ItemStack slotStack = container.getItem(slot);
                if (!slotStack.isEmpty() && ItemStack.isSameItemSameComponents(slotStack, required)) {
                    int toTake = Math.min(remaining.get(), slotStack.getCount());
                    slotStack.shrink(toTake);
                    if (slotStack.isEmpty()) {
                        container.setItem(slot, ItemStack.EMPTY);
                    }
                    remaining.addAndGet(-toTake);
                }
            }
            // The scan goes on while items are still needed. Only the first giving container's
            // position is returned, not the amount.
            if (remaining.get() < before) {
                container.setChanged();
                if (IxveRenMod.LOGGER.isDebugEnabled()) {
                    IxveRenMod.LOGGER.debug("extractFromNearbyTracked: extracted from {} for {}", pos.toShortString(), player.getName().getString());
                }
                // The first container that gave is the source
                sourcePos.compareAndSet(null, pos);
            }
            return remaining.get() > 0;
        });

        // Null means nothing was taken from any container.
        if (sourcePos.get() == null && IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("extractFromNearbyTracked: could not find {} x{} for {}",
                required.getItem(), required.getCount(), player.getName().getString());
        }
        required.setCount(remaining.get());

        return sourcePos.get();
    }

    /**
     * Insert items into an inventory at a specific position.
     * Attempts to stack with existing items first, then fills empty slots.
     *
     * @param level The level
     * @param pos The position of the inventory
     * @param stack The items to insert
     * @return true if all items were inserted, false if inventory is full or invalid
     */
    public static boolean insertIntoInventoryAt(Level level, BlockPos pos, ItemStack stack) {
        return insertIntoInventoryAt(level, pos, stack, null);
    }

    /**
     * Insert items into an inventory at a specific position.
     * The player, when given, is passed on to the inventory lookup as context.
     *
     * @param level The level
     * @param pos The position of the inventory
     * @param stack The items to insert
     * @param player The player (nullable, provides context for the inventory lookup)
     * @return true if all items were inserted, false if inventory is full or invalid
     */
    public static boolean insertIntoInventoryAt(Level level, BlockPos pos, ItemStack stack, @Nullable Player player) {
        // An empty stack counts as fully inserted, without any lookup.
        if (stack.isEmpty()) {
            return true;
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("insertIntoInventoryAt: inserting {} x{} at {}",
                stack.getItem(), stack.getCount(), pos.toShortString());
        }

        // The player is passed as lookup context and may be null, as the overload above passes.
        Container container = InventoryLookup.getInventoryForInsertionAt(level, pos, player);
        if (container == null) {
            if (IxveRenMod.LOGGER.isDebugEnabled()) {
                IxveRenMod.LOGGER.debug("insertIntoInventoryAt: no inventory found at {}", pos.toShortString());
            }
            return false;
        }

        // Kept only for the inserted count in the log below.
        int originalCount = stack.getCount();

        // First pass: try to stack with existing items
        for (int slot = 0; slot < container.getContainerSize() && !stack.isEmpty(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                // A stack already at or above its max gives toAdd of 0 or less and is skipped.
                int space = existing.getMaxStackSize() - existing.getCount();
                int toAdd = Math.min(space, stack.getCount());
                if (toAdd > 0) {
                    existing.grow(toAdd);
                    // The caller's stack is shrunk in place, so after return it holds only what
                    // did not fit.
                    stack.shrink(toAdd);
                }
            }
        }

        // Second pass: fill empty slots
        for (int slot = 0; slot < container.getContainerSize() && !stack.isEmpty(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                // The whole remainder goes into the first empty slot as one stack, with no split
                // by max stack size.
                container.setItem(slot, stack.copy());
                stack.setCount(0);
            }
        }

        // Marked changed even when nothing was inserted.
        container.setChanged();

        // False means the caller's stack still holds the leftover items.
        boolean success = stack.isEmpty();
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("insertIntoInventoryAt: {} at {} (inserted {}, remaining {})",
                success ? "success" : "partial", pos.toShortString(), originalCount - stack.getCount(), stack.getCount());
        }

        return success;
    }
}
