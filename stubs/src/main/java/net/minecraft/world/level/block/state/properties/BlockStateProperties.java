// Stand-in for Minecraft (block state properties), not the real Minecraft.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final EnumProperty<Direction> FACING = new EnumProperty<>("facing");
    public static final EnumProperty<Direction> HORIZONTAL_FACING = new EnumProperty<>("facing");

    private BlockStateProperties() {
    }
}
