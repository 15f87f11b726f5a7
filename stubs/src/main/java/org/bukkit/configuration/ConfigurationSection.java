// Stand-in for Bukkit's configuration API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * A tree of values addressed by dotted paths ("a.b.c"); each nested level is itself a section.
 * Keys keep the order they were first set in.
 */
public class ConfigurationSection {
    /** Direct children: a value is either a nested ConfigurationSection or a plain value. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        String[] keys = path.split("\\.", -1);
        ConfigurationSection section = parentOf(keys, false);
        return section == null ? null : section.values.get(keys[keys.length - 1]);
    }

    /** Stores a value (a list is copied), creating sections along the way; null removes the key. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        ConfigurationSection section = parentOf(keys, value != null);
        if (section == null) {
            return;
        }
        String key = keys[keys.length - 1];
        if (value == null) {
            section.values.remove(key);
        } else {
            section.values.put(key, value instanceof List ? new ArrayList<>((List<?>) value) : value);
        }
    }

    /** The section holding the last key of the path, or null when it is missing and create is false. */
    private ConfigurationSection parentOf(String[] keys, boolean create) {
        ConfigurationSection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.values.get(keys[i]);
            if (!(child instanceof ConfigurationSection)) {
                if (!create) {
                    return null;
                }
                child = new ConfigurationSection();
                section.values.put(keys[i], child);
            }
            section = (ConfigurationSection) child;
        }
        return section;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return (long) getDouble(path);
        }
    }

    public double getDouble(String path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /** A new mutable list each call, holding each element's text; empty when there is no list. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element != null) {
                    result.add(element.toString());
                }
            }
        }
        return result;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public ItemStack getItemStack(String path) {
        Object value = get(path);
        return value instanceof ItemStack ? (ItemStack) value : null;
    }

    /** The direct child keys, or with deep set every dotted path below this section. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (String sub : ((ConfigurationSection) e.getValue()).getKeys(true)) {
                    keys.add(e.getKey() + "." + sub);
                }
            }
        }
        return keys;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
