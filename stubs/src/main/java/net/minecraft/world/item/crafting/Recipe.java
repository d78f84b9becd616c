// Stand-in for Minecraft (recipe), not the real Minecraft.
package net.minecraft.world.item.crafting;

public interface Recipe<I> {
    PlacementInfo placementInfo();
}
