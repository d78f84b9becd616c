// Stand-in for Minecraft (NBT list), not the real Minecraft.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    final List<Tag> elements = new ArrayList<>();

    public int size() {
        return elements.size();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * Mixed element types are accepted, unlike Minecraft, which throws.
     */
    public boolean add(Tag tag) {
        return elements.add(tag);
    }
}
