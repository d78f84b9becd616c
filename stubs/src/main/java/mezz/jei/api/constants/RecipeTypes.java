// Stand-in for JEI (vanilla recipe types), not the real JEI.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    public static final IRecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            new IRecipeType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "crafting"));

    private RecipeTypes() {
    }
}
