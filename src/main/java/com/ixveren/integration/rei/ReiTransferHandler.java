package com.ixveren.integration.rei;

import com.ixveren.IxveRenMod;
import com.ixveren.client.IxveRenClient;
import com.ixveren.client.ClientInventoryCache;
import com.ixveren.integration.NearbyInventoryHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.shedaniel.rei.api.client.registry.transfer.TransferHandler;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.entry.type.VanillaEntryTypes;
import me.shedaniel.rei.plugin.common.BuiltinPlugin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * REI transfer handler that uses the shared NearbyInventoryHelper so the
 * + button can use items from nearby inventories when the player doesn't
 * have them locally.
 *
 * <p>Only applies to crafting displays on the CraftingScreen.  On transfer,
 * reads the client-only {@link ClientInventoryCache} to check if all items
 * are available, then sends a craft request to the server.</p>
 */
public class ReiTransferHandler implements TransferHandler {

    @Override
    public double getPriority() {
        // A higher priority lets REI consult this handler before lower-priority ones, including
        // REI's own crafting handler.
        return 10.0;
    }

    @Override
    public TransferHandler.Result handle(TransferHandler.Context context) {
        Display display = context.getDisplay();
        CategoryIdentifier<?> category = display.getCategoryIdentifier();
        // Only the built-in crafting category is handled. Other displays are passed on as not
        // applicable.
        if (!category.equals(BuiltinPlugin.CRAFTING)) {
            return TransferHandler.Result.createNotApplicable();
        }

        if (!(context.getContainerScreen() instanceof CraftingScreen craftingScreen)) {
            return TransferHandler.Result.createNotApplicable();
        }
        CraftingMenu menu = craftingScreen.getMenu();
        // A missing config counts as enabled. Only an explicit disable passes the click on.
        if (IxveRenMod.getConfig() != null && !IxveRenMod.getConfig().isModEnabled()) {
            return TransferHandler.Result.createNotApplicable();
        }

        ClientInventoryCache cache = IxveRenClient.getInventoryCache();
        // With no cached nearby contents there is nothing extra to offer, so REI's default
        // handling takes over.
        if (cache == null || cache.isEmpty()) {
            return TransferHandler.Result.createNotApplicable();
        }

        Map<Item, Integer> available = buildAvailableItems(menu, cache);

        // Prefer the required entries, fall back to the input entries
        List<EntryIngredient> inputs = display.getRequiredEntries();
        if (inputs.isEmpty()) {
            inputs = display.getInputEntries();
        }

        boolean canCraft = checkIngredients(inputs, available);
        IxveRenMod.LOGGER.debug("REI handle: canCraft={}, isActuallyCrafting={}",
                canCraft, context.isActuallyCrafting());
        // Not applicable rather than failed, so another handler can still take the click and
        // report what is missing.
        if (!canCraft) {
            return TransferHandler.Result.createNotApplicable();
        }

        if (!context.isActuallyCrafting()) {
            // Not crafting yet — only report that the transfer is possible
            return TransferHandler.Result.createSuccessful();
        }

        // Actual craft — send the request to the server
        return craftViaServer(context, display, menu);
    }

    private Map<Item, Integer> buildAvailableItems(CraftingMenu menu, ClientInventoryCache cache) {
        Map<Item, Integer> available = NearbyInventoryHelper.getPlayerSlotItems(menu);
        NearbyInventoryHelper.addCacheItems(available, cache);
        return available;
    }

    /**
     * Checks the counts on a copy, so the caller's map is never changed. Each ingredient takes the
     * first item alternative with enough stock, and that stock is deducted. An ingredient with
     * only non-item entries is never satisfied.
     */
    private boolean checkIngredients(List<EntryIngredient> inputs, Map<Item, Integer> available) {
        Map<Item, Integer> remaining = new HashMap<>(available);

        for (EntryIngredient ingredient : inputs) {
            // An empty ingredient is a blank grid cell and needs nothing.
            if (ingredient.isEmpty()) continue;
            boolean satisfied = false;
            for (EntryStack<?> entry : ingredient) {
                if (entry.getType() != VanillaEntryTypes.ITEM) {
                    continue;
                }
                ItemStack itemStack = entry.castValue();
                Item item = itemStack.getItem();
                // A stack count below 1 is treated as 1.
                int need = Math.max(1, itemStack.getCount());

                int have = remaining.getOrDefault(item, 0);
                if (have >= need) {
                    remaining.put(item, have - need);
                    satisfied = true;
                    break;
                }
            }
            if (!satisfied) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the crafting request to the server, using the display location
     * as the recipe id.
     */
    private TransferHandler.Result craftViaServer(TransferHandler.Context context, Display display, CraftingMenu menu) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.getConnection() == null) {
            return TransferHandler.Result.createFailed(Component.translatable("ixveren.rei.not_enough_materials"));
        }

        Optional<ResourceLocation> location = display.getDisplayLocation();
        // Without a display location there is no recipe id to send, so the click is passed on to
        // another handler.
        if (location.isEmpty()) {
            IxveRenMod.LOGGER.debug("REI craftViaServer: no display location");
            return TransferHandler.Result.createNotApplicable();
        }

        ResourceLocation recipeId = location.get();
        IxveRenMod.LOGGER.debug("REI craftViaServer: recipeId={}", recipeId);

        // Return to the container screen before crafting
        client.setScreen(context.getContainerScreen());

        // false asks the server for a single craft, never the largest amount.
        NearbyInventoryHelper.sendCraftRequest(menu, recipeId, false);

        return TransferHandler.Result.createSuccessful();
    }
}
