// Stand-in for EMI (plugin registry), not the real EMI.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Declares only these two registrations; EMI's registry has many more.
 */
public interface EmiRegistry {
    <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler);

    <T extends Screen> void addExclusionArea(Class<T> clazz, EmiExclusionArea<T> area);
}
