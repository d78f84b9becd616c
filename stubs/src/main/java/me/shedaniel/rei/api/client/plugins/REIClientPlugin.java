// Stand-in for REI (client plugin), not the real REI.
package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.client.registry.transfer.TransferHandlerRegistry;

public interface REIClientPlugin {
    default void registerTransferHandlers(TransferHandlerRegistry registry) {
    }

    default void registerExclusionZones(ExclusionZones zones) {
    }
}
