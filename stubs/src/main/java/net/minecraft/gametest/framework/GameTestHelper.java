// Stand-in for Minecraft (game test helper), not the real Minecraft.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** One test's view of its area: positions relative to the origin, a tick clock, and the outcome. */
public class GameTestHelper {
    private record Task(long dueTick, Runnable action) {
    }

    private final ServerLevel level;
    private final BlockPos origin;
    private final MinecraftServer server;
    private final List<Task> tasks = new ArrayList<>();
    private final List<ServerPlayer> mockPlayers = new ArrayList<>();
    private long tick;
    private boolean done;
    private String error;

    public GameTestHelper(ServerLevel level, BlockPos origin, MinecraftServer server) {
        this.level = level;
        this.origin = origin;
        this.server = server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return relative.add(origin.getX(), origin.getY(), origin.getZ());
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlockAndUpdate(absolutePos(relative), state);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        return (T) level.getBlockEntity(absolutePos(relative));
    }

    /** A player standing at the origin, in the server's player list until the test ends. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(server, level, "test-mock-player");
        player.setPos(new Vec3(origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5));
        server.getPlayerList().add(player);
        mockPlayers.add(player);
        return player;
    }

    public void runAfterDelay(long ticks, Runnable action) {
        tasks.add(new Task(tick + ticks, action));
    }

    /** Advances the clock by one tick and runs the tasks that are due. */
    public void tick() {
        // Time moves only when this is called, unlike Minecraft, where the server's tick loop
        // advances each running test; once the test is done, due tasks are skipped.
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (!done && task.dueTick() <= tick) {
                tasks.remove(task);
                task.action().run();
            }
        }
    }

    public void succeed() {
        finish(null);
    }

    public void fail(String message) {
        finish(message);
        throw new GameTestAssertException(message);
    }

    private void finish(@Nullable String message) {
        if (!done) {
            done = true;
            error = message;
            mockPlayers.forEach(server.getPlayerList()::remove);
        }
    }

    public boolean isDone() {
        return done;
    }

    @Nullable
    public String getError() {
        return error;
    }
}
