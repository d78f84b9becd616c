// Stand-in for Minecraft (registry), not the real Minecraft.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    Optional<Holder.Reference<T>> get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Holder<T> wrapAsHolder(T value);
}
