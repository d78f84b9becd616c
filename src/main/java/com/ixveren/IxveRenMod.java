/*
 * Wires the mod into NeoForge and holds the server-side state that other classes reach through
 * static getters. The constructor attaches setup and payload listeners to the mod bus, subscribes
 * this instance to game events and, on a client, starts the client code. Common setup defers
 * initMod, which loads the config, creates the scanner and calls NetworkHandler.register, and it
 * also registers the periodic tick handler. The state manager exists only between server start and
 * stopping. Login scans and sends overlay states, logout clears per-player scan and crafting data,
 * and block placement pushes one overlay state to nearby players.
 */
package com.ixveren;

import com.ixveren.client.IxveRenClient;
import com.ixveren.config.ModConfig;
import com.ixveren.crafting.CraftingSessionManager;
import com.ixveren.inventory.InventoryLookup;
import com.ixveren.inventory.InventoryScanner;
import com.ixveren.inventory.InventoryStateManager;
import com.ixveren.inventory.InventoryToggleHandler;
import com.ixveren.network.InventoryStateSyncPacket;
import com.ixveren.network.InventorySyncPacket;
import com.ixveren.network.InventoryToggleRequestPacket;
import com.ixveren.network.NetworkHandler;
import com.ixveren.network.RemoteCraftFillRequestPacket;
import com.ixveren.network.StateResyncRequestPacket;
import com.ixveren.network.StateSyncHelper;

import java.util.Map;

import javax.annotation.Nullable;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main mod class for IxveRen.
 *
 * Server-side initialization: config, scanner, inventory state manager, and networking.
 * Client-side initialization is delegated to {@link IxveRenClient}.
 */
@Mod(IxveRenMod.MOD_ID)
public class IxveRenMod {
	/**
	 * Also names the logger and the registrar namespace, so applyDebugLogLevel changes the level
	 * of this same logger.
	 */
	public static final String MOD_ID = "ixveren";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Stays null until the deferred initMod runs, which is why the resync, placement and tick
	 * paths check for null before reading it.
	 */
	private static ModConfig config;
	private static InventoryScanner inventoryScanner;
	/**
	 * Set on server start and nulled on stopping, so getInventoryStateManager returns null outside
	 * a running server.
	 */
	private static InventoryStateManager inventoryStateManager;

