// Stand-in for REI (vanilla entry types), not the real REI.
package me.shedaniel.rei.api.common.entry.type;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class VanillaEntryTypes {
    public static final EntryType<ItemStack> ITEM = new EntryType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "item"));

    private VanillaEntryTypes() {
    }
}
