// Stand-in for NeoForge (block capability), not the real NeoForge.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A capability looked up by block: each block may have one provider, given the block entity. */
public class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Block, Function<BlockEntity, T>> providers = new HashMap<>();

    public BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    public void registerBlock(Block block, Function<BlockEntity, T> provider) {
        providers.put(block, provider);
    }

    @Nullable
    public T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, @Nullable C context) {
        Function<BlockEntity, T> provider = providers.get(state.getBlock());
        // The level, pos, state and context are not passed on; NeoForge's providers receive all of
        // them.
        return provider == null ? null : provider.apply(blockEntity);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
