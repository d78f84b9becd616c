// Stand-in for Minecraft (block with a block entity), not the real Minecraft.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BaseEntityBlock extends Block {
    private final BiFunction<BlockPos, BlockState, ? extends BlockEntity> factory;

    /** A facing property, when given, starts as NORTH. */
    public BaseEntityBlock(String id, @Nullable EnumProperty<Direction> facing, BiFunction<BlockPos, BlockState, ? extends BlockEntity> factory) {
        super(id);
        this.factory = factory;
        if (facing != null) {
            registerDefaultState(new BlockState(this, Map.of(facing, Direction.NORTH)));
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Here one factory builds the entity; in Minecraft each block subclass implements
        // newBlockEntity itself.
        return factory.apply(pos, state);
    }
}
