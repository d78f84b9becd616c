// Stand-in for JEI (transfer registration), not the real JEI.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * One of JEI's several addRecipeTransferHandler overloads exists here.
 */
public interface IRecipeTransferRegistration {
    IRecipeTransferHandlerHelper getTransferHelper();

    <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler,
                                                                       IRecipeType<R> recipeType);
}
