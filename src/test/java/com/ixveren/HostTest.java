package com.ixveren;

import com.ixveren.client.IxveRenClient;
import com.ixveren.config.ModConfig;

import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Path;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Network;

/**
 * Base of the tests that play the mod through the stand-in host: the mod is loaded once per JVM,
 * and each test gets a fresh world with the player standing at (0.5, 64, 0.5).
 */
abstract class HostTest {
	protected static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);

	protected Host host;

	@TempDir
	protected Path worldDir;

	@BeforeEach
	void startWorld() {
		host = Host.get();
		host.startServer(worldDir);
		host.join("Player", SPAWN);
	}

	@AfterEach
	void stopWorld() {
		if (host.server != null) {
			host.stopServer();
		}
		Network.SENT.clear();
		BufferUploader.DRAWN.clear();
		IxveRenClient.clearInventoryStateCache();
		ModConfig config = IxveRenMod.getConfig();
		ModConfig defaults = new ModConfig();
		config.modEnabled = defaults.modEnabled;
		config.enableDebugLogging = defaults.enableDebugLogging;
		config.scanning = defaults.scanning;
		config.ui = defaults.ui;
		config.features = defaults.features;
		config.overlay = defaults.overlay;
	}

	protected static ModConfig config() {
		return IxveRenMod.getConfig();
	}

	/** How many payloads of a type the server has sent to the local player so far. */
	protected long sent(net.minecraft.resources.ResourceLocation type) {
		return Network.SENT.getOrDefault(host.player.getUUID(), java.util.List.of()).stream().filter(type::equals).count();
	}
}
