// Stand-in for Minecraft (menu with a crafting grid), not the real Minecraft.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public abstract class AbstractCraftingMenu extends RecipeBookMenu {
    protected final CraftingContainer craftSlots;
    protected final Container resultSlots = new SimpleContainer(1);

    public AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height) {
        super(menuType, containerId);
        craftSlots = new TransientCraftingContainer(this, width, height);
    }

    /** The grid's items, which the count of the player's inventory leaves out. */
    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            contents.accountStack(craftSlots.getItem(i));
        }
    }

    /**
     * The recipe book's placement: nothing when the recipe book's count does not cover one craft.
     * Else the grid goes back to the inventory, then each ingredient takes one
     * matching item from slots 0-35 into grid slot i, once (or, with craftAll, as long as every
     * ingredient can be matched again). A round that cannot be completed is undone. One exit only.
     * The host's players play in survival, so creative mode changes nothing here.
     */
    public RecipeBookMenu.PostPlaceAction handlePlacement(boolean craftAll, boolean creative, RecipeHolder<?> recipe, ServerLevel level, Inventory playerInventory) {
        boolean placing = canCraft(recipe, playerInventory);
        for (int i = 0; i < craftSlots.getContainerSize() && placing; i++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !playerInventory.add(stack)) {
                craftSlots.setItem(i, stack);
                placing = false;
            }
        }
        if (placing && recipe.value() instanceof CraftingRecipe crafting) {
            List<Ingredient> ingredients = crafting.placementInfo().ingredients();
            int rounds = 0;
            while (rounds < (craftAll ? 64 : 1) && placeRound(ingredients, playerInventory)) {
                rounds++;
            }
        }
        return RecipeBookMenu.PostPlaceAction.NOTHING;
    }

    private boolean placeRound(List<Ingredient> ingredients, Inventory inventory) {
        if (ingredients.size() > craftSlots.getContainerSize()) {
            return false;
        }
        List<ItemStack> saved = new ArrayList<>();
        for (int i = 0; i < Inventory.INVENTORY_SIZE + craftSlots.getContainerSize(); i++) {
            saved.add((i < Inventory.INVENTORY_SIZE ? inventory.getItem(i) : craftSlots.getItem(i - Inventory.INVENTORY_SIZE)).copy());
        }
        for (int i = 0; i < ingredients.size(); i++) {
            if (ingredients.get(i).isEmpty()) {
                continue;
            }
            int from = findSlot(ingredients.get(i), craftSlots.getItem(i), inventory);
            if (from < 0) {
                for (int s = 0; s < saved.size(); s++) {
                    if (s < Inventory.INVENTORY_SIZE) {
                        inventory.setItem(s, saved.get(s));
                    } else {
                        craftSlots.setItem(s - Inventory.INVENTORY_SIZE, saved.get(s));
                    }
                }
                return false;
            }
            ItemStack one = inventory.removeItem(from, 1);
            if (craftSlots.getItem(i).isEmpty()) {
                craftSlots.setItem(i, one);
            } else {
                craftSlots.getItem(i).grow(1);
            }
        }
        return true;
    }

    /** A main-inventory slot whose item fits the ingredient and can join what the grid slot holds. */
    private static int findSlot(Ingredient ingredient, ItemStack inGrid, Inventory inventory) {
        for (int s = 0; s < Inventory.INVENTORY_SIZE; s++) {
            ItemStack stack = inventory.getItem(s);
            if (!stack.isEmpty() && ingredient.test(stack) && (inGrid.isEmpty()
                    || ItemStack.isSameItemSameComponents(inGrid, stack) && inGrid.getCount() < inGrid.getMaxStackSize())) {
                return s;
            }
        }
        return -1;
    }
}
