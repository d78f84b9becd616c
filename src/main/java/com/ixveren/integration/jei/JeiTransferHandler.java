package com.ixveren.integration.jei;

import com.ixveren.IxveRenMod;
import com.ixveren.client.IxveRenClient;
import com.ixveren.client.ClientInventoryCache;
import com.ixveren.integration.NearbyInventoryHelper;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * JEI transfer handler that uses the shared NearbyInventoryHelper so the
 * recipe transfer button can use items from nearby inventories when the
 * player doesn't have them locally.
 *
 * <p>On transfer, reads the client-only {@link ClientInventoryCache} to check
 * if all items are available, then sends a craft request to the server.
 * An empty cache leaves the player's own items, which the server places the same way.</p>
 */
public class JeiTransferHandler implements IRecipeTransferHandler {

    /**
     * Used only to build the error results.
     */
    private final IRecipeTransferHandlerHelper helper;

    public JeiTransferHandler(IRecipeTransferHandlerHelper helper) {
        this.helper = helper;
    }

    @Override
    public Class getContainerClass() {
        return CraftingMenu.class;
    }

    @Override
    public Optional<MenuType<CraftingMenu>> getMenuType() {
        return Optional.of(MenuType.CRAFTING);
    }

    @Override
    public IRecipeType getRecipeType() {
        return RecipeTypes.CRAFTING;
    }

    @Nullable
    @Override
    public IRecipeTransferError transferRecipe(AbstractContainerMenu containerObj, Object recipeObj,
                                                IRecipeSlotsView recipeSlots, Player player,
                                                boolean maxTransfer, boolean doTransfer) {
        // The cast relies on getContainerClass and getMenuType, which limit JEI to crafting menus.
        CraftingMenu container = (CraftingMenu) containerObj;
        CraftingRecipe recipe;
        // JEI may pass a bare CraftingRecipe or one wrapped in a RecipeHolder. Both are unwrapped
        // to the recipe. Every null return below reports no error to JEI.
        if (recipeObj instanceof CraftingRecipe cr) {
            recipe = cr;
        } else if (recipeObj instanceof RecipeHolder<?> holder) {
            recipe = (CraftingRecipe) holder.value();
        } else {
            IxveRenMod.LOGGER.debug("JEI transferRecipe: unexpected recipe type: {}", recipeObj.getClass().getName());
            return null;
        }
        // A missing config counts as enabled. Only an explicit disable turns the handler off.
        if (IxveRenMod.getConfig() != null && !IxveRenMod.getConfig().isModEnabled()) {
            return null;
        }

        ClientInventoryCache cache = IxveRenClient.getInventoryCache();
        // JEI runs no other handler for the crafting table, so an empty cache goes on with the
        // player's own items alone.
        if (cache == null) {
            IxveRenMod.LOGGER.debug("JEI transferRecipe: cache is null");
            return null;
        }

        // Player slot counts go in first, then the cached counts are merged in. Both logged sizes
        // count distinct items, not quantities.
        Map<Item, Integer> available = NearbyInventoryHelper.getPlayerSlotItems(container);
        int playerItemCount = available.size();
        NearbyInventoryHelper.addCacheItems(available, cache);
        int totalItemCount = available.size();

        IxveRenMod.LOGGER.debug("JEI transferRecipe: cache has {} entries, playerItems={}, afterAddCache={}",
                cache.getItems().size(), playerItemCount, totalItemCount);

        boolean canCraft = NearbyInventoryHelper.checkIngredients(recipe, available);
        IxveRenMod.LOGGER.debug("JEI transferRecipe: canCraft={}, doTransfer={}, available={}",
                canCraft, doTransfer, available);
        // A shortfall is reported as an error, so JEI shows the transfer button as unusable.
        if (!canCraft) {
            return helper.createUserErrorWithTooltip(Component.translatable("ixveren.jei.not_enough_materials"));
        }

        // When doTransfer is false, JEI is only asking whether the transfer would work, so nothing
        // is sent.
        if (!doTransfer) {
            return null;
        }

        ResourceLocation recipeId = NearbyInventoryHelper.extractRecipeId(recipeObj, recipe, player);
        // Without an id the server cannot be told which recipe to craft, so this is reported as an
        // internal error.
        if (recipeId == null) {
            IxveRenMod.LOGGER.debug("JEI transferRecipe: could not find recipe ID for {}", recipeObj.getClass().getName());
            return helper.createInternalError();
        }

        // maxTransfer is passed through unchanged, so a request for the largest transfer reaches
        // the server as such.
        if (!NearbyInventoryHelper.sendCraftRequest(container, recipeId, maxTransfer)) {
            return helper.createInternalError();
        }
        return null;
    }
}
