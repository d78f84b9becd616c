package com.ixveren.integration.emi;

import com.ixveren.IxveRenMod;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.world.inventory.MenuType;

/**
 * EMI plugin entry point for IxveRen integration.
 * Discovered automatically via {@link EmiEntrypoint} annotation.
 * Nearby inventory items are integrated into EMI's recipe handler
 * evaluation via {@link IxveRenRecipeHandler#getInventory}.
 */
@EmiEntrypoint
public class IxveRenEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        // Must come before the reorder below, which assumes this handler is the last entry in the
        // list.
        registry.addRecipeHandler(MenuType.CRAFTING, new IxveRenRecipeHandler());

        // Reorder EMI's recipe handlers so ours is first for CraftingMenu,
        // so that its getInventory() provides cache items.
        try {
            // Reaches into EMI's internal registry by reflection. If the class or field is absent,
            // the exception is logged and the handler stays registered but not first.
            Class<?> fillerClass = Class.forName("dev.emi.emi.registry.EmiRecipeFiller");
            Field handlersField = fillerClass.getDeclaredField("handlers");
            handlersField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Object, List<EmiRecipeHandler<?>>> handlersMap =
                (Map<Object, List<EmiRecipeHandler<?>>>) handlersField.get(null);
            List<EmiRecipeHandler<?>> list = handlersMap.get(MenuType.CRAFTING);
            // With a single entry, ours is already first.
            if (list != null && list.size() > 1) {
                // Remove ours (last added) and insert at front
                EmiRecipeHandler<?> ours = list.remove(list.size() - 1);
                list.add(0, ours);
            }
        } catch (Exception e) {
            IxveRenMod.LOGGER.warn(
                "Could not reorder EMI recipe handlers; nearby items may not show as available", e);
        }

        registry.addExclusionArea(CraftingScreen.class, new IxveRenEmiExclusionArea());

        IxveRenMod.LOGGER.info("Registered EMI integration: recipe handler and exclusion area");
    }
}
