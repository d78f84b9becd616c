// Stand-in for Minecraft (data fixer types; nothing is upgraded here), not the real Minecraft.
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
