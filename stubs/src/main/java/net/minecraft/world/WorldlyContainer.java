// Stand-in for Minecraft (container with sided access), not the real Minecraft.
package net.minecraft.world;

public interface WorldlyContainer extends Container {
}
