// Stand-in for Minecraft (item counts for the recipe book), not the real Minecraft.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StackedItemContents {
    private final Map<Item, Integer> counts = new HashMap<>();

    public void accountStack(ItemStack stack) {
        if (!stack.isEmpty()) {
            counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
    }

    public int getCount(Item item) {
        return counts.getOrDefault(item, 0);
    }

    public void clear() {
        counts.clear();
    }
}
