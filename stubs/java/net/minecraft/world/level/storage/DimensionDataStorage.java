// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** A level's saved data by name, loaded from the tags of the last save or created anew. */
public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved;

    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = new HashMap<>(saved);
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) loaded.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag == null ? create.get() : load.apply(tag);
            loaded.put(name, data);
        }
        return data;
    }

    /** Writes every saved data to a tag, as the game does when it saves the world. */
    public Map<String, CompoundTag> save() {
        Map<String, CompoundTag> tags = new LinkedHashMap<>(saved);
        loaded.forEach((name, data) -> tags.put(name, data.m_7176_(new CompoundTag())));
        return tags;
    }
}
