// Stand-in for Minecraft (the server's players), not the real Minecraft.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void add(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    /**
     * Only drops the entry here; Minecraft's remove also saves the player.
     */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
