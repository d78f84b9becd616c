// Stand-in for JEI (transfer error), not the real JEI.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
}
