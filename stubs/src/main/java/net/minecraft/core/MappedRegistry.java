// Stand-in for Minecraft (registry backed by maps), not the real Minecraft.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    /**
     * A repeated id or value silently overwrites the entry here, whereas Minecraft's registry
     * throws on duplicates.
     */
    public T register(ResourceLocation id, T value) {
        byId.put(id, new Holder.Reference<>(value));
        keys.put(value, id);
        return value;
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byId.get(keys.get(value));
        return ref != null ? ref : new Holder.Reference<>(value);
    }
}
