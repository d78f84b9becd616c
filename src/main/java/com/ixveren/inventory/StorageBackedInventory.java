package com.ixveren.inventory;

import com.ixveren.IxveRenMod;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Thin Inventory wrapper around a read-only Fabric Storage<ItemVariant> snapshot.
 * This provides a minimal Inventory API backed by Fabric ItemVariant entries.
 */
public class StorageBackedInventory implements class_1263 {
    private final List<class_1799> stacks = new ArrayList<>();

    public StorageBackedInventory(Storage<ItemVariant> storage) {
        // Read-only snapshot: collect ItemVariant -> ItemStack preserving attributes (NBT/components)
        try (Transaction tx = Transaction.openOuter()) {
            for (StorageView<ItemVariant> view : storage) {
                // Blank or zero-amount views are skipped, so every slot holds a non-empty amount.
                if (view.isResourceBlank() || view.getAmount() <= 0) continue;
                ItemVariant var = view.getResource();
                // preserve full stack attributes (components/NBT)
                long remaining = view.getAmount();
                // One view is split into several slots of at most max each. For example, 130 with
                // max 64 gives 64, 64 and 2.
                int max = var.toStack().method_7914();
                while (remaining > 0) {
                    // The cast cannot overflow because the value is capped at an int max.
                    int take = (int) Math.min(remaining, max);
                    stacks.add(var.toStack(take));
                    remaining -= take;
                }
            }
            // do not modify the underlying storage; just drop the transaction view
            tx.abort();
        }
        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("StorageBackedInventory: wrapped Fabric storage with {} slots", stacks.size());
        }
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public boolean method_5442() { return stacks.isEmpty(); }

    @Override
    public class_1799 method_5438(int slot) { if (slot < 0 || slot >= stacks.size()) return class_1799.field_8037; return stacks.get(slot); }

    /**
     * Removal never changes the snapshot.
     */
    @Override
    public class_1799 method_5434(int slot, int amount) { return class_1799.field_8037; }

    @Override
    public class_1799 method_5441(int slot) { return class_1799.field_8037; }

    @Override
    public void method_5447(int slot, class_1799 stack) { /* read-only */ }

    @Override
    public void method_5431() { /* no-op */ }

    @Override
    public boolean method_5443(class_1657 player) { return false; }

    @Override
    public void method_5448() { /* no-op */ }
}
