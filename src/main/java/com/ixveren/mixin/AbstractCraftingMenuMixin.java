package com.ixveren.mixin;

import com.ixveren.IxveRenMod;
import com.ixveren.crafting.GridSlotSourceHolder;
import com.ixveren.crafting.RemoteCraftingHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into {@link AbstractCraftingMenu#handlePlacement} so a recipe-book fill
 * can use items from nearby containers.
 *
 * <ol>
 *   <li><b>Before {@code handlePlacement} runs:</b> return leftover nearby-sourced grid
 *       items, take a snapshot of the player's main inventory (slots 0-35) and
 *       temporarily add the nearby stacks to it.</li>
 *   <li><b>After {@code handlePlacement} returns:</b> restore the player's inventory from
 *       the snapshot, then take each grid item from the player's inventory if available,
 *       or from nearby containers via
 *       {@link RemoteCraftingHandler#extractFromNearbyTracked} for the rest.</li>
 * </ol>
 */
@Mixin(AbstractCraftingMenu.class)
public abstract class AbstractCraftingMenuMixin {

    /** Player inventory snapshot taken just before handlePlacement runs on the server. */
    @Unique
    private static final ThreadLocal<List<ItemStack>> ixveRen$snapshot = new ThreadLocal<>();

    /** The server player whose inventory is being filled. */
    @Unique
    private static final ThreadLocal<ServerPlayer> ixveRen$fillPlayer = new ThreadLocal<>();

    /**
     * Before the recipe fill:
     * <ul>
     *   <li>Return any unconsumed nearby-sourced grid items back to their containers.</li>
     *   <li>Snapshot the player's main inventory for the restore step.</li>
     *   <li>Temporarily add nearby stacks to the player's main inventory.</li>
     * </ul>
     */
    @Inject(method = "handlePlacement", at = @At("HEAD"))
    private void beforeHandlePlacement(boolean craftAll, boolean creative, RecipeHolder<?> recipe,
                                       ServerLevel level, Inventory playerInventory,
                                       CallbackInfoReturnable<RecipeBookMenu.PostPlaceAction> cir) {
        // handlePlacement receives a ServerLevel, so this runs server side and the inventory's
        // owner is taken as a ServerPlayer.
        ServerPlayer player = (ServerPlayer) playerInventory.player;
        IxveRenMod.LOGGER.debug("beforeHandlePlacement called — this={}, player={}", this.getClass().getName(),
                player != null ? player.getName().getString() : "null");
        // Nothing is stored in the ThreadLocals on any early return, so the TAIL inject will find
        // null and do nothing.
        if (!((Object) this instanceof CraftingMenu menu) || player == null
                || !IxveRenMod.getConfig().isModEnabled()) {
            IxveRenMod.LOGGER.debug("beforeHandlePlacement: not a CraftingMenu, or player null or mod disabled");
            return;
        }

        // Return any unconsumed nearby-sourced grid items before a new fill.
        ixveRen$returnGridItemsToNearby(menu, player);

        // Snapshot the player's main inventory before the fill.
        Inventory inv = player.getInventory();
        // The player's own grid items go back to the inventory first, as the fill would move them,
        // so that the snapshot keeps them and the restore below does not erase them.
        boolean gridKept = false;
        for (int gridSlot = 1; gridSlot <= 9 && gridSlot < menu.slots.size(); gridSlot++) {
            inv.add(menu.slots.get(gridSlot).getItem());
            menu.slots.get(gridSlot).setChanged();
            gridKept |= !menu.slots.get(gridSlot).getItem().isEmpty();
        }
        // Items that found no room keep the grid from clearing, so the game refuses this placement
        // and it is left alone.
        if (gridKept) return;
        List<ItemStack> snapshot = new ArrayList<>();
        // Slots 0-35 are the hotbar and main inventory; armor and offhand are left out. Copies are
        // taken because the merge below grows the live stacks in place.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) snapshot.add(inv.getItem(i).copy());
        // The ThreadLocals carry this state from the HEAD inject to the TAIL inject of the same
        // call on the same thread.
        ixveRen$snapshot.set(snapshot);
        ixveRen$fillPlayer.set(player);

        // Temporarily add nearby stacks to player inventory so vanilla's
        // slot search can find them.
        List<ItemStack> nearbyStacks = IxveRenMod.getInventoryScanner().collectCachedStacks(player);
        for (ItemStack nearby : nearbyStacks) {
            if (nearby.isEmpty()) continue;
            // Copy so that shrinking during placement never changes the scanner's cached stack.
            ItemStack remaining = nearby.copy();

            // Try to merge into existing stacks first
            for (int slot = 0; slot < Inventory.INVENTORY_SIZE && !remaining.isEmpty(); slot++) {
                ItemStack existing = inv.getItem(slot);
                if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, remaining)) {
                    int space = existing.getMaxStackSize() - existing.getCount();
                    int toAdd = Math.min(space, remaining.getCount());
                    if (toAdd > 0) {
                        // This mutates the live inventory stack; the TAIL restore puts the
                        // snapshot copy back.
                        existing.grow(toAdd);
                        remaining.shrink(toAdd);
                    }
                }
            }
            // Place remaining in empty slots
            for (int slot = 0; slot < Inventory.INVENTORY_SIZE && !remaining.isEmpty(); slot++) {
                if (inv.getItem(slot).isEmpty()) {
                    inv.setItem(slot, remaining.copy());
                    remaining.setCount(0);
                }
            }
            // Whatever doesn't fit is simply not offered to the fill.
        }
    }

    /**
     * Return any items still in the crafting grid that came from nearby containers
     * to their original block positions, and clear the tracking map.
     *
     * <p>This is called at the <em>start</em> of a new {@code handlePlacement} call
     * so leftover items from the previous fill go back to their containers.
     */
    @Unique
    private void ixveRen$returnGridItemsToNearby(CraftingMenu menu, ServerPlayer player) {
        // Only menus that implement GridSlotSourceHolder keep source positions, so other menus
        // have nothing to return.
        if (!(this instanceof GridSlotSourceHolder holder)) return;
        Map<Integer, BlockPos> gridSlotSources = holder.ixveRen$getGridSlotSources();
        if (gridSlotSources.isEmpty()) return;

        IxveRenMod.LOGGER.debug("beforeHandlePlacement: returning {} nearby-sourced grid items before new fill",
                gridSlotSources.size());

        for (var entry : gridSlotSources.entrySet()) {
            int gridSlot = entry.getKey();
            BlockPos sourcePos = entry.getValue();
            // Slot 0 is the result slot. Grid slots are 1-9, and out-of-range keys are skipped.
            if (gridSlot < 1 || gridSlot >= menu.slots.size()) continue;

            Slot slot = menu.slots.get(gridSlot);
            ItemStack gridStack = slot.getItem();
            if (gridStack.isEmpty()) continue; // already consumed or cleared

            // The copy is handed to the insert so that its leftover count shows how much actually
            // went in.
            ItemStack toReturn = gridStack.copy();
            boolean inserted = RemoteCraftingHandler.insertIntoInventoryAt(
                    player.level(), sourcePos, toReturn, player);

            if (inserted) {
                slot.set(ItemStack.EMPTY);
                IxveRenMod.LOGGER.debug("beforeHandlePlacement: returned {} x{} from gridSlot={} to {}",
                        gridStack.getItem(), gridStack.getCount(), gridSlot, sourcePos);
            } else if (toReturn.getCount() < gridStack.getCount()) {
                int returned = gridStack.getCount() - toReturn.getCount();
                gridStack.shrink(returned);
                slot.setChanged();
                IxveRenMod.LOGGER.debug("beforeHandlePlacement: partially returned {} from gridSlot={} to {}",
                        returned, gridSlot, sourcePos);
            }
            // If insert fails completely, leave the item in the grid.
        }

        // Failed entries are dropped too, so items left in the grid are no longer tied to any
        // container.
        gridSlotSources.clear();
    }

    /**
     * After handlePlacement returns:
     * <ol>
     *   <li>Undo the temporary nearby items added in the HEAD inject by restoring
     *       the player's inventory from the snapshot.</li>
     *   <li>Take grid items from the player's inventory, and fall back to
     *       nearby extraction for items the player didn't have.</li>
     * </ol>
     */
    @Inject(method = "handlePlacement", at = @At("TAIL"))
    private void afterHandlePlacement(boolean craftAll, boolean creative, RecipeHolder<?> recipe,
                                      ServerLevel level, Inventory playerInventory,
                                      CallbackInfoReturnable<RecipeBookMenu.PostPlaceAction> cir) {
        if (!((Object) this instanceof CraftingMenu)) return;

        List<ItemStack> snapshot = ixveRen$snapshot.get();
        ServerPlayer serverPlayer = ixveRen$fillPlayer.get();
        // The ThreadLocals are cleared before the null check, so no state carries over to a later
        // call on this thread.
        ixveRen$snapshot.remove();
        ixveRen$fillPlayer.remove();
        if (snapshot == null || serverPlayer == null) return;

        Inventory inv = serverPlayer.getInventory();

        // Restore real inventory from snapshot (undo temporary nearby additions).
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            // The restore also undoes whatever the fill moved out of the inventory. The grid items
            // are now extra, and the loop below pays for them from the player first and then from
            // nearby containers.
            inv.setItem(slot, snapshot.get(slot).copy());
        }

        // Move grid items from player inventory, fall back to nearby.
        Map<Integer, BlockPos> gridSlotSources = null;

        if (this instanceof GridSlotSourceHolder holder) {
            gridSlotSources = holder.ixveRen$getGridSlotSources();
            // The map is cleared so that after this fill it records only this fill's sources.
            gridSlotSources.clear();
        }

        CraftingMenu menu = (CraftingMenu) (Object) this;

        for (int gridSlot = 1; gridSlot <= 9 && gridSlot < menu.slots.size(); gridSlot++) {
            ItemStack gridStack = menu.slots.get(gridSlot).getItem();
            if (gridStack.isEmpty()) continue;

            int needed = gridStack.getCount();
            int removedFromPlayer = 0;

            // The player's own items are used first. Nearby containers cover only the shortfall.
            for (int slot = 0; slot < Inventory.INVENTORY_SIZE && removedFromPlayer < needed; slot++) {
                ItemStack playerStack = inv.getItem(slot);
                if (!playerStack.isEmpty() && ItemStack.isSameItemSameComponents(playerStack, gridStack)) {
                    int toRemove = Math.min(needed - removedFromPlayer, playerStack.getCount());
                    playerStack.shrink(toRemove);
                    if (playerStack.isEmpty()) inv.setItem(slot, ItemStack.EMPTY);
                    removedFromPlayer += toRemove;
                }
            }

            int fromNearby = needed - removedFromPlayer;
            if (fromNearby > 0) {
                ItemStack extractStack = gridStack.copy();
                extractStack.setCount(fromNearby);
                BlockPos sourcePos = RemoteCraftingHandler.extractFromNearbyTracked(serverPlayer, extractStack);
                // What no container still held, such as from a stale scan, leaves the grid.
                gridStack.shrink(extractStack.getCount());
                IxveRenMod.LOGGER.debug("afterHandlePlacement: gridSlot={} item={} fromNearby={} sourcePos={}",
                        gridSlot, gridStack.getItem(), fromNearby, sourcePos);
                if (sourcePos != null && gridSlotSources != null) {
                    // Only slots with a non-null source position are tracked for return on the
                    // next fill or on close.
                    gridSlotSources.put(gridSlot, sourcePos);
                    IxveRenMod.LOGGER.debug("afterHandlePlacement: recorded gridSlot={} -> {} on menu instance",
                            gridSlot, sourcePos);
                }
            }
        }
        IxveRenMod.LOGGER.debug("afterHandlePlacement: gridSlotSources entries: {}", gridSlotSources != null ? gridSlotSources.size() : "null");
    }
}
