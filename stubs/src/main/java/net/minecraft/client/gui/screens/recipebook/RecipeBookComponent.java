// Stand-in for Minecraft (recipe book widget), not the real Minecraft.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.crafting.RecipeHolder;

/** The recipe book is not drawn; it only marks which recipes the player can craft. */
public class RecipeBookComponent<T extends RecipeBookMenu> {
    private final T menu;
    private final Inventory inventory;

    public RecipeBookComponent(T menu, Inventory inventory) {
        this.menu = menu;
        this.inventory = inventory;
    }

    public boolean isCraftable(RecipeHolder<?> recipe) {
        return menu.canCraft(recipe, inventory);
    }
}
