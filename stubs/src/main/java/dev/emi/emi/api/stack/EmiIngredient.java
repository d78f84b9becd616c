// Stand-in for EMI (ingredient), not the real EMI.
package dev.emi.emi.api.stack;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface EmiIngredient {
    boolean isEmpty();

    List<EmiStack> getEmiStacks();

    long getAmount();

    /** One unit of any of the ingredient's items. */
    static EmiIngredient of(Ingredient ingredient) {
        List<EmiStack> options = ingredient.items().map(item -> EmiStack.of(new ItemStack(item))).toList();
        return new EmiIngredient() {
            public boolean isEmpty() {
                return options.isEmpty();
            }

            public List<EmiStack> getEmiStacks() {
                return options;
            }

            public long getAmount() {
                return 1;
            }
        };
    }
}
