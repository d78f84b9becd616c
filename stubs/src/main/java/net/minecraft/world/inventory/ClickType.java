// Stand-in for Minecraft (menu click type), not the real Minecraft.
package net.minecraft.world.inventory;

public enum ClickType {
    QUICK_MOVE
}
