// Stand-in for REI (built-in categories), not the real REI.
package me.shedaniel.rei.plugin.common;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.ResourceLocation;

public interface BuiltinPlugin {
    CategoryIdentifier<? extends Display> CRAFTING =
            new CategoryIdentifier<>(ResourceLocation.fromNamespaceAndPath("minecraft", "plugins/crafting"));
}
