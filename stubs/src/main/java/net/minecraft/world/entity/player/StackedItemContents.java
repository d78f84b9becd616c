// Stand-in for Minecraft (item counts for the recipe book), not the real Minecraft.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class StackedItemContents {
    private final Map<Item, Integer> counts = new HashMap<>();

    /** Counts a stack up to its max stack size. */
    public void accountStack(ItemStack stack) {
        accountStack(stack, stack.getMaxStackSize());
    }

    public void accountStack(ItemStack stack, int maxStackSize) {
        if (!stack.isEmpty()) {
            counts.merge(stack.getItem(), Math.min(maxStackSize, stack.getCount()), Integer::sum);
        }
    }

    /** Whether each ingredient can have one counted item of its own, matched greedily in order. */
    public boolean covers(List<Ingredient> ingredients) {
        Map<Item, Integer> left = new HashMap<>(counts);
        for (Ingredient ingredient : ingredients) {
            if (ingredient.isEmpty()) {
                continue;
            }
            Item match = left.keySet().stream()
                .filter(item -> left.get(item) > 0 && ingredient.test(new ItemStack(item))).findFirst().orElse(null);
            if (match == null) {
                return false;
            }
            left.merge(match, -1, Integer::sum);
        }
        return true;
    }
}
