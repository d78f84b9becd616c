// Stand-in for Minecraft (block position), not the real Minecraft.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Always a new position, even for a zero offset, where Minecraft returns this.
     */
    public BlockPos offset(Vec3i by) {
        return new BlockPos(x + by.getX(), y + by.getY(), z + by.getZ());
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.getStepX(), y + direction.getStepY(), z + direction.getStepZ());
    }

    public BlockPos immutable() {
        return this;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
