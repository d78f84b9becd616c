// Stand-in for Minecraft (level access), not the real Minecraft.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface LevelAccessor {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);
}
