// Stand-in for EMI (vanilla categories), not the real EMI.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory CRAFTING =
            new EmiRecipeCategory(ResourceLocation.fromNamespaceAndPath("minecraft", "crafting"));

    private VanillaEmiRecipeCategories() {
    }
}
