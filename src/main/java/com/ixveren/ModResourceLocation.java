/*
 * Builds a ResourceLocation from a namespace and path through
 * ResourceLocation.fromNamespaceAndPath.
 */
package com.ixveren;

import net.minecraft.resources.ResourceLocation;

/**
 * Centralized ResourceLocation factory.
 */
public final class ModResourceLocation {
	private ModResourceLocation() {}

	public static ResourceLocation of(String namespace, String path) {
		return ResourceLocation.fromNamespaceAndPath(namespace, path);
	}
}
