// Stand-in for Minecraft (NBT tag), not the real Minecraft.
package net.minecraft.nbt;

public interface Tag {
}
