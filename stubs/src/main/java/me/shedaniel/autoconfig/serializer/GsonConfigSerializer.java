// Stand-in for AutoConfig (JSON serializer), not the real AutoConfig.
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Keeps the config in config/&lt;name&gt;.json under the working directory. */
public class GsonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger("AutoConfig");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Class<T> configClass;
    private final Path file;

    public GsonConfigSerializer(Config definition, Class<T> configClass) {
        this.configClass = configClass;
        // This stub resolves the path against the working directory, unlike AutoConfig, which uses
        // the mod loader's config folder.
        this.file = Path.of("config", definition.name() + ".json");
    }

    @Override
    public void serialize(T config) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        }
    }

    @Override
    public T deserialize() {
        if (!exists()) {
            return createDefault();
        }
        try {
            T config = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), configClass);
            return config != null ? config : createDefault();
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Cannot read {}, using defaults", file, e);
            return createDefault();
        }
    }

    @Override
    public T createDefault() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + configClass.getName(), e);
        }
    }

    @Override
    public boolean exists() {
        return Files.exists(file);
    }
}
