// Stand-in for Minecraft (NBT tag), not the real Minecraft.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
}
