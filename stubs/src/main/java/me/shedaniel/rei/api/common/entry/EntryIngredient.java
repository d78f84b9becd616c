// Stand-in for REI (ingredient: alternative entry stacks), not the real REI.
package me.shedaniel.rei.api.common.entry;

import java.util.Iterator;
import java.util.List;

/**
 * Only Iterable here, whereas REI's EntryIngredient is a List.
 */
public interface EntryIngredient extends Iterable<EntryStack<?>> {
    boolean isEmpty();

    static EntryIngredient of(List<EntryStack<?>> stacks) {
        List<EntryStack<?>> copy = List.copyOf(stacks);
        return new EntryIngredient() {
            public boolean isEmpty() {
                return copy.isEmpty();
            }

            public Iterator<EntryStack<?>> iterator() {
                return copy.iterator();
            }
        };
    }
}
