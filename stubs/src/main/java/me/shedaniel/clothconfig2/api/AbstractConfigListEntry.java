// Stand-in for Cloth Config (one config screen row), not the real Cloth Config.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;

/** A row of the config screen: a value with its bounds and save consumer, or a text row (no consumer). */
public class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private T value;
    private final List<Component> tooltip;
    @Nullable private final Integer min;
    @Nullable private final Integer max;
    @Nullable private final Consumer<T> saveConsumer;

    public AbstractConfigListEntry(Component fieldName, T value, List<Component> tooltip,
                                   @Nullable Integer min, @Nullable Integer max, @Nullable Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.value = value;
        this.tooltip = List.copyOf(tooltip);
        this.min = min;
        this.max = max;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    /** Sets the edited value; an int outside min..max is rejected, as the screen would refuse to save it. */
    public void setValue(T value) {
        if (saveConsumer == null) {
            throw new UnsupportedOperationException("Text row has no value: " + fieldName.getString());
        }
        if (value instanceof Integer i && ((min != null && i < min) || (max != null && i > max))) {
            throw new IllegalArgumentException(fieldName.getString() + ": " + i + " is outside " + min + ".." + max);
        }
        this.value = value;
    }

    public List<Component> getTooltip() {
        return tooltip;
    }

    @Nullable
    public Integer getMin() {
        return min;
    }

    @Nullable
    public Integer getMax() {
        return max;
    }

    /** Hands the current value to the save consumer (nothing for a text row). */
    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
