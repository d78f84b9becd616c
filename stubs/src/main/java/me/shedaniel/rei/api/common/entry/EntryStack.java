// Stand-in for REI (entry stack), not the real REI.
package me.shedaniel.rei.api.common.entry;

import me.shedaniel.rei.api.common.entry.type.EntryType;

/**
 * No getValue as in REI; only castValue.
 */
public interface EntryStack<T> {
    EntryType<T> getType();

    <R> R castValue();

    static <T> EntryStack<T> of(EntryType<T> type, T value) {
        return new EntryStack<>() {
            public EntryType<T> getType() {
                return type;
            }

            @SuppressWarnings("unchecked")
            public <R> R castValue() {
                return (R) value;
            }
        };
    }
}
