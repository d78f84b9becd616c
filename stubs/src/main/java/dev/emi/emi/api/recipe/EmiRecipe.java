// Stand-in for EMI (recipe), not the real EMI.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    List<EmiIngredient> getInputs();

    @Nullable
    ResourceLocation getId();
}
