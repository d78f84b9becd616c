// Stand-in for Minecraft (NBT compound), not the real Minecraft.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Values are Byte, Integer, ListTag or CompoundTag. */
public class CompoundTag implements Tag {
    final Map<String, Object> entries = new LinkedHashMap<>();

    /** The NBT type id of a stored value: 1 byte, 3 int, 9 list, 10 compound. */
    static int typeOf(Object value) {
        // Any value that is not Byte, Integer or ListTag counts as a compound, while Minecraft's
        // tags each report their own type id.
        return value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof ListTag ? TAG_LIST : TAG_COMPOUND;
    }

    public boolean contains(String key, int type) {
        Object value = entries.get(key);
        return value != null && (typeOf(value) == type || type == 99 && value instanceof Number);
    }

    public ListTag getList(String key, int elementType) {
        Object value = entries.get(key);
        if (value instanceof ListTag list && (list.size() == 0 || typeOf(list.elements.get(0)) == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public int getInt(String key) {
        return entries.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public byte getByte(String key) {
        return entries.get(key) instanceof Number n ? n.byteValue() : 0;
    }

    public void putInt(String key, int value) {
        entries.put(key, value);
    }

    public void putByte(String key, byte value) {
        entries.put(key, value);
    }

    public Tag put(String key, Tag tag) {
        return entries.put(key, tag) instanceof Tag old ? old : null;
    }
}
