// Stand-in for AutoConfig (config registry), not the real AutoConfig.
package me.shedaniel.autoconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AutoConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("AutoConfig");
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new ConcurrentHashMap<>();

    private AutoConfig() {
    }

    /** Loads the config (file or defaults) and validates it. Registering again reloads it from disk. */
    public static <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass,
                                                                 ConfigSerializer.Factory<T> factory) {
        Config definition = configClass.getAnnotation(Config.class);
        if (definition == null) {
            throw new IllegalArgumentException(configClass + " is not annotated with @Config");
        }
        ConfigSerializer<T> serializer = factory.create(definition, configClass);
        T loaded = serializer.deserialize();
        try {
            loaded.validatePostLoad();
        } catch (ConfigData.ValidationException e) {
            LOGGER.error("Config {} failed validation, using defaults", definition.name(), e);
            loaded = serializer.createDefault();
        }
        T config = loaded;
        if (!serializer.exists()) {
            serializer.serialize(config);
        }
        ConfigHolder<T> holder = new ConfigHolder<>() {
            public T getConfig() {
                return config;
            }

            public void save() {
                serializer.serialize(config);
            }
        };
        // Registering a class again replaces its holder with a freshly loaded one in this stub,
        // unlike AutoConfig, which throws when a class is already registered.
        HOLDERS.put(configClass, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        ConfigHolder<?> holder = HOLDERS.get(configClass);
        if (holder == null) {
            throw new IllegalStateException("Config " + configClass.getName() + " has not been registered");
        }
        return (ConfigHolder<T>) holder;
    }
}
