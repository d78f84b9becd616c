// Stand-in for REI (exclusion zone registry), not the real REI.
package me.shedaniel.rei.api.client.registry.screen;

public interface ExclusionZones {
    <T> void register(Class<? extends T> screenClass, ExclusionZonesProvider<? extends T> provider);
}
