// Stand-in for Minecraft (furnace recipe), not the real Minecraft.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public record SmeltingRecipe(Ingredient input, ItemStack result) implements Recipe<Container> {
    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(List.of(input));
    }
}
