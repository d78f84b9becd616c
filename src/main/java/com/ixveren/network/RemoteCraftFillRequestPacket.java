package com.ixveren.network;

import com.ixveren.IxveRenMod;
import com.ixveren.ModResourceLocation;

import io.netty.buffer.Unpooled;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-to-server packet requesting that the server fill a crafting grid
 * with the specified recipe.
 *
 * <p>The server looks up the recipe from its recipe manager and calls
 * {@code CraftingMenu.handlePlacement} to place items into the player's
 * open crafting menu.</p>
 *
 * <h3>Wire format</h3>
 * <pre>
 * ResourceLocation:  recipeId
 * Boolean:           craftAll
 * VarInt:            containerId
 * </pre>
 */
public class RemoteCraftFillRequestPacket {
    public static final ResourceLocation PACKET_ID = ModResourceLocation.of("ixveren", "remote_craft_fill_request");
    public static final CustomPacketPayload.Type<BufPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(PACKET_ID);
    public static final StreamCodec<FriendlyByteBuf, BufPayload> STREAM_CODEC = CustomPacketPayload.codec(BufPayload::write, BufPayload::new);

    /**
     * The constructor drains the caller's buffer into a fresh one. write() sends a copy, leaving
     * the stored bytes readable.
     */
    public record BufPayload(FriendlyByteBuf buf) implements CustomPacketPayload {
        public BufPayload(FriendlyByteBuf buf) {
            this.buf = new FriendlyByteBuf(Unpooled.buffer());
            this.buf.writeBytes(buf, buf.readableBytes());
        }

        public void write(FriendlyByteBuf out) {
            out.writeBytes(this.buf.copy());
        }

        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return PAYLOAD_TYPE;
        }
    }

    // =========================================================================
    // Handler registration
    // =========================================================================

    public static void registerServerHandler() {
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * Sends a remote craft fill request to the server.
     */
    public static void sendToServer(ResourceLocation recipeId, boolean craftAll, int containerId) {
        IxveRenMod.LOGGER.debug("Sending remote craft fill request for {} (craftAll={}, containerId={})",
                recipeId, craftAll, containerId);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Field order is recipeId, craftAll, containerId, matching the documented wire format. A
        // reader must use the same order.
        buf.writeResourceLocation(recipeId);
        buf.writeBoolean(craftAll);
        buf.writeVarInt(containerId);
        PacketDistributor.sendToServer(new BufPayload(buf));
    }

    /**
     * Handles a remote craft fill request on the server.
     *
     * <p>Validates that the player's open menu matches the requested container ID,
     * looks up the recipe in the server's recipe manager,
     * and calls {@code CraftingMenu.handlePlacement} to fill the crafting grid.</p>
     */
    public static void handleCraftFillRequest(ServerPlayer player, ResourceLocation recipeId, boolean craftAll, int containerId) {
        IxveRenMod.LOGGER.debug("handleCraftFillRequest: recipeId={}, craftAll={}, containerId={}, player={}", recipeId, craftAll, containerId, player.getName().getString());

        // A disabled mod ignores the request, with no reply to the client.
        if (!IxveRenMod.getConfig().isModEnabled()) {
            IxveRenMod.LOGGER.debug("handleCraftFillRequest: mod disabled, ignoring");
            return;
        }

        AbstractContainerMenu menu = player.containerMenu;
        // A request for a menu that has since been closed or replaced carries an old id. It is
        // dropped here instead of filling whatever menu is now open.
        if (menu == null || menu.containerId != containerId) {
            IxveRenMod.LOGGER.debug("Remote craft fill request rejected — container mismatch (expected={}, actual={})",
                    containerId, menu != null ? menu.containerId : "null");
            return;
        }

        // Only a crafting-table menu has the grid that handlePlacement fills. Other menus with a
        // matching id are rejected.
        if (!(menu instanceof CraftingMenu craftingMenu)) {
            IxveRenMod.LOGGER.debug("Remote craft fill request rejected — not a CraftingMenu");
            return;
        }

        // The recipe manager looks recipes up by registry key, so the raw id is wrapped first.
        ResourceKey<Recipe<?>> recipeKey = ResourceKey.create(Registries.RECIPE, recipeId);
        Optional<RecipeHolder<?>> recipeHolder = player.level().getServer().getRecipeManager().byKey(recipeKey);
        // An unknown id and a recipe of another kind, such as smelting, are both rejected the same
        // way.
        if (recipeHolder.isEmpty() || !(recipeHolder.get().value() instanceof CraftingRecipe)) {
            IxveRenMod.LOGGER.debug("Remote craft fill request rejected — recipe not found or not a CraftingRecipe: {}", recipeId);
            return;
        }

        IxveRenMod.LOGGER.debug("Invoking handlePlacement for recipe {} (craftAll={})", recipeId, craftAll);
        // The second argument is the player's creative mode, as for the game's own recipe book. The
        // cast holds because this runs with a server player.
        craftingMenu.handlePlacement(craftAll, player.isCreative(), recipeHolder.get(), (ServerLevel) player.level(), player.getInventory());
    }
}
