// Stand-in for REI (category id), not the real REI.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.resources.ResourceLocation;

/** Equal when the ids are equal (an interface in REI). */
public record CategoryIdentifier<D extends Display>(ResourceLocation id) {
}
