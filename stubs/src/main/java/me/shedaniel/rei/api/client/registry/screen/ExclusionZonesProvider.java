// Stand-in for REI (exclusion zone provider), not the real REI.
package me.shedaniel.rei.api.client.registry.screen;

import java.util.Collection;
import me.shedaniel.math.Rectangle;

public interface ExclusionZonesProvider<T> {
    Collection<Rectangle> provide(T screen);
}
