// Stand-in for Minecraft (recipe book widget), not the real Minecraft.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.inventory.RecipeBookMenu;

/** The recipe book itself is not modelled; it stays closed. */
public class RecipeBookComponent<T extends RecipeBookMenu> {
}
