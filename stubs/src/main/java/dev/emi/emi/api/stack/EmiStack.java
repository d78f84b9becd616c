// Stand-in for EMI (stack), not the real EMI.
package dev.emi.emi.api.stack;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public abstract class EmiStack implements EmiIngredient {
    public static EmiStack of(ItemStack stack) {
        return new ItemEmiStack(stack.getItem(), stack.isEmpty() ? 0 : stack.getCount());
    }

    public static EmiStack of(ItemLike item, long amount) {
        return new ItemEmiStack(new ItemStack(item).getItem(), amount);
    }

    public abstract ItemStack getItemStack();

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    private static final class ItemEmiStack extends EmiStack {
        private final Item item;
        private final long amount;

        private ItemEmiStack(Item item, long amount) {
            this.item = item;
            this.amount = amount;
        }

        @Override
        public ItemStack getItemStack() {
            // This stub rebuilds the stack from the item and amount alone, so any components on
            // the stack given to of are dropped, unlike EMI, whose item stacks keep them.
            return amount <= 0 ? ItemStack.EMPTY : new ItemStack(item, (int) Math.min(amount, Integer.MAX_VALUE));
        }

        @Override
        public long getAmount() {
            return amount;
        }

        @Override
        public boolean isEmpty() {
            return amount <= 0 || getItemStack().isEmpty();
        }

        @Override
        public String toString() {
            return amount + " " + item;
        }
    }
}
