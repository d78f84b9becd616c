// Stand-in for Cloth Config (entry builder factory), not the real Cloth Config.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.network.chat.Component;

/** One builder type serves every field kind here (Cloth Config has one per kind). */
public class ConfigEntryBuilder {
    public FieldBuilder<Boolean> startBooleanToggle(Component fieldName, boolean value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public FieldBuilder<Integer> startIntField(Component fieldName, int value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public <T extends Enum<?>> FieldBuilder<T> startEnumSelector(Component fieldName, Class<T> clazz, T value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public FieldBuilder<Void> startTextDescription(Component text) {
        return new FieldBuilder<>(text, null);
    }
}
