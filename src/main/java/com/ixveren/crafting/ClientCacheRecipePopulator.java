package com.ixveren.crafting;

import com.ixveren.IxveRenMod;
import com.ixveren.RegistryHelper;
import com.ixveren.client.IxveRenClient;
import com.ixveren.client.ClientInventoryCache;
import com.ixveren.network.InventorySyncPacket;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Pure utility class that populates a {@link StackedItemContents} from the client's
 * local inventory cache. This allows recipe-matching logic to run on the client
 * against cached data.
 */
public final class ClientCacheRecipePopulator {

    private ClientCacheRecipePopulator() {
    }

    /**
     * Populates a StackedItemContents finder from the client's local inventory cache.
     *
     * @param finder The StackedItemContents to populate
     * @return Number of item entries added
     */
    public static int populateFromClientCache(StackedItemContents finder) {
        // Returns 0 on any dist other than the client. The dist check runs before the call below,
        // so the client-only cache classes are reached only on the client.
        if (!isClient()) {
            return 0;
        }
        return populateFromClientCacheImpl(finder);
    }

    private static int populateFromClientCacheImpl(StackedItemContents finder) {
        try {
            ClientInventoryCache cache = IxveRenClient.getInventoryCache();
            // A missing or empty cache adds nothing and is not an error.
            if (cache == null || cache.isEmpty()) {
                return 0;
            }

            int added = 0;
            for (Map.Entry<ResourceLocation, InventorySyncPacket.ClientItemData> entry : cache.getItems().entrySet()) {
                ResourceLocation itemId = entry.getKey();
                int count = entry.getValue().count();
                // Non-positive counts are skipped, since an ItemStack of count 0 would be empty.
                if (count <= 0) {
                    continue;
                }

                Item item = RegistryHelper.getItem(itemId);
                // Ids with no registered item, or that resolve to air, are skipped.
                if (item == null || item == Items.AIR) {
                    continue;
                }

                // The whole cached count goes in as one stack, counted whole rather than up to
                // its max stack size.
                finder.accountStack(new ItemStack(item, count), count);
                added++;
            }

            if (added > 0) {
                IxveRenMod.LOGGER.debug("ClientCacheRecipePopulator: added {} item types from client cache", added);
            }

            return added;
        } catch (Exception e) {
            IxveRenMod.LOGGER.debug("ClientCacheRecipePopulator: failed to access client cache", e);
            return 0;
        }
    }

    /**
     * Check if we're on the client side.
     */
    private static boolean isClient() {
        return FMLEnvironment.dist == Dist.CLIENT;
    }
}
