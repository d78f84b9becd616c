package com.ixveren;

import com.ixveren.config.ModConfig;
import com.ixveren.crafting.CraftingSessionManager;
import com.ixveren.inventory.AggregatedInventory;
import com.ixveren.inventory.InventoryScanner;
import com.ixveren.network.InventoryStateSyncPacket;
import com.ixveren.network.InventorySyncPacket;
import com.ixveren.network.StateSyncHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Handles periodic server tick events to re-scan inventories and sync to clients.
 *
 * <p>Called every tick via {@link #onServerTick}; scanning happens every
 * configured number of ticks.
 */
public final class ServerTickHandler {

	/**
	 * Ticks since the last scan; one counter is shared by all players.
	 */
	private int tickCounter = 0;

	// Track last inventory hash per player to avoid sending unchanged data
	private final Map<UUID, Integer> lastInventoryHash = new ConcurrentHashMap<>();

	// Track last state hash per player to avoid sending unchanged state maps
	private final Map<UUID, Integer> lastStateHash = new ConcurrentHashMap<>();

	/**
	 * Register this handler with NeoForge's event bus.
	 */
	public void register() {
		NeoForge.EVENT_BUS.register(this);
	}

	/**
	 * Called every server tick.
	 */
	@SubscribeEvent
	public void onServerTick(ServerTickEvent.Post event) {
		handleServerTick(event.getServer());
	}

	/**
	 * Clear sync caches when a player logs out, preventing memory leaks
	 * and ensuring fresh data is sent on next login.
	 */
	@SubscribeEvent
	public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		UUID playerId = event.getEntity().getUUID();
		// Dropping both hashes makes the next scan after login send full inventory and state data,
		// even if nothing changed.
		lastInventoryHash.remove(playerId);
		lastStateHash.remove(playerId);
	}

	/**
	 * Handles the server tick event.
	 *
	 * @param server The Minecraft server
	 */
	private void handleServerTick(MinecraftServer server) {
		ModConfig config = IxveRenMod.getConfig();
		if (config == null || !config.isModEnabled()) {
			return;
		}

		InventoryScanner scanner = IxveRenMod.getInventoryScanner();

		tickCounter++;

		// Using >= means lowering the interval below the current count triggers a scan on the next
		// tick.
		if (tickCounter >= config.getScanInterval()) {
			tickCounter = 0;

			// Scan inventories and sync to each player who has the ability to craft
			// (either has crafting or container screen open when the option is enabled)
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				boolean isCrafting = hasCraftingScreenOpen(player);
				// hasContainerScreenOpen leaves out the crafting table, so isCrafting and
				// isContainer are never both true.
				boolean isContainer = hasContainerScreenOpen(player);

				// Players with neither screen open are not scanned at all.
				if (!isCrafting && !(isContainer && config.isShowPanelInContainers())) {
					continue;
				}

				// Exclude the open container's own position from the scan when it can be detected
				BlockPos excludePos = isContainer ? getOpenContainerPos(player) : null;

				scanner.scanInventories(player, excludePos);

				if (isCrafting) {
					// The session is refreshed after the scan so it sees the new aggregated
					// inventory.
					CraftingSessionManager.refreshSession(player);
				}

				// Sync to client only if inventory has changed
				AggregatedInventory inventory = scanner.getAggregatedInventory(player);
				// An empty inventory is sent too, so the client drops items that are gone. A null
				// one sends nothing and keeps both stored hashes, so state sync is skipped as well.
				if (inventory != null) {
					int currentHash = computeInventoryHash(inventory);
					UUID playerId = player.getUUID();
					Integer previousHash = lastInventoryHash.get(playerId);

					// A missing hash, such as the first scan after login, always sends.
					if (previousHash == null || previousHash != currentHash) {
						lastInventoryHash.put(playerId, currentHash);
						if (IxveRenMod.LOGGER.isDebugEnabled()) {
							IxveRenMod.LOGGER.debug("Syncing {} items to {} (crafting={}, container={})",
								inventory.getUniqueItemCount(), player.getName().getString(),
								isCrafting, isContainer);
						}
						InventorySyncPacket.sendToClient(player, inventory);
					}

					// Sync auto-discovered inventory block states to client
					Map<BlockPos, Boolean> discoveredStates = StateSyncHelper.buildStateMap(player);
					if (!discoveredStates.isEmpty()) {
						int stateHash = discoveredStates.hashCode();
						Integer prevStateHash = lastStateHash.get(playerId);
						if (prevStateHash == null || prevStateHash != stateHash) {
							lastStateHash.put(playerId, stateHash);
							InventoryStateSyncPacket.sendBulkToClient(player, discoveredStates);
						}
					}
				}
			}
		}
	}

	/**
	 * Compute a hash for an aggregated inventory to detect changes.
	 */
	private static int computeInventoryHash(AggregatedInventory inventory) {
		// The hash depends on entry order, so the same items in a different order count as a
		// change and are resent.
		int hash = 0;
		for (var entry : inventory.getItems().entrySet()) {
			hash = 31 * hash + entry.getKey().hashCode();
			hash = 31 * hash + entry.getValue().count();
			hash = 31 * hash + entry.getValue().sourceCount();
		}
		return hash;
	}

	/**
	 * Check if the player has a vanilla crafting table screen open (not inventory, not container).
	 */
	private boolean hasCraftingScreenOpen(ServerPlayer player) {
		return player.containerMenu instanceof CraftingMenu;
	}

	/**
	 * Check if the player has a container screen open (chest, barrel, hopper, etc.).
	 * Returns false for the normal player inventory.
	 */
	private boolean hasContainerScreenOpen(ServerPlayer player) {
		var menu = player.containerMenu;
		// inventoryMenu is the player's own inventory menu, which is not treated as an open
		// container.
		if (menu == null || menu == player.inventoryMenu) {
			return false;
		}
		// Crafting table counts as a crafting screen, not a container screen; any other open
		// screen is a container
		return !(menu instanceof CraftingMenu);
	}

	/**
	 * Get the position of the currently open container.
	 *
	 * <p>Uses layered detection:
	 * <ol>
	 *   <li>Primary — inspect container slots: any slot backed by a BlockEntity indicates
	 *       a block-backed container.</li>
	 *   <li>Fallback — 6-block raycast, for cases where no slot has a BlockEntity but the
	 *       crosshair points at a block with a block entity.</li>
	 * </ol>
	 *
	 * <p>Callers treat null as "no position exclusion".
	 *
	 * @return The detected container position, or null if not identifiable.
	 */
	private BlockPos getOpenContainerPos(ServerPlayer player) {
		var menu = player.containerMenu;
		if (menu == null) {
			return null;
		}

		// Primary: any slot backed by a BlockEntity reveals the container position
		// regardless of where the crosshair points.
		for (Slot slot : menu.slots) {
			if (slot.container instanceof BlockEntity blockEntity) {
				BlockPos pos = blockEntity.getBlockPos();
				if (IxveRenMod.LOGGER.isDebugEnabled()) {
					IxveRenMod.LOGGER.debug("Detected container pos {} via slot BlockEntity for {}",
						pos.toShortString(), player.getName().getString());
				}
				return pos;
			}
		}

		// Fallback: raycast for containers that expose no BlockEntity-backed slots
		HitResult hitResult = player.pick(6.0, 0, false);
		// A miss still comes back as a BlockHitResult, so the type check is needed.
		if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
			BlockPos hitPos = blockHit.getBlockPos();
			// Any block entity at the hit position is accepted, even one that is not a container.
			if (player.level().getBlockEntity(hitPos) != null) {
				if (IxveRenMod.LOGGER.isDebugEnabled()) {
					IxveRenMod.LOGGER.debug("Detected container pos {} via raycast for {}",
						hitPos.toShortString(), player.getName().getString());
				}
				return hitPos;
			}
		}

		if (IxveRenMod.LOGGER.isDebugEnabled()) {
			IxveRenMod.LOGGER.debug("Could not detect container pos for {}", player.getName().getString());
		}
		return null;
	}

}
