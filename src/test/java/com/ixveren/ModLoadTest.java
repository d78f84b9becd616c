/*
 * Checks the state after the host loads the mod as NeoForge does: the config file on disk, the
 * scanner and the state manager, the payload registrations, the toggle key mapping, the config
 * screen extension point, and the mixins applied to CraftingMenu.
 */
package com.ixveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixveren.crafting.GridSlotSourceHolder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.inventory.CraftingMenu;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

import standin.Network;

/** Job 1: the host loads the mod as NeoForge does. */
class ModLoadTest extends HostTest {
	@Test
	void loadsConfigPayloadsKeyScreenStateManagerAndMixins() {
		assertTrue(Files.exists(Path.of("config", "ixveren.json")), "config written on first load");
		assertNotNull(IxveRenMod.getInventoryScanner());
		// Exactly five payload types must be registered, so adding or removing a payload means
		// changing this number.
		assertEquals(5, Network.registeredTypes());
		assertTrue(host.keyMappings.stream().map(KeyMapping::getName).anyMatch("key.ixveren.toggle_inventory"::equals));
		assertNotNull(ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class));
		assertNotNull(IxveRenMod.getInventoryStateManager());
		// CraftingMenu declares no such interface in its own source, so this is true only if a
		// mixin added GridSlotSourceHolder when the class was loaded.
		assertTrue(GridSlotSourceHolder.class.isAssignableFrom(CraftingMenu.class), "mixins woven");
	}
}
