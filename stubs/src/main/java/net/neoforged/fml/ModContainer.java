// Stand-in for NeoForge (FML mod container), not the real NeoForge.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }
}
