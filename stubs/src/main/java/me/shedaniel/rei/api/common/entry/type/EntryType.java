// Stand-in for REI (entry type), not the real REI.
package me.shedaniel.rei.api.common.entry.type;

import net.minecraft.resources.ResourceLocation;

public record EntryType<T>(ResourceLocation id) {
}
