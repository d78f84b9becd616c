// Stand-in for Minecraft (item), not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    final ResourceLocation id;
    final int maxStackSize;

    /**
     * Takes the id and max stack size directly, unlike Minecraft's constructor.
     */
    public Item(ResourceLocation id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
