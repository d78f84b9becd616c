package com.ixveren.mixin;

import com.ixveren.IxveRenMod;
import com.ixveren.crafting.ClientCacheRecipePopulator;
import com.ixveren.crafting.CombinedPlayerInventory;
import com.ixveren.crafting.CraftingSessionManager;
import com.ixveren.crafting.GridSlotSourceHolder;
import com.ixveren.crafting.RemoteCraftingHandler;
import com.ixveren.inventory.AggregatedInventory;
import com.ixveren.network.InventorySyncPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into CraftingMenu to give the 3×3 crafting grid access to the
 * player's combined inventory (personal slots + nearby inventories).
 *
 * <p>On construction a {@link CombinedPlayerInventory} is built that draws from both
 * the real player inventory and the nearby stacks found when the screen opens; the
 * recipe book's count adds the client cache only when it holds no nearby stacks.
 */
@Mixin(CraftingMenu.class)
public abstract class CraftingMenuMixin
        extends RecipeBookMenu
        implements GridSlotSourceHolder {

    @Shadow @Final private ContainerLevelAccess access;

    @Unique private CombinedPlayerInventory ixveRen$combined;
    @Unique private Inventory ixveRen$realInventory;

    /**
     * Tracks which grid slots (1-9) had their items sourced from nearby containers,
     * mapped to the position of the source container.
     */
    @Unique
    private final Map<Integer, BlockPos> ixveRen$gridSlotSources = new HashMap<>();

    /** GridSlotSourceHolder accessor — used by {@link AbstractCraftingMenuMixin}. */
    @Override
    public Map<Integer, BlockPos> ixveRen$getGridSlotSources() {
        return ixveRen$gridSlotSources;
    }

    protected CraftingMenuMixin(MenuType<?> type, int syncId) {
        super(type, syncId);
    }

    /**
     * After the vanilla constructor completes we:
     * 1. Store a reference to the real player inventory.
     * 2. Scan nearby inventories for this player (server side, mod enabled).
     * 3. Register the {@link CombinedPlayerInventory} for this player UUID in the
     *    {@link CraftingSessionManager}.
     */
    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V",
            at = @At("TAIL"))
    private void onInit(int syncId, Inventory playerInventory,
                        ContainerLevelAccess ctx, CallbackInfo ci) {
        ixveRen$realInventory = playerInventory;
        // The combined view is built even when the mod is disabled, so it is non-null for the rest
        // of the menu's life.
        ixveRen$combined = new CombinedPlayerInventory(playerInventory);

        if (IxveRenMod.getConfig() != null && !IxveRenMod.getConfig().isModEnabled()) {
            // Mod disabled — use real inventory, no nearby sources
            return;
        }

        // Only the server path scans and registers. Extra stacks are set only here.
        ctx.execute((level, pos) -> {
            if (!level.isClientSide) {
                if (playerInventory.player instanceof ServerPlayer sp) {
                    ixveRen$refreshNearbyStacks(sp);
                    // The session is keyed by player UUID and is removed again in onClosed.
                    CraftingSessionManager.register(sp.getUUID(), ixveRen$combined, null);
                    IxveRenMod.LOGGER.debug(
                            "Scanned inventories for player opening crafting screen: {}",
                            sp.getName().getString());
                }
            }
        });
    }

    /**
     * Before the menu closes, return any items still in the crafting grid to their
     * tracked source positions. Anything not returned is left to vanilla's close handling.
     */
    @Inject(method = "removed", at = @At("HEAD"))
    private void onClosedReturnItems(Player player, CallbackInfo ci) {
        IxveRenMod.LOGGER.debug("onClosedReturnItems called, isClientSide={}, gridSlotSources.size={}",
                player.level().isClientSide, ixveRen$gridSlotSources.size());
        // Source positions are recorded only on the server, so a client-side menu has nothing to
        // return.
        if (player.level().isClientSide) return;

        if (ixveRen$gridSlotSources.isEmpty()) {
            IxveRenMod.LOGGER.debug("onClosedReturnItems: gridSlotSources is empty — items will go to player inventory");
            return;
        }

        IxveRenMod.LOGGER.debug("onClosedReturnItems: returning items for {} grid slots, sources={}",
                ixveRen$gridSlotSources.size(), ixveRen$gridSlotSources);

        // This inject runs at HEAD so the grid still holds its items before vanilla's close clears
        // the grid to the player.
        CraftingMenu self = (CraftingMenu)(Object)this;
        for (var entry : ixveRen$gridSlotSources.entrySet()) {
            int gridSlot = entry.getKey();
            BlockPos sourcePos = entry.getValue();
            if (gridSlot < 1 || gridSlot >= self.slots.size()) {
                IxveRenMod.LOGGER.debug("onClosedReturnItems: skipping invalid gridSlot={}", gridSlot);
                continue;
            }

            Slot slot = self.slots.get(gridSlot);
            ItemStack gridStack = slot.getItem();
            if (gridStack.isEmpty()) {
                IxveRenMod.LOGGER.debug("onClosedReturnItems: gridSlot={} is already empty (item was crafted)", gridSlot);
                continue; // Already consumed by crafting or cleared
            }

            IxveRenMod.LOGGER.debug("onClosedReturnItems: returning {} x{} from gridSlot={} to {}",
                    gridStack.getItem(), gridStack.getCount(), gridSlot, sourcePos);

            // Copy before inserting so we can detect partial returns
            ItemStack toReturn = gridStack.copy();
            boolean inserted = RemoteCraftingHandler.insertIntoInventoryAt(
                    player.level(), sourcePos, toReturn, player);

            // A full insert empties the slot, so vanilla's close has nothing left to give back.
            if (inserted) {
                slot.set(ItemStack.EMPTY);
                IxveRenMod.LOGGER.debug("onClosedReturnItems: returned gridSlot={}", gridSlot);
            } else if (toReturn.getCount() < gridStack.getCount()) {
                // Partial: insertion added some items already — subtract those from gridStack
                int returned = gridStack.getCount() - toReturn.getCount();
                gridStack.shrink(returned);
                slot.setChanged();
                IxveRenMod.LOGGER.debug("onClosedReturnItems: partial return {} from gridSlot={}", returned, gridSlot);
            } else {
                IxveRenMod.LOGGER.debug("onClosedReturnItems: failed for gridSlot={}", gridSlot);
            }
        }
        // The tracking is cleared whatever the outcome, so a reused menu instance starts with no
        // stale positions.
        ixveRen$gridSlotSources.clear();
    }

    /**
     * Unregister the combined inventory and grid-source tracking when the screen
     * is closed so CraftingSessionManager doesn't hold stale references.
     */
    @Inject(method = "removed", at = @At("TAIL"))
    private void onClosed(Player player, CallbackInfo ci) {
        // This runs after vanilla's close logic, so the session entry lives until the grid has
        // been handled.
        CraftingSessionManager.unregister(player.getUUID());
        CraftingSessionManager.clearGridSlotSources(player.getUUID());
    }

    /**
     * Adds to the game's count, which has already counted the player's inventory: the grid, and
     * on the client the cached nearby items.
     */
    public void fillCraftSlotsStackedContents(StackedItemContents finder) {
        // The config is read on every call, so toggling the mod applies without reopening the
        // screen. When disabled, the grid alone is added, as the game's own method does.
        boolean enabled = IxveRenMod.getConfig() == null || IxveRenMod.getConfig().isModEnabled();

        // An empty extra list means no server-side scan filled it, as on a client menu, so the
        // client cache is added. On the server the placement has already put the nearby stacks
        // into the inventory that the game counts.
        if (enabled && (ixveRen$combined == null || ixveRen$combined.getExtraStacks().isEmpty())) {
            ClientCacheRecipePopulator.populateFromClientCache(finder);
        }

        // Count items currently sitting in the crafting grid slots (1-9) as available.
        CraftingMenu self = (CraftingMenu)(Object)this;
        // The game's inventory count leaves the grid out, so items already in the grid are added
        // here. Otherwise a refill would miss items the fill can reclaim from the grid.
        for (int i = 1; i <= 9 && i < self.slots.size(); i++) {
            ItemStack stack = self.slots.get(i).getItem();
            if (!stack.isEmpty()) {
                finder.accountStack(stack);
            }
        }
    }

    /**
     * Refresh the extra-stacks snapshot in the CombinedPlayerInventory by re-scanning
     * nearby inventories for this player, and send the aggregated inventory to the client.
     */
    @Unique
    private void ixveRen$refreshNearbyStacks(ServerPlayer serverPlayer) {
        if (ixveRen$combined == null) return;
        // Re-scan nearby inventories before collecting their stacks.
        IxveRenMod.getInventoryScanner().scanInventories(serverPlayer);
        List<ItemStack> nearbyStacks = IxveRenMod.getInventoryScanner().collectCachedStacks(serverPlayer);
        ixveRen$combined.setExtraStacks(nearbyStacks);

        // Send inventory to client
        AggregatedInventory inventory = IxveRenMod.getInventoryScanner().getAggregatedInventory(serverPlayer);
        // An empty aggregate is sent too, so the client drops items that are gone; a null one is not.
        if (inventory != null) {
            InventorySyncPacket.sendToClient(serverPlayer, inventory);
        }
    }
}
