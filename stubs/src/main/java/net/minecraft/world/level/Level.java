// Stand-in for Minecraft (level), not the real Minecraft.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

/** Blocks and block entities by position; a client level can share the server level's maps. */
public abstract class Level implements LevelAccessor {
    public static final int MAX_LEVEL_SIZE = 30000000;
    private static final DimensionType OVERWORLD = new DimensionType(-64, 384);
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blockStates;
    private final Map<BlockPos, BlockEntity> blockEntities;

    protected Level(boolean isClientSide, @Nullable Level shareBlocksWith) {
        this.isClientSide = isClientSide;
        this.blockStates = shareBlocksWith == null ? new HashMap<>() : shareBlocksWith.blockStates;
        this.blockEntities = shareBlocksWith == null ? new HashMap<>() : shareBlocksWith.blockEntities;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Stores the state and the block entity its block makes (if any); air removes both. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockPos key = pos.immutable();
        blockEntities.remove(key);
        if (state.getBlock() == Blocks.AIR) {
            return blockStates.remove(key) != null;
        }
        blockStates.put(key, state);
        BlockEntity blockEntity = state.getBlock().newBlockEntity(key, state);
        if (blockEntity != null) {
            blockEntity.setLevel(this);
            blockEntities.put(key, blockEntity);
        }
        return true;
    }

    /** A new state for the block already there; its block entity stays, as when a chest joins a neighbour. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return blockStates.replace(pos.immutable(), state) != null;
    }

    /** NeoForge's capability lookup: the provider registered for the block at pos. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** Walks the blocks the segment passes through, in order; the first non-air block is the hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double[] start = {from.x, from.y, from.z}, delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = new int[3], step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        int axis = 0;
        for (int a = 0; a < 3; a++) {
            cell[a] = (int) Math.floor(start[a]);
            step[a] = (int) Math.signum(delta[a]);
            tDelta[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(delta[a]);
            tMax[a] = step[a] > 0 ? (cell[a] + 1 - start[a]) * tDelta[a] : step[a] < 0 ? (start[a] - cell[a]) * tDelta[a] : Double.POSITIVE_INFINITY;
            if (Math.abs(delta[a]) > Math.abs(delta[axis])) {
                axis = a;
            }
        }
        double t = 0;
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (getBlockState(pos).getBlock() != Blocks.AIR) {
                return new BlockHitResult(from.add(delta[0] * t, delta[1] * t, delta[2] * t), entryFace(axis, step[axis]), pos, t == 0);
            }
            axis = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
            if (tMax[axis] > 1) {
                return BlockHitResult.miss(to, entryFace(axis, step[axis]), BlockPos.containing(to.x, to.y, to.z));
            }
            t = tMax[axis];
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
    }

    /** The face a ray moving along the axis enters a block through. */
    private static Direction entryFace(int axis, int step) {
        return switch (axis) {
            case 0 -> step > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> step > 0 ? Direction.DOWN : Direction.UP;
            default -> step > 0 ? Direction.NORTH : Direction.SOUTH;
        };
    }

    public DimensionType dimensionType() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }
}
