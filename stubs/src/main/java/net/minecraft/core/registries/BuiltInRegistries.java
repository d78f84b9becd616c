// Stand-in for Minecraft (built-in registries), not the real Minecraft.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>();

    static {
        // Loads Items, which registers every item, whichever class is touched first.
        Object bootstrap = Items.AIR;
    }

    private BuiltInRegistries() {
    }
}
