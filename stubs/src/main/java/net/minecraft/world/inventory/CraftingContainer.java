// Stand-in for Minecraft (crafting grid), not the real Minecraft.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
