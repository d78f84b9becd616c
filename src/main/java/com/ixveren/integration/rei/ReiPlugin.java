package com.ixveren.integration.rei;

import com.ixveren.IxveRenMod;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.client.registry.transfer.TransferHandlerRegistry;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;

/**
 * REI (Roughly Enough Items) integration plugin for IxveRen.
 * Registers a REI transfer handler so the + button can use items from
 * nearby inventories, and an exclusion zone for the inventory panel.
 */
@REIPluginClient
public class ReiPlugin implements REIClientPlugin {

    @Override
    public void registerTransferHandlers(TransferHandlerRegistry registry) {
        // The handler itself decides per display whether it applies. Anything it rejects goes on
        // to the other registered handlers.
        registry.register(new ReiTransferHandler());
        IxveRenMod.LOGGER.debug("Registered REI transfer handler for nearby inventory support");
    }

    @Override
    public void registerExclusionZones(ExclusionZones zones) {
        // Registered only for crafting-table screens, where the inventory panel is shown.
        zones.register(CraftingScreen.class, new ReiExclusionZoneProvider());
        IxveRenMod.LOGGER.debug("Registered REI exclusion zone for inventory panel");
    }
}
