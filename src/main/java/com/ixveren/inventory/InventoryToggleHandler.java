package com.ixveren.inventory;

import com.ixveren.IxveRenMod;
import com.ixveren.network.InventoryStateSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Utility class for toggling inventory enable/disable state.
 * <p>
 * Provides a single toggle execution path covering validation, the toggle itself,
 * and synchronization to clients.
 */
public final class InventoryToggleHandler {

    private InventoryToggleHandler() {
        // utility class
    }

    /**
     * Validates and executes an inventory toggle for the given position.
     * <p>
     * Performs the following checks before toggling:
     * <ol>
     *   <li>Position must be within valid world coordinates (not overflow)</li>
     *   <li>Position must be within the configured scan range of the player</li>
     *   <li>Position must contain a {@link InventoryLookup
     *       inventory-compatible block entity}</li>
     * </ol>
     * <p>
     * After successfully toggling, synchronizes the new state to both the acting
     * player and all nearby players.
     *
     * @param player the player performing the toggle
     * @param pos    the block position to toggle the inventory at
     * @return {@code true} if the toggle was performed and synced,
     *         {@code false} if validation failed
     */
    public static boolean performToggle(ServerPlayer player, BlockPos pos) {
        // Check coordinate overflow
        int bottomY = player.level().dimensionType().minY();
        int topY = bottomY + player.level().dimensionType().height();
        // X and Z beyond the world's size limit are rejected. Y must lie between the dimension's
        // minY and minY+height, both ends inclusive.
        if (Math.abs(pos.getX()) > Level.MAX_LEVEL_SIZE ||
            Math.abs(pos.getZ()) > Level.MAX_LEVEL_SIZE ||
            pos.getY() < bottomY ||
            pos.getY() > topY) {

            IxveRenMod.LOGGER.debug(
                    "Rejected toggle for {} at {} (invalid coordinates)",
                    player.getName().getString(), pos);
            return false;
        }

        // Check range
        int scanRange = IxveRenMod.getConfig().getScanRange();
        double distSq = player.blockPosition().distSqr(pos);
        // This is a Euclidean check with one block of slack, so it can refuse positions near the
        // corners of the cube the scan walks.
        if (distSq > (scanRange + 1) * (double) (scanRange + 1)) {
            IxveRenMod.LOGGER.debug(
                    "Rejected toggle for {} at {} (too far: {})",
                    player.getName().getString(), pos, Math.sqrt(distSq));
            return false;
        }

        // Check that the position has an inventory
        if (!InventoryLookup.hasInventory(player.level(), pos)) {
            IxveRenMod.LOGGER.debug(
                    "Rejected toggle for {} at {} (not a container)",
                    player.getName().getString(), pos);
            return false;
        }

        // Perform toggle
        InventoryStateManager stateManager = IxveRenMod.getInventoryStateManager();
        // The state is toggled first and the partner is then set to the result rather than
        // toggled. Both halves therefore end up equal even if they differed before.
        boolean newState = stateManager.toggle(pos);

        // Double containers (e.g., double chests) share a single Container instance.
        // Toggle the adjacent half to keep both in sync.
        BlockPos partnerPos = findDoubleContainerPartner(player, pos);
        // Only the half the chest is joined to is changed; a single chest or a barrel beside
        // another of its kind has no partner.
        if (partnerPos != null) {
            stateManager.setEnabled(partnerPos, newState);
        }

        // Send user feedback via action bar
        String messageKey = newState
                ? "message.ixveren.inventory_enabled"
                : "message.ixveren.inventory_disabled";
        // true sends the message to the action bar rather than chat.
        player.sendSystemMessage(Component.translatable(messageKey), true);

        // Sync to initiator
        InventoryStateSyncPacket.sendSingleToClient(player, pos, newState);
        if (partnerPos != null) {
            InventoryStateSyncPacket.sendSingleToClient(player, partnerPos, newState);
        }

        // Sync to other nearby players
        for (ServerPlayer otherPlayer : player.serverLevel().players()) {
            // The initiator was already synced above regardless of distance.
            if (otherPlayer == player) continue;
            double otherDistSq = otherPlayer.blockPosition().distSqr(pos);
            // Other players get no slack, unlike the toggle check.
            if (otherDistSq <= (double) scanRange * scanRange) {
                InventoryStateSyncPacket.sendSingleToClient(otherPlayer, pos, newState);
                if (partnerPos != null) {
                    InventoryStateSyncPacket.sendSingleToClient(otherPlayer, partnerPos, newState);
                }
            }
        }

        IxveRenMod.LOGGER.debug(
                "Player {} toggled inventory at {} to {}{}",
                player.getName().getString(), pos,
                newState ? "enabled" : "disabled",
                partnerPos != null ? " (double container, partner at " + partnerPos.toShortString() + ")" : "");
        return true;
    }

    /**
     * Checks adjacent positions for the other half of a double chest.
     * <p>
     * Checks the horizontal direction (N/S/E/W) that the chest is joined on
     * for a block of the same type that has an inventory. Returns that
     * partner, or null if none found.
     *
     * @param player the player whose world to check
     * @param pos    the block position to check adjacents of
     * @return the partner position, or null
     */
    private static BlockPos findDoubleContainerPartner(ServerPlayer player, BlockPos pos) {
        Block block = player.level().getBlockState(pos).getBlock();
        Direction joined = InventoryLookup.getDoubleChestPartnerDirection(player.level().getBlockState(pos));

        if (joined == null) {
            return null;
        }

        BlockPos adjacent = pos.relative(joined);
        // Compares the block only and ignores block state properties.
        if (player.level().getBlockState(adjacent).getBlock() == block
                && InventoryLookup.hasInventory(player.level(), adjacent)) {
            return adjacent;
        }

        return null;
    }
}
