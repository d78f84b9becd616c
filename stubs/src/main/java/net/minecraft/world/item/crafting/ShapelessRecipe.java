// Stand-in for Minecraft (shapeless crafting recipe), not the real Minecraft.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) implements CraftingRecipe {
    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(ingredients);
    }
}
