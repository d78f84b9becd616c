// Stand-in for NeoForge (FML environment), not the real NeoForge.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** The host runs as single player: a client with its own server. */
    public static Dist dist = Dist.CLIENT;
}
