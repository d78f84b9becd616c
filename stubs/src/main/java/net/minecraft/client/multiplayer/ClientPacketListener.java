// Stand-in for Minecraft (client connection), not the real Minecraft.
package net.minecraft.client.multiplayer;

/** Marks the client as connected; the host carries the packets. */
public class ClientPacketListener {
}
