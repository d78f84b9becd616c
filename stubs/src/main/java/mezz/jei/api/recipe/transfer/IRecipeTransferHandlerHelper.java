// Stand-in for JEI (transfer helper), not the real JEI.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferHandlerHelper {
    IRecipeTransferError createInternalError();
}
