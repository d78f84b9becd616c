// Stand-in for REI (display), not the real REI.
package me.shedaniel.rei.api.common.display;

import java.util.List;
import java.util.Optional;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import net.minecraft.resources.ResourceLocation;

/**
 * Has no getOutputEntries, which REI's Display declares.
 */
public interface Display {
    CategoryIdentifier<?> getCategoryIdentifier();

    List<EntryIngredient> getRequiredEntries();

    List<EntryIngredient> getInputEntries();

    Optional<ResourceLocation> getDisplayLocation();
}
