// Stand-in for Minecraft (menu the recipe book fills), not the real Minecraft.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.crafting.RecipeHolder;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    public RecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    /** What the menu adds to the count of the player's inventory. */
    public abstract void fillCraftSlotsStackedContents(StackedItemContents contents);

    /** Counts the player's inventory first, then what the menu adds, and tells whether that covers one craft. */
    public boolean canCraft(RecipeHolder<?> recipe, Inventory inventory) {
        StackedItemContents contents = new StackedItemContents();
        inventory.fillStackedContents(contents);
        fillCraftSlotsStackedContents(contents);
        return contents.covers(recipe.value().placementInfo().ingredients());
    }

    public enum PostPlaceAction {
        NOTHING, PLACE_GHOST_RECIPE
    }
}
