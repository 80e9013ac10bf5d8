// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named values; a missing key reads as 0, "", false, an empty compound or an empty list. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public Tag m_128365_(String key, Tag value) {
        values.put(key, value);
        return value;
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Double value ? value : 0.0D;
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public UUID m_128342_(String key) {
        return values.get(key) instanceof UUID value ? value : new UUID(0L, 0L);
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /** The list under key when its entries are of the given type (or it is empty). */
    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list
                && list.stream().allMatch(entry -> type != COMPOUND || entry instanceof CompoundTag)) {
            return list;
        }
        return new ListTag();
    }
}
