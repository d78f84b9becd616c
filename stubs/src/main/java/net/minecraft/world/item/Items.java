// Stand-in for Minecraft (item constants), not the real Minecraft.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these 21 items exist in this stub, each with Minecraft's stack limit; other Minecraft items
 * have no constant here.
 */
public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item STICK = register("stick", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item OAK_PLANKS = register("oak_planks", 64);
    public static final Item OAK_LOG = register("oak_log", 64);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item COAL = register("coal", 64);
    public static final Item CHARCOAL = register("charcoal", 64);
    public static final Item TORCH = register("torch", 64);
    public static final Item CHEST = register("chest", 64);
    public static final Item CRAFTING_TABLE = register("crafting_table", 64);
    public static final Item FURNACE = register("furnace", 64);
    public static final Item STONE_PICKAXE = register("stone_pickaxe", 1);
    public static final Item WHITE_WOOL = register("white_wool", 64);
    public static final Item MILK_BUCKET = register("milk_bucket", 1);
    public static final Item SUGAR = register("sugar", 64);
    public static final Item EGG = register("egg", 16);
    public static final Item WHEAT = register("wheat", 64);
    public static final Item CAKE = register("cake", 1);

    private Items() {
    }

    private static Item register(String name, int maxStackSize) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", name);
        return BuiltInRegistries.ITEM.register(id, new Item(id, maxStackSize));
    }
}
