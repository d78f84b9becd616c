// Stand-in for JEI (recipe type), not the real JEI.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.ResourceLocation;

/** A recipe type, identified by its uid (an interface in JEI). */
public record IRecipeType<T>(ResourceLocation uid) {
}
