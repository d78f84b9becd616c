// Stand-in for Minecraft (chest screen), not the real Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // 18 pixels per chest row above the player inventory part.
        imageHeight = 114 + menu.getContainer().getContainerSize() / 9 * 18;
    }
}
