// Stand-in for Minecraft (client world), not the real Minecraft.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** Client side view that shares the given level's blocks and block entities. */
public class ClientLevel extends Level {
    public ClientLevel(Level shareBlocksWith) {
        super(true, shareBlocksWith);
    }
}
