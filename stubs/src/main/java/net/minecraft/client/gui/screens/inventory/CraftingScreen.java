// Stand-in for Minecraft (crafting table screen), not the real Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

/**
 * Uses a recipe book that, unlike Minecraft's, draws nothing.
 */
public class CraftingScreen extends AbstractRecipeBookScreen<CraftingMenu> {
    public CraftingScreen(CraftingMenu menu, Inventory playerInventory, Component title) {
        super(menu, new RecipeBookComponent<>(menu, playerInventory), playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
    }
}
