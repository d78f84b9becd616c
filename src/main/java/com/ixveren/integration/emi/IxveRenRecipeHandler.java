package com.ixveren.integration.emi;

import com.ixveren.IxveRenMod;
import com.ixveren.integration.NearbyInventoryHelper;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.StandardRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * EMI recipe handler for the crafting table menu.
 * Integrates nearby inventory items into EMI's base recipe evaluation
 * so that recipes craftable with cached/nearby items show up as craftable.
 */
public class IxveRenRecipeHandler implements StandardRecipeHandler<CraftingMenu> {

    @Override
    public boolean supportsRecipe(EmiRecipe recipe) {
        // Only vanilla crafting-table recipes; other categories fall to other handlers.
        return recipe.getCategory() == VanillaEmiRecipeCategories.CRAFTING;
    }

    @Override
    public List<Slot> getInputSources(CraftingMenu menu) {
        List<Slot> sources = new ArrayList<>();
        // Every slot except the output: crafting grid and player inventory
        for (int i = 1; i < menu.slots.size(); i++) {
            sources.add(menu.slots.get(i));
        }
        return sources;
    }

    @Override
    public List<Slot> getCraftingSlots(CraftingMenu menu) {
        List<Slot> craftingSlots = new ArrayList<>();
        // Slots 1-9: 3x3 crafting grid
        for (int i = 1; i <= 9 && i < menu.slots.size(); i++) {
            craftingSlots.add(menu.slots.get(i));
        }
        return craftingSlots;
    }

    @Override
    public Slot getOutputSlot(CraftingMenu menu) {
        // Slot 0: crafting output
        return menu.slots.get(0);
    }

    /**
     * Get the player's inventory items for EMI recipe evaluation,
     * including items from the nearby inventory cache.
     * This integrates cached items directly into EMI's base logic,
     * so recipes that can be crafted with cached items show as craftable.
     */
    @Override
    public EmiPlayerInventory getInventory(AbstractContainerScreen<CraftingMenu> screen) {
        List<EmiStack> stacks = new ArrayList<>();
        CraftingMenu menu = screen.getMenu();

        // Slot-based items (crafting grid + player inventory)
        for (Slot slot : getInputSources(menu)) {
            // Slots the player may not modify are left out of the counts.
            if (slot.allowModification(Minecraft.getInstance().player)) {
                ItemStack itemStack = slot.getItem();
                if (!itemStack.isEmpty()) {
                    stacks.add(EmiStack.of(itemStack));
                }
            }
        }

        // Cursor item
        ItemStack cursorStack = menu.getCarried();
        // The held stack counts as available, matching what a player can place.
        if (cursorStack != null && !cursorStack.isEmpty()) {
            stacks.add(EmiStack.of(cursorStack));
        }

        // Nearby inventory cache items - this is what makes EMI do the full
        // inventory-based evaluation against cached items
        Map<Item, Integer> cacheItems = NearbyInventoryHelper.getCacheItems();
        // One EmiStack per cached item, carrying its full summed count.
        for (Map.Entry<Item, Integer> entry : cacheItems.entrySet()) {
            stacks.add(EmiStack.of(entry.getKey(), entry.getValue()));
        }

        // Slot count is the total minus cache entries.
        IxveRenMod.LOGGER.debug("EMI getInventory: {} slot stacks + {} cache stacks",
                stacks.size() - cacheItems.size(), cacheItems.size());
        return new EmiPlayerInventory(stacks);
    }

    /**
     * Handle crafting a recipe.
     * If all ingredients are in the player slots, delegate to EMI's standard crafting.
     * If ingredients require nearby items, send a craft request to the server
     * which will use the server cache to fill the recipe.
     */
    @Override
    public boolean craft(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
        // Local crafting is used only when player slots cover every input; otherwise the server
        // fills the grid.
        if (!needsRemoteItems(recipe, context)) {
            return StandardRecipeHandler.super.craft(recipe, context);
        }

        return craftViaServer(recipe, context);
    }

    /**
     * Check if the recipe requires items beyond what's in the player's slots.
     */
    private boolean needsRemoteItems(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
        CraftingMenu menu = context.getScreenHandler();
        // Counts are consumed as matched, so two inputs wanting the same item cannot both use one
        // unit.
        Map<Item, Integer> available = NearbyInventoryHelper.getPlayerSlotItems(menu);

        for (EmiIngredient ingredient : recipe.getInputs()) {
            if (ingredient.isEmpty()) {
                continue;
            }

            boolean found = false;
            for (EmiStack emiStack : ingredient.getEmiStacks()) {
                Item item = emiStack.getItemStack().getItem();
                // The amount is at least 1 even if EMI reports 0, narrowed from long to int.
                int need = (int) Math.max(1, ingredient.getAmount());
                int have = available.getOrDefault(item, 0);
                if (have >= need) {
                    available.put(item, have - need);
                    found = true;
                    break;
                }
            }

            // Any input not covered by player slots means nearby items are needed.
            if (!found) {
                return true;
            }
        }

        return false;
    }

    private boolean craftViaServer(EmiRecipe recipe, EmiCraftContext<CraftingMenu> context) {
        ResourceLocation recipeId = recipe.getId();
        // Without a recipe ID no server request can be built; EMI sees the craft as failed.
        if (recipeId == null) {
            return false;
        }

        CraftingMenu menu = context.getScreenHandler();
        // Any amount above 1 becomes a craft-all request; the exact count is not sent.
        boolean craftAll = context.getAmount() > 1;

        IxveRenMod.LOGGER.debug("EMI craftViaServer: sending craft request for {} (craftAll={})", recipeId, craftAll);
        return NearbyInventoryHelper.sendCraftRequest(menu, recipeId, craftAll);
    }
}
