// Stand-in for AutoConfig (config serializer), not the real AutoConfig.
package me.shedaniel.autoconfig.serializer;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public interface ConfigSerializer<T extends ConfigData> {
    void serialize(T config);

    /** The stored config, or the defaults when there is none or it cannot be read. */
    T deserialize();

    T createDefault();

    boolean exists();

    @FunctionalInterface
    interface Factory<T extends ConfigData> {
        ConfigSerializer<T> create(Config definition, Class<T> configClass);
    }
}
