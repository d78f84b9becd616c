// Stand-in for NeoForge (FML extension point marker), not the real NeoForge.
package net.neoforged.fml;

public interface IExtensionPoint {
}
