// Stand-in for Minecraft (server level), not the real Minecraft.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Path dataDir) {
        super(false, null);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    /**
     * Returns an unmodifiable snapshot here; Minecraft returns the level's live player list.
     */
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }
}
