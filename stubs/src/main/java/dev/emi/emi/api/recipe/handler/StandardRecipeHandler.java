// Stand-in for EMI (slot-based recipe handler), not the real EMI.
package dev.emi.emi.api.recipe.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiStack;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public interface StandardRecipeHandler<T extends AbstractContainerMenu> extends EmiRecipeHandler<T> {
    List<Slot> getInputSources(T handler);

    List<Slot> getCraftingSlots(T handler);

    @Nullable
    default Slot getOutputSlot(T handler) {
        return null;
    }

    @Override
    default EmiPlayerInventory getInventory(AbstractContainerScreen<T> screen) {
        return new EmiPlayerInventory(getInputSources(screen.getMenu()).stream()
                .map(slot -> EmiStack.of(slot.getItem())).toList());
    }

    /** Moving items is left out here: the craft succeeds when the context's inventory covers every input. */
    @Override
    default boolean craft(EmiRecipe recipe, EmiCraftContext<T> context) {
        return context.getInventory().canCraft(recipe, context.getAmount());
    }
}
