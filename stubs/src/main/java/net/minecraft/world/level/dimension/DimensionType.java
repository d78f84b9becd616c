// Stand-in for Minecraft (dimension type), not the real Minecraft.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
}
