// Stand-in for CraftBukkit/NMS item tags (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package net.minecraft.server.v1_12_R1;

import java.util.Map;
import java.util.TreeMap;

/** String keys to string values; equal when the same pairs are set, in any order. */
public class NBTTagCompound {
    private final Map<String, String> values = new TreeMap<>();

    public void setString(String key, String value) {
        values.put(key, value);
    }

    /** The value, or "" when the key is missing. */
    public String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Stand-in only: a copy of the pairs. */
    public Map<String, String> asMap() {
        return new TreeMap<>(values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && values.equals(((NBTTagCompound) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
