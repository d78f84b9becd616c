// Stand-in for JEI (recipe slots view), not the real JEI.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
