// Stand-in for Minecraft (registry lookup), not the real Minecraft.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