	public IxveRenMod(IEventBus modBus) {
		modBus.addListener(this::onCommonSetup);
		modBus.addListener(this::onRegisterPayloadHandlers);

		NeoForge.EVENT_BUS.register(this);

		// Client classes are touched only on the client distribution.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			IxveRenClient.initClient(modBus);
			IxveRenClient.registerConfigScreen();
		}
	}

	private void onCommonSetup(final FMLCommonSetupEvent event) {
		// initMod is deferred, but the tick handler is registered right away; its ticks return
		// early while getConfig is still null.
		event.enqueueWork(this::initMod);
		new ServerTickHandler().register();
	}

	private void onRegisterPayloadHandlers(final RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar(MOD_ID);

		registrar.playToClient(
			InventorySyncPacket.PAYLOAD_TYPE,
			InventorySyncPacket.STREAM_CODEC,
			(payload, context) -> {
				// The payload is decoded at once and only the cache update is deferred, so the
				// queued task captures plain values rather than the buffer.
				var data = InventorySyncPacket.readFromBuf(payload.buf());
				context.enqueueWork(() -> {
					IxveRenClient.getInventoryCache().updateData(data);
					LOGGER.debug("Client received inventory sync: {} items", data.items().size());
				});
			}
		);

		registrar.playToClient(
			InventoryStateSyncPacket.PAYLOAD_TYPE,
			InventoryStateSyncPacket.STREAM_CODEC,
			(payload, context) -> {
				var states = InventoryStateSyncPacket.readFromBuf(payload.buf());
				context.enqueueWork(() -> {
					IxveRenClient.getInventoryStateCache().putAll(states);
					LOGGER.debug("Client received state sync: {} states", states.size());
				});
			}
		);

		registrar.playToServer(
			InventoryToggleRequestPacket.PAYLOAD_TYPE,
			InventoryToggleRequestPacket.STREAM_CODEC,
			(payload, context) -> {
				// Server-bound handlers read their fields before enqueueing, so the deferred work
				// receives decoded values and the sending player.
				BlockPos pos = payload.buf().readBlockPos();
				ServerPlayer player = (ServerPlayer) context.player();
				context.enqueueWork(() -> InventoryToggleHandler.performToggle(player, pos));
			}
		);

		registrar.playToServer(
			StateResyncRequestPacket.PAYLOAD_TYPE,
			StateResyncRequestPacket.STREAM_CODEC,
			(payload, context) -> {
				ServerPlayer player = (ServerPlayer) context.player();
				context.enqueueWork(() -> {
					// Does nothing while config is missing or the mod is off. Otherwise it rescans
					// first so that buildStateMap sees fresh results, and it sends nothing when
					// the map is empty.
					if (config == null || !config.isModEnabled()) return;
					getInventoryScanner().scanInventories(player);
					Map<BlockPos, Boolean> states = StateSyncHelper.buildStateMap(player);
					if (!states.isEmpty()) {
						InventoryStateSyncPacket.sendBulkToClient(player, states);
					}
				});
			}
		);

		registrar.playToServer(
			RemoteCraftFillRequestPacket.PAYLOAD_TYPE,
			RemoteCraftFillRequestPacket.STREAM_CODEC,
			(payload, context) -> {
				var buf = payload.buf();
				// The read order (resource location, boolean, varint) must match the order in
				// which the sender wrote the fields.
				ResourceLocation recipeId = buf.readResourceLocation();
				boolean craftAll = buf.readBoolean();
				int containerId = buf.readVarInt();
				ServerPlayer player = (ServerPlayer) context.player();
				context.enqueueWork(() ->
					RemoteCraftFillRequestPacket.handleCraftFillRequest(player, recipeId, craftAll, containerId));
			}
		);
	}

	@SubscribeEvent
	public void onServerStarted(ServerStartedEvent event) {
		// One manager per server, taken from the overworld whatever the dimension of later
		// lookups.
		inventoryStateManager = InventoryStateManager.getOrCreate(event.getServer().overworld());
		LOGGER.info("Inventory state manager initialized for world");
	}

	@SubscribeEvent
	public void onServerStopping(ServerStoppingEvent event) {
		inventoryStateManager = null;
		LOGGER.info("Inventory state manager cleared");
	}

	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer serverPlayer) {
			onPlayerJoin(serverPlayer);
		}
	}

	@SubscribeEvent
	public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer serverPlayer) {
			onPlayerDisconnect(serverPlayer);
		}
	}

	@SubscribeEvent
	public void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
		// Blocks without a block entity give null here and are ignored.
		BlockEntity blockEntity = event.getLevel().getBlockEntity(event.getPos());
		if (blockEntity != null) onBlockEntityPlaced(blockEntity);
	}

	private void initMod() {
		LOGGER.info("Initializing IxveRen...");

		// Registration has to come before getConfigHolder, and this runs once per setup.
		AutoConfig.register(ModConfig.class, GsonConfigSerializer::new);
		config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
		// When debug logging is off, the log level is left as it is rather than forced to INFO.
		if (config.isEnableDebugLogging()) {
			applyDebugLogLevel(true);
			LOGGER.info("Debug logging enabled via config");
		}

		inventoryScanner = new InventoryScanner();

		NetworkHandler.register();

		LOGGER.info("IxveRen initialized successfully!");
	}

	private void onPlayerJoin(ServerPlayer player) {
		// Relies on initMod having created the scanner. The scan runs before buildOverlayStateMap
		// so that the map reflects current results, and an empty map sends no packet.
		inventoryScanner.scanInventories(player);
		Map<BlockPos, Boolean> states = StateSyncHelper.buildOverlayStateMap(player);
		if (!states.isEmpty()) {
			InventoryStateSyncPacket.sendBulkToClient(player, states);
		}
		LOGGER.debug("Initial inventory scan for player: {}", player.getName().getString());
	}

	/**
	 * Clears per-player data by UUID so that a later login starts without stale scan or
	 * crafting-grid data.
	 */
	private void onPlayerDisconnect(ServerPlayer player) {
		inventoryScanner.clearPlayerData(player);
		CraftingSessionManager.unregister(player.getUUID());
		CraftingSessionManager.clearGridSlotSources(player.getUUID());
		LOGGER.debug("Cleared inventory data for player: {}", player.getName().getString());
	}

	@Nullable
	public static ModConfig getConfig() {
		return config;
	}

	public static InventoryScanner getInventoryScanner() {
		return inventoryScanner;
	}

	public static InventoryStateManager getInventoryStateManager() {
		return inventoryStateManager;
	}

	public static void applyDebugLogLevel(boolean enabled) {
		// Sets the log4j level of the logger named MOD_ID: DEBUG when enabled, INFO otherwise.
		Configurator.setLevel(MOD_ID, enabled ? Level.DEBUG : Level.INFO);
	}

	private void onBlockEntityPlaced(BlockEntity blockEntity) {
		// Client-side levels are skipped, so only the server sends overlay updates.
		if (!(blockEntity.getLevel() instanceof ServerLevel level)) return;
		if (config == null || !config.isModEnabled() || !config.isShowWorldOverlay()) return;
		// Returns early when the level has no players, since no one could receive the update.
		if (level.players().isEmpty()) return;

		// Ender chests are listed apart from Container, so they count as inventories here as well.
		boolean isInventory = blockEntity instanceof Container
			|| blockEntity instanceof EnderChestBlockEntity;
		if (!isInventory) return;
		// Utility block entities are skipped unless the config includes them.
		if (!config.isIncludeUtilityBlocks() && InventoryLookup.isUtilityBlockEntity(blockEntity)) return;

		BlockPos pos = blockEntity.getBlockPos();
		// A missing state manager is treated the same as a position that is not enabled.
		boolean enabled = inventoryStateManager != null && inventoryStateManager.isEnabled(pos);
		// Example: with a distance of 32, a player whose block position is exactly 32 blocks away
		// passes closerThan(pos, 33), while one 33 blocks away does not.
		int renderDist = config.getOverlayRenderDistance();

		for (ServerPlayer player : level.players()) {
			// closerThan is a strict less-than, so the +1 lets players at exactly the render
			// distance get the update.
			if (player.blockPosition().closerThan(pos, renderDist + 1)) {
				// Each nearby player gets a single-entry update instead of a full state map.
				InventoryStateSyncPacket.sendSingleToClient(player, pos, enabled);
			}
		}
		LOGGER.debug("Block entity placed: synced overlay state for {} (enabled={})", pos.toShortString(), enabled);
	}
}
