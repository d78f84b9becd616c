// Stand-in for Minecraft (NBT file reading and writing), not the real Minecraft.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/** A plain binary form: each value is its type id then its payload; lists and compounds are counted. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            writeValue(out, tag);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            if (readValue(in) instanceof CompoundTag tag) {
                return tag;
            }
            throw new IOException("Root tag must be a compound: " + file);
        }
    }

    /**
     * Unlike Minecraft's NBT layout (named root, end-tagged compounds, one element type per list),
     * every value carries its own type id and compounds are counted, so only this stub's read()
     * can load these files.
     */
    private static void writeValue(DataOutput out, Object value) throws IOException {
        int type = CompoundTag.typeOf(value);
        out.writeByte(type);
        switch (type) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 9 -> {
                ListTag list = (ListTag) value;
                out.writeInt(list.size());
                for (Tag element : list.elements) {
                    writeValue(out, element);
                }
            }
            default -> {
                Map<String, Object> entries = ((CompoundTag) value).entries;
                out.writeInt(entries.size());
                for (Map.Entry<String, Object> entry : entries.entrySet()) {
                    out.writeUTF(entry.getKey());
                    writeValue(out, entry.getValue());
                }
            }
        }
    }

    private static Object readValue(DataInput in) throws IOException {
        int type = in.readByte();
        switch (type) {
            case 1:
                return in.readByte();
            case 3:
                return in.readInt();
            case 9: {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add((Tag) readValue(in));
                }
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) {
                    String key = in.readUTF();
                    tag.entries.put(key, readValue(in));
                }
                return tag;
            }
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
