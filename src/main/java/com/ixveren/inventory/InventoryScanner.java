package com.ixveren.inventory;

import com.ixveren.IxveRenMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps per-player scan results. Entries stay until the next scan replaces them or clearPlayerData
 * removes them.
 */
public class InventoryScanner {
    private final Map<Player, AggregatedInventory> playerInventories = new ConcurrentHashMap<>();

    /**
     * Lightweight reference to an inventory at a specific position.
     */
    public record InventoryRef(BlockPos pos, Container inventory) {
    }

    /**
     * Cached inventory references per player.
     * <p>
     * Stores references to the actual inventory containers, not just their contents.
     * By re-reading contents from cached references (instead of rescanning positions),
     * successive reads see the current state of items in inventories.
     *
     * @see #scanInventories(ServerPlayer)
     * @see #collectCachedStacks(Player)
     */
    private final Map<Player, List<InventoryRef>> cachedInventoryRefs = new ConcurrentHashMap<>();

    public void scanInventories(ServerPlayer player) {
        scanInventories(player, null);
    }

    /**
     * Scans nearby inventories for the player, optionally excluding a position.
     *
     * @param player     the server player to scan around
     * @param excludePos the position to exclude (e.g., a bench position), or null
     */
    public void scanInventories(ServerPlayer player, BlockPos excludePos) {
        // Results are built in fresh objects and put in only at the end, so readers never see a
        // partially filled aggregate or list.
        AggregatedInventory aggregated = new AggregatedInventory();
        List<InventoryRef> refs = new ArrayList<>();

        // Use the low-level iterator to build inventory refs for caching
        int inventoriesFound = forEachNearbyInventory(player, excludePos, (pos, container) -> {
            aggregated.addInventory(pos, container);
            refs.add(new InventoryRef(pos, container));
            return true;
        });

        playerInventories.put(player, aggregated);
        cachedInventoryRefs.put(player, refs);

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug("Scanned {} inventories for player {}{}",
                    inventoriesFound, player.getName().getString(),
                    excludePos != null ? " (excluding " + excludePos.toShortString() + ")" : "");
        }
    }

    /**
     * Low-level iterator over nearby inventories.
     * <p>
     * Walks the cube of the configured scan range around the player, skipping the
     * excluded position, disabled positions and inventories already seen. The visitor
     * fires for each discovered {@code (BlockPos, Container)} pair and should return
     * {@code true} to continue scanning or {@code false} to stop early.
     *
     * @param player     the player whose inventories to visit
     * @param excludePos a position to skip, or {@code null} to skip none
     * @param visitor    called once per discovered inventory; return {@code true} to
     *                   continue, {@code false} to stop
     * @return the number of inventories visited (may be less than total if stopped early)
     */
    public static int forEachNearbyInventory(
            ServerPlayer player,
            @Nullable BlockPos excludePos,
            BiFunction<BlockPos, Container, Boolean> visitor) {

        // The walk covers a cube of side 2*range+1 around the player's block.
        int scanRange = IxveRenMod.getConfig().getScanRange();
        int maxInventories = IxveRenMod.getConfig().getMaxInventories();
        Level world = player.level();
        BlockPos playerPos = player.blockPosition();
        InventoryStateManager stateManager = IxveRenMod.getInventoryStateManager();
        int inventoriesFound = 0;
        // Uses identity rather than equals, so one Container object reached from several positions
        // is visited once. An example is the player's ender chest inventory, returned for every
        // ender chest block. Capability wrappers are new per lookup and never collapse.
        Set<Container> seenInventories = Collections.newSetFromMap(new IdentityHashMap<>());
        // Reused across positions to avoid an allocation per step. It must be copied with
        // immutable() before it leaves the loop.
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (int x = -scanRange; x <= scanRange; x++) {
            for (int y = -scanRange; y <= scanRange; y++) {
                for (int z = -scanRange; z <= scanRange; z++) {
                    // Checked before each position, so at most maxInventories are visited, and a
                    // limit of zero or less returns 0 before any lookup. The x, y, z order from
                    // the negative corner decides which inventories make the cut.
                    if (inventoriesFound >= maxInventories) {
                        if (IxveRenMod.LOGGER.isDebugEnabled()) {
                            IxveRenMod.LOGGER.debug(
                                "forEachNearbyInventory: hit max inventories limit ({})",
                                maxInventories);
                        }
                        return inventoriesFound;
                    }
                    mutablePos.set(
                        playerPos.getX() + x,
                        playerPos.getY() + y,
                        playerPos.getZ() + z);

                    // The exclusion and enabled checks come before the lookup, so skipped
                    // positions cost no block lookup.
                    if (excludePos != null && mutablePos.equals(excludePos)) continue;
                    if (!stateManager.isEnabled(mutablePos)) continue;

                    Container inventory = InventoryLookup.getInventoryAt(
                        world, mutablePos, player);
                    if (inventory == null) continue;
                    // Duplicates are skipped before counting, so they don't use up the limit.
                    if (!seenInventories.add(inventory)) continue;

                    inventoriesFound++;
                    // The visitor may keep the position, so the mutable instance must not be
                    // handed out.
                    if (!visitor.apply(mutablePos.immutable(), inventory)) {
                        if (IxveRenMod.LOGGER.isDebugEnabled()) {
                            IxveRenMod.LOGGER.debug(
                                "forEachNearbyInventory: visitor requested early exit after {} inventories",
                                inventoriesFound);
                        }
                        return inventoriesFound;
                    }
                }
            }
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug(
                "forEachNearbyInventory: visited {} inventories",
                inventoriesFound);
        }
        return inventoriesFound;
    }

    /**
     * Collects live ItemStacks from the cached inventory references.
     * <p>
     * Re-reads contents from the {@link Container} references captured during
     * the initial scan.
     *
     * @param player the player whose cached inventories to read
     * @return a list of copied ItemStacks from all cached inventories,
     *         or an empty list if no cache exists
     */
    public List<ItemStack> collectCachedStacks(Player player) {
        List<InventoryRef> refs = cachedInventoryRefs.get(player);
        if (refs == null || refs.isEmpty()) {
            return new ArrayList<>();
        }

        List<ItemStack> stacks = new ArrayList<>();
        for (InventoryRef ref : refs) {
            Container inventory = ref.inventory();
            // Positions and enabled flags aren't re-checked here; only a new scan changes which
            // containers are read.
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                ItemStack stack = inventory.getItem(slot);
                if (!stack.isEmpty()) {
                    // Copies are returned, so callers can change them without touching the
                    // containers.
                    stacks.add(stack.copy());
                }
            }
        }

        if (IxveRenMod.LOGGER.isDebugEnabled()) {
            IxveRenMod.LOGGER.debug(
                    "collectCachedStacks: found {} stacks from {} inventories for {}",
                    stacks.size(), refs.size(), player.getName().getString());
        }
        return stacks;
    }

    public AggregatedInventory getAggregatedInventory(Player player) {
        return playerInventories.get(player);
    }

    public void clearPlayerData(Player player) {
        playerInventories.remove(player);
        cachedInventoryRefs.remove(player);
    }
}
