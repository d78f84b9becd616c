package com.ixveren.inventory;

import com.ixveren.IxveRenMod;
import com.ixveren.config.ModConfig;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Utility class for looking up block inventories across different block types.
 */
public final class InventoryLookup {

    private InventoryLookup() {
        // utility class
    }

    /**
     * Gets the {@link Container} inventory at the specified position from a world.
     * <p>
     * Delegates to the player-aware version with a {@code null} player.
     *
     * @param world the level to look up in
     * @param pos   the block position to check
     * @return the container inventory at that position, or {@code null} if none exists
     */
    public static Container getInventoryAt(Level world, BlockPos pos) {
        // With a null player the ender chest step is skipped and lookup continues with the later
        // steps.
        return getInventoryAt(world, pos, null);
    }

    /**
     * Gets the {@link Container} used for insertion at the given position, without
     * the utility block entity filter or empty inventory rejection applied.
     * <p>
     * Unlike {@link #getInventoryAt}, this method:
     * <ul>
     *   <li>Does <b>not</b> check {@link ModConfig#isIncludeUtilityBlocks()}</li>
     *   <li>Does <b>not</b> reject containers that are currently empty</li>
     * </ul>
     * This ensures the container is available for insertion even when the config
     * excludes it from <em>scanning</em>, or when it is currently empty.
     *
     * @param world the level to look up in
     * @param pos   the block position to check
     * @return the Container for insertion, or {@code null} if no inventory exists
     */
    public static Container getInventoryForInsertionAt(Level world, BlockPos pos) {
        return getInventoryForInsertionAt(world, pos, null);
    }

    /**
     * Player-aware variant of {@link #getInventoryForInsertionAt(Level, BlockPos)}.
     * <p>
     * Mirrors {@link #getInventoryAt(Level, BlockPos, Player)}
     * but without the utility block filter or empty inventory rejection.
     *
     * @param world  the level to look up in
     * @param pos    the block position to check
     * @param player the player whose ender chest to search, or {@code null}
     * @return the Container for insertion, or {@code null} if no inventory exists
     */
    public static Container getInventoryForInsertionAt(Level world, BlockPos pos, @Nullable Player player) {
        // Try WorldlyContainerHolder first (e.g. composters)
        BlockState state = world.getBlockState(pos);
        // Holders come before the block entity because such blocks can expose a container without
        // a Container block entity.
        if (state.getBlock() instanceof WorldlyContainerHolder provider) {
            Container inventory = provider.getContainer(state, world, pos);
            if (inventory != null) {
                return inventory;
            }
        }

        // Get the block entity and process based on its type
        BlockEntity blockEntity = world.getBlockEntity(pos);
        if (blockEntity == null) {
            return null;
        }

        // Vanilla EnderChest block entities don't implement Container — return the
        // player's ender chest inventory instead.
        if (blockEntity instanceof EnderChestBlockEntity && player != null) {
            PlayerEnderChestContainer enderInv = player.getEnderChestInventory();
            if (enderInv != null) {
                return enderInv;
            }
        }

        // Direct Container inventories (chests, barrels, shulker boxes, etc.)
        if (blockEntity instanceof Container inventory) {
            return inventory;
        }

        // Hopper inventories
        Container hopperInventory = HopperBlockEntity.getContainerAt(world, pos);
        // Reached only when the block entity is not itself a Container. The hopper helper can
        // still find a container at this position.
        if (hopperInventory != null) {
            return hopperInventory;
        }

        // IItemHandler capability (NeoForge modded inventories)
        IItemHandler handler = world.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        // A new wrapper is created on every call, so two lookups of one position never return the
        // same object.
        if (handler != null) {
            return new CapabilityBackedInventory(handler);
        }

        return null;
    }

