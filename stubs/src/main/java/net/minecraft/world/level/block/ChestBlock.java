// Stand-in for Minecraft (chest block, which joins a neighbour into a double chest), not the real Minecraft.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = new EnumProperty<>("type");
    private static final List<Direction> CLOCKWISE = List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    /** A chest starts single, facing NORTH. */
    public ChestBlock(String id) {
        super(id, FACING, ChestBlockEntity::new);
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH, TYPE, ChestType.SINGLE)));
    }

    /** The side of the other half: seen from above, clockwise of the facing for a LEFT half, else counter-clockwise. */
    public static Direction getConnectedDirection(BlockState state) {
        int facing = CLOCKWISE.indexOf(state.getValue(FACING));
        return CLOCKWISE.get((facing + (state.getValue(TYPE) == ChestType.LEFT ? 1 : 3)) % 4);
    }
}
