// Stand-in for Minecraft (registry keys), not the real Minecraft.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/**
 * Has only RECIPE of Minecraft's registry keys.
 */
public final class Registries {
    public static final ResourceKey<Registry<Recipe<?>>> RECIPE =
        ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "recipe"));

    private Registries() {
    }
}
