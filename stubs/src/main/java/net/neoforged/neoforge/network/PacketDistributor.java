// Stand-in for NeoForge (packet sending), not the real NeoForge.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Network;

/**
 * Only two targets; NeoForge also has others, such as sendToAllPlayers.
 */
public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.toClient(player, payload);
        for (CustomPacketPayload more : payloads) {
            Network.toClient(player, more);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Network.toServer(payload);
        for (CustomPacketPayload more : payloads) {
            Network.toServer(more);
        }
    }
}
