/*
 * Hooks into ModMenu so its configure button opens the screen that
 * ConfigScreenBuilder.buildConfigScreen builds.
 */
package com.ixveren.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * ModMenu integration for in-game configuration
 */
public class ModMenuIntegration implements ModMenuApi {
    
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // ModMenu calls this reference later, passing the parent screen to return to.
        return ConfigScreenBuilder::buildConfigScreen;
    }
}
