// Stand-in for Minecraft (translation table), not the real Minecraft.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** The en_us tables of every assets/<namespace>/lang/en_us.json on the class path. */
public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            try {
                instance.load();
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Could not load the language files", e);
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    private void load() throws IOException, java.net.URISyntaxException {
        ClassLoader loader = Language.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("assets"))) {
            URI uri = url.toURI();
            Path root;
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                root = fs.getPath("assets");
            } else {
                root = Path.of(uri);
            }
            List<Path> namespaces;
            try (Stream<Path> list = Files.list(root)) {
                namespaces = list.toList();
            }
            for (Path namespace : namespaces) {
                Path file = namespace.resolve("lang/en_us.json");
                if (Files.isRegularFile(file)) {
                    read(Files.newInputStream(file));
                }
            }
        }
        // A jar without directory entries has no "assets" resource; the mod's own table is looked up directly.
        for (URL url : Collections.list(loader.getResources("assets/ixveren/lang/en_us.json"))) {
            read(url.openStream());
        }
    }

    private void read(InputStream stream) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Patterns are stored as written, while Minecraft rewrites %d and %f specifiers to
                // %s on load, so here a %d given a string argument fails to format.
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
