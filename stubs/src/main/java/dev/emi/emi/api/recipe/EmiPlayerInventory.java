// Stand-in for EMI (player inventory view), not the real EMI.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.Item;

/** The stacks a recipe may draw from, summed per item. */
public class EmiPlayerInventory {
    private final Map<Item, Long> counts = new HashMap<>();

    public EmiPlayerInventory(List<EmiStack> stacks) {
        for (EmiStack stack : stacks) {
            if (!stack.isEmpty()) {
                counts.merge(stack.getItemStack().getItem(), stack.getAmount(), Long::sum);
            }
        }
    }

    public long getCount(Item item) {
        return counts.getOrDefault(item, 0L);
    }

    /** Whether every input can be taken `times` times, each input using the first alternative still in stock. */
    public boolean canCraft(EmiRecipe recipe, long times) {
        Map<Item, Long> left = new HashMap<>(counts);
        for (EmiIngredient input : recipe.getInputs()) {
            if (input.isEmpty()) {
                continue;
            }
            long need = Math.max(1, input.getAmount()) * times;
            boolean found = false;
            for (EmiStack option : input.getEmiStacks()) {
                Item item = option.getItemStack().getItem();
                long have = left.getOrDefault(item, 0L);
                if (have >= need) {
                    left.put(item, have - need);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
