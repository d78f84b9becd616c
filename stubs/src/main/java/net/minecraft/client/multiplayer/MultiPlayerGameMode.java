// Stand-in for Minecraft (client interaction manager), not the real Minecraft.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    /** Where a slot click goes after it was applied on the client (the host: the server's menu). */
    public interface ClickSink {
        void click(int containerId, int slotId, int button, ClickType type, Player player);
    }

    private final ClickSink sink;

    public MultiPlayerGameMode(ClickSink sink) {
        this.sink = sink;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) return; // a click for a menu that is no longer open
        menu.clicked(slotId, button, type, player);
        sink.click(containerId, slotId, button, type, player);
    }
}
