// Stand-in for Minecraft (saved data of a dimension, one file each), not the real Minecraft.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Each SavedData lives in dir/name.dat, read on first use and written by save() when dirty. */
public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dir.resolve(name + ".dat");
            try {
                // The factory's DataFixTypes is ignored here; Minecraft runs data fixing on the
                // loaded tag.
                data = Files.exists(file) ? factory.deserializer().apply(NbtIo.read(file), RegistryAccess.EMPTY) : factory.constructor().get();
            } catch (IOException e) {
                // A failed read throws here; Minecraft logs the error and starts from a fresh
                // instance.
                throw new UncheckedIOException("Could not read " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (data.isDirty()) {
                Path file = dir.resolve(entry.getKey() + ".dat");
                try {
                    Files.createDirectories(dir);
                    NbtIo.write(data.save(new CompoundTag(), RegistryAccess.EMPTY), file);
                } catch (IOException e) {
                    throw new UncheckedIOException("Could not write " + file, e);
                }
                data.setDirty(false);
            }
        }
    }
}
