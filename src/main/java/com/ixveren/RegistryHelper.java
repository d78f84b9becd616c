package com.ixveren;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Centralized registry lookup helpers.
 * Returns null when the id is not registered.
 */
public final class RegistryHelper {
	private RegistryHelper() {}

	@Nullable
	public static Item getItem(ResourceLocation itemId) {
		// An unregistered id gives null rather than a default item, so callers must check the
		// result.
		return BuiltInRegistries.ITEM.get(itemId)
			.map(Holder.Reference::value)
			.orElse(null);
	}
}
