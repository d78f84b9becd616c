package com.ixveren.integration.jei;

import com.ixveren.IxveRenMod;
import com.ixveren.ModResourceLocation;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.resources.ResourceLocation;

/**
 * JEI integration plugin for IxveRen.
 * Registers a JEI transfer handler so crafting recipes can use items from
 * nearby inventories, and an exclusion area for the inventory panel.
 */
@JeiPlugin
public class IxveRenJeiPlugin implements IModPlugin {

    /**
     * JEI identifies each plugin by this id, so it must stay unique and unchanged between runs.
     */
    private static final ResourceLocation PLUGIN_UID =
            ModResourceLocation.of("ixveren", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Registered only for the vanilla crafting recipe type. The JEI helper is passed in
        // because the handler builds its error results through it.
        registration.addRecipeTransferHandler(
                new JeiTransferHandler(registration.getTransferHelper()),
                RecipeTypes.CRAFTING);
        IxveRenMod.LOGGER.debug("Registered JEI transfer handler for nearby inventory support");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Register exclusion area so JEI doesn't draw over our inventory panel
        registration.addGuiContainerHandler(CraftingScreen.class, new JeiExclusionAreaHandler());
        IxveRenMod.LOGGER.debug("Registered JEI exclusion area for inventory panel");
    }
}
