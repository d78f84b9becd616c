// Stand-in for Minecraft (menu type), not the real Minecraft.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>();

    private MenuType() {
    }
}
