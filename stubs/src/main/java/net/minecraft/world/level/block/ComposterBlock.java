// Stand-in for Minecraft (composter), not the real Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** Its container has no slots: nothing can be taken out of or put into it here. */
public class ComposterBlock extends Block implements WorldlyContainerHolder {
    public ComposterBlock() {
        super("composter");
    }

    @Override
    public WorldlyContainer getContainer(BlockState state, LevelAccessor level, BlockPos pos) {
        return new EmptyContainer();
    }

    public static class EmptyContainer extends SimpleContainer implements WorldlyContainer {
        public EmptyContainer() {
            super(0);
        }
    }
}
