package com.ixveren.integration;

import com.ixveren.IxveRenMod;
import com.ixveren.RegistryHelper;
import com.ixveren.client.IxveRenClient;
import com.ixveren.client.ClientInventoryCache;
import com.ixveren.network.InventorySyncPacket;
import com.ixveren.network.RemoteCraftFillRequestPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Shared logic for nearby inventory operations used by recipe viewer integrations.
 * Contains recipe ingredient matching, cache merging, inventory clearing,
 * and craft request sending with no dependency on any specific recipe viewer API.
 */
public final class NearbyInventoryHelper {

    /**
     * Static-only utility; never instantiated.
     */
    private NearbyInventoryHelper() {}

    /**
     * Get the player slot items (slots 1-end of a crafting menu).
     */
    public static Map<Item, Integer> getPlayerSlotItems(CraftingMenu menu) {
        Map<Item, Integer> available = new HashMap<>();

        // Starting at 1 skips slot 0, the result slot, so the crafted output is never counted;
        // grid and player inventory slots are. Stacks of one item add up.
        for (int i = 1; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                available.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }

        return available;
    }

    /**
     * Get items from the nearby inventory cache.
     */
    public static Map<Item, Integer> getCacheItems() {
        Map<Item, Integer> cacheItems = new HashMap<>();
        // Any failure reading the cache is logged at debug and yields an empty map, so callers
        // fall back to player slots alone.
        try {
            addCacheItems(cacheItems, IxveRenClient.getInventoryCache());
        } catch (Exception e) {
            IxveRenMod.LOGGER.debug("Failed to access nearby inventory cache", e);
        }
        return cacheItems;
    }

    /**
     * Check if recipe ingredients can be crafted with items from the player slots only.
     */
    public static boolean canCraftFromPlayerInventory(List<Ingredient> ingredients, CraftingMenu menu) {
        return checkIngredientList(ingredients, getPlayerSlotItems(menu));
    }

    /**
     * Check if recipe ingredients can be crafted using both player slots AND nearby cache.
     */
    public static boolean canCraftWithNearbyItems(List<Ingredient> ingredients, CraftingMenu menu) {
        Map<Item, Integer> available = getPlayerSlotItems(menu);
        Map<Item, Integer> cacheItems = getCacheItems();
        // Counts for the same item are summed.
        cacheItems.forEach((item, count) -> available.merge(item, count, Integer::sum));
        return checkIngredientList(ingredients, available);
    }

    /**
     * Add items from the client inventory cache to the availability map.
     */
    public static void addCacheItems(Map<Item, Integer> available, ClientInventoryCache cache) {
        // A null or empty cache leaves the map unchanged.
        if (cache == null || cache.isEmpty()) {
            return;
        }

        for (Map.Entry<ResourceLocation, InventorySyncPacket.ClientItemData> entry : cache.getItems().entrySet()) {
            ResourceLocation itemId = entry.getKey();
            int count = entry.getValue().count();

            // Zero or negative counts are skipped so they can never lower a sum.
            if (count <= 0) {
                continue;
            }

            Item item = RegistryHelper.getItem(itemId);
            // IDs that resolve to null or air are dropped and are never offered as ingredients.
            if (item != null && item != Items.AIR) {
                available.merge(item, count, Integer::sum);
            }
        }
    }

    /**
     * Check if ingredients can be satisfied with given available items.
     * Consumes items as matched to avoid double-counting.
     */
    public static boolean checkIngredientList(List<Ingredient> ingredients, Map<Item, Integer> available) {
        // Works on a copy so the caller's map keeps its counts.
        Map<Item, Integer> remaining = new HashMap<>(available);

        for (Ingredient ingredient : ingredients) {
            // Empty ingredients are blank grid positions and need nothing.
            if (ingredient.isEmpty()) {
                continue;
            }

            boolean found = false;

            // Each ingredient takes one unit of the first alternative still in stock.
            for (Holder<Item> holder : ingredient.items().toList()) {
                Item item = holder.value();
                int have = remaining.getOrDefault(item, 0);

                if (have >= 1) {
                    remaining.put(item, have - 1);
                    found = true;
                    break;
                }
            }

            // One unmatched ingredient fails the whole check; an empty list returns true.
            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check if a recipe can be crafted with the given items.
     * Uses PlacementInfo.ingredients() which provides the flat ingredient list.
     */
    public static boolean checkIngredients(CraftingRecipe recipe, Map<Item, Integer> available) {
        return checkIngredientList(recipe.placementInfo().ingredients(), available);
    }
    /**
     * Client-side recipe ID lookup is not available; always returns null.
     */
    @Nullable
    public static ResourceLocation getRecipeId(CraftingRecipe recipe, Player player) {
        IxveRenMod.LOGGER.debug("getRecipeId: client-side recipe ID lookup not available on 1.21.4+");
        return null;
    }

    /**
     * Extract a recipe ResourceLocation for server-side queries.
     * Reads the ID from a vanilla RecipeHolder, otherwise falls back to {@link #getRecipeId}.
     */
    @Nullable
    public static ResourceLocation extractRecipeId(Object recipeObj, CraftingRecipe recipe, Player player) {
        // Only a RecipeHolder carries an ID here; anything else ends in null.
        if (recipeObj instanceof RecipeHolder<?> holder) {
            return holder.id().location();
        }
        return getRecipeId(recipe, player);
    }

    /**
     * Clear the crafting grid by shift-clicking all input slots back to inventory.
     */
    public static void clearCraftingGrid(CraftingMenu menu) {
        Minecraft client = Minecraft.getInstance();
        MultiPlayerGameMode gameMode = client.gameMode;
        Player player = client.player;

        if (gameMode == null || player == null) {
            return;
        }

        // Nothing is moved while the cursor holds a stack.
        if (!menu.getCarried().isEmpty()) {
            return;
        }

        // Return input slots to inventory (slots 1-9 for CraftingMenu)
        for (int i = 1; i <= 9; i++) {
            // Guards menus with fewer slots than the 3x3 grid.
            if (i >= menu.slots.size()) {
                break;
            }
            Slot slot = menu.slots.get(i);
            if (slot != null && !slot.getItem().isEmpty()) {
                gameMode.handleInventoryMouseClick(
                    menu.containerId,
                    slot.index,
                    0,
                    ClickType.QUICK_MOVE,
                    player
                );
            }
        }
    }

    /**
     * Send a craft request to the server via RemoteCraftFillRequestPacket.
     */
    public static boolean sendCraftRequest(CraftingMenu menu, ResourceLocation recipeId, boolean craftAll) {
        Minecraft client = Minecraft.getInstance();
        // Returns false without a player or connection. True means only that the packet was sent,
        // not that anything was crafted.
        if (client.player == null || client.getConnection() == null) {
            return false;
        }

        IxveRenMod.LOGGER.debug("sendCraftRequest: sending RemoteCraftFillRequestPacket for {} (craftAll={})",
                recipeId, craftAll);
        RemoteCraftFillRequestPacket.sendToServer(recipeId, craftAll, menu.containerId);
        return true;
    }
}
