// Stand-in for Minecraft (a recipe's ingredients in grid order), not the real Minecraft.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
}
