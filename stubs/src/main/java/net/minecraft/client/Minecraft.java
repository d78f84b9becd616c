// Stand-in for Minecraft (the client), not the real Minecraft.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    // An 854x480 window at GUI scale 2.
    public int guiWidth = 427, guiHeight = 240;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public MultiPlayerGameMode gameMode;
    public ClientPacketListener connection;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * A null screen only clears the screen here, while Minecraft's client opens the title screen
     * instead when no level is loaded.
     */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        if (old != null && old != newScreen) old.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }
}
