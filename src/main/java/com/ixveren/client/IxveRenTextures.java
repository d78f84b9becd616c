/*
 * Holds two constant texture locations in the ixveren namespace, a cyan wireless icon for the
 * enabled state and a red one for the disabled state.
 */
package com.ixveren.client;

import com.ixveren.ModResourceLocation;

import net.minecraft.resources.ResourceLocation;

public final class IxveRenTextures {
	
	public static final ResourceLocation WIFI_ENABLED = ModResourceLocation.of("ixveren", "textures/gui/wireless-128-cyan.png");
	public static final ResourceLocation WIFI_DISABLED = ModResourceLocation.of("ixveren", "textures/gui/wireless-128-red.png");
	
	/**
	 * The private constructor keeps this constants holder from being instantiated.
	 */
	private IxveRenTextures() {}
}
