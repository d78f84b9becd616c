// Stand-in for Minecraft (menu the recipe book fills), not the real Minecraft.
package net.minecraft.world.inventory;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    public RecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    public enum PostPlaceAction {
        NOTHING, PLACE_GHOST_RECIPE
    }
}