    /**
     * Gets the {@link Container} inventory at the specified position, optionally checking for ender chests.
     * <p>
     * Handles multiple inventory types in order:
     * <ol>
     *   <li>{@link WorldlyContainerHolder} - Special multi-slot containers (composters, etc.)</li>
     *   <li>{@link EnderChestBlockEntity} - Player's ender chest (requires player parameter)</li>
     *   <li>Direct {@link Container} block entities - Vanilla inventories</li>
     *   <li>Hopper inventories - Special hopper type</li>
     *   <li>{@link IItemHandler} capabilities - Modded inventories</li>
     * </ol>
     * Empty inventories are skipped, and utility block entities are skipped unless the config includes them.
     *
     * @param world the level to look up in
     * @param pos   the block position to check
     * @param player the player whose ender chest to search, or null to skip ender chest check
     * @return the container inventory at that position, or {@code null} if none exists or it is empty
     */
    public static Container getInventoryAt(Level world, BlockPos pos, @Nullable Player player) {
        // Try WorldlyContainerHolder first (e.g. composters)
        BlockState state = world.getBlockState(pos);
        // An empty holder container does not end the lookup; the block entity at the same position
        // is tried next.
        if (state.getBlock() instanceof WorldlyContainerHolder provider) {
            Container inventory = provider.getContainer(state, world, pos);
            if (inventory != null && !isEmptyInventory(inventory)) {
                return inventory;
            }
        }

        // Get the block entity and process based on its type
        BlockEntity blockEntity = world.getBlockEntity(pos);
        if (blockEntity == null) {
            return null;
        }

        // Filter utility block entities (furnaces, hoppers, etc.) if configured
        ModConfig config = IxveRenMod.getConfig();
        // The filter runs after the holder check, so holder-based blocks are never excluded by it.
        // With no config loaded, utility blocks are kept here, while hasInventory(Level, BlockPos)
        // drops them in the same case.
        if (config != null && !config.isIncludeUtilityBlocks()
                && isUtilityBlockEntity(blockEntity)) {
            return null;
        }

        // EnderChestBlockEntity — return the player's ender chest inventory
        if (blockEntity instanceof EnderChestBlockEntity && player != null) {
            // With a null player or an empty ender inventory, the ender chest falls through to the
            // checks below.
            PlayerEnderChestContainer enderInv = player.getEnderChestInventory();
            if (enderInv != null && !isEmptyInventory(enderInv)) {
                return enderInv;
            }
        }

        // Direct Container inventories (chests, barrels, shulker boxes, etc.)
        if (blockEntity instanceof Container inventory) {
            // An empty Container block entity returns null at once. The hopper and capability
            // lookups are not tried for it.
            if (isEmptyInventory(inventory)) {
                return null;
            }
            return inventory;
        }

        // Hopper inventories
        Container hopperInventory = HopperBlockEntity.getContainerAt(world, pos);
        if (hopperInventory != null && !isEmptyInventory(hopperInventory)) {
            return hopperInventory;
        }

        // IItemHandler capability (NeoForge modded inventories)
        IItemHandler handler = world.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler != null) {
            CapabilityBackedInventory wrapped = new CapabilityBackedInventory(handler);
            // The wrapper is discarded when empty, so a later call builds a fresh one.
            if (!isEmptyInventory(wrapped)) {
                return wrapped;
            }
        }

        return null;
    }

    /**
     * Checks if the given position contains any kind of inventory.
     *
     * @param world                the level to look up in
     * @param pos                  the block position to check
     * @param includeUtilityBlocks if {@code false}, returns false for furnaces, brewing stands, and hoppers
     * @return true if the position has supported inventory
     */
    public static boolean hasInventory(Level world, BlockPos pos, boolean includeUtilityBlocks) {
        // Check WorldlyContainerHolder
        BlockState state = world.getBlockState(pos);
        // Unlike getInventoryAt, emptiness is never checked here, so a position holding an empty
        // chest still counts.
        if (state.getBlock() instanceof WorldlyContainerHolder provider) {
            Container inventory = provider.getContainer(state, world, pos);
            if (inventory != null) {
                return true;
            }
        }

        // Check block entity
        BlockEntity blockEntity = world.getBlockEntity(pos);
        if (blockEntity == null) {
            return false;
        }

        // Filter utility block entities when configured
        if (!includeUtilityBlocks && isUtilityBlockEntity(blockEntity)) {
            return false;
        }

        // The utility filter runs first, so an excluded furnace returns false even though it is a
        // Container.
        if (blockEntity instanceof Container) {
            return true;
        }

        // Ender chests count as inventories regardless of player
        if (blockEntity instanceof EnderChestBlockEntity) {
            // An ender chest counts even without a player. getInventoryAt with a null player may
            // still find nothing there.
            return true;
        }

        // Check for hopper
        if (HopperBlockEntity.getContainerAt(world, pos) != null) {
            return true;
        }

        // Check for IItemHandler capability (NeoForge modded inventories)
        return world.getCapability(Capabilities.ItemHandler.BLOCK, pos, null) != null;
    }

    /**
     * Checks if the given position contains any kind of inventory.
     * <p>
     * Uses the {@link ModConfig#isIncludeUtilityBlocks()} setting
     * to determine whether utility block entities (furnaces, brewing stands, hoppers) count.
     *
     * @param world the level to look up in
     * @param pos   the block position to check
     * @return true if the position has supported inventory
     */
    public static boolean hasInventory(Level world, BlockPos pos) {
        ModConfig config = IxveRenMod.getConfig();
        // A missing config excludes utility blocks, the opposite of the fallback in
        // getInventoryAt.
        return hasInventory(world, pos, config != null && config.isIncludeUtilityBlocks());
    }

    /**
     * Checks whether a block entity is a "utility" block that can be
     * excluded from inventory lookups by configuration.
     * <p>
     * Utility block entities include furnaces (all variants), brewing stands,
     * and hoppers.
     *
     * @param blockEntity the block entity to check
     * @return true if the block entity is a utility block
     */
    public static boolean isUtilityBlockEntity(BlockEntity blockEntity) {
        // These are instanceof checks, so every furnace variant and any subclass also counts as a
        // utility block.
        return blockEntity instanceof AbstractFurnaceBlockEntity
                || blockEntity instanceof BrewingStandBlockEntity
                || blockEntity instanceof HopperBlockEntity;
    }

    /**
     * The side on which a chest is joined to its other half, or {@code null} for a single chest
     * and any other block. Two chests side by side stay single unless the game joined them.
     */
    @Nullable
    public static Direction getDoubleChestPartnerDirection(BlockState state) {
        return state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                ? ChestBlock.getConnectedDirection(state) : null;
    }

    private static boolean isEmptyInventory(Container inventory) {
        // A zero-size container has no slots to inspect and is treated as empty.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
