// Stand-in for EMI (recipe handler), not the real EMI.
package dev.emi.emi.api.recipe.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface EmiRecipeHandler<T extends AbstractContainerMenu> {
    boolean supportsRecipe(EmiRecipe recipe);

    EmiPlayerInventory getInventory(AbstractContainerScreen<T> screen);

    boolean craft(EmiRecipe recipe, EmiCraftContext<T> context);
}
