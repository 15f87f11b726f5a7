// Stand-in for Bukkit's configuration API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * A configuration saved as block-style YAML. Sections become nested maps; a
 * ConfigurationSerializable becomes the map of its serialize() plus "==" holding its class name.
 */
public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    /** Loads the file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Files.readAllBytes throws NoSuchFileException where Bukkit's stream-based load
            // throws FileNotFoundException, so both mean nothing saved yet.
            config.load(file);
        } catch (FileNotFoundException | NoSuchFileException e) {
            // nothing saved yet: stay empty
        } catch (IOException | InvalidConfigurationException e) {
            // Bukkit logs this at SEVERE through its logger; this stub only prints to standard
            // error.
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    @Override
    public String saveToString() {
        if (getKeys(false).isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toYaml(this));
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("The top level is not a map");
        }
        for (String key : getKeys(false)) {
            set(key, null);
        }
        if (root != null) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet()) {
                set(String.valueOf(e.getKey()), fromYaml(e.getValue(), true));
            }
        }
    }

    /** Turns sections and serializable objects into plain maps and lists for the YAML writer. */
    private static Object toYaml(Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (value instanceof ConfigurationSection) {
            ConfigurationSection section = (ConfigurationSection) value;
            for (String key : section.getKeys(false)) {
                out.put(key, toYaml(section.get(key)));
            }
            return out;
        }
        Map<?, ?> map;
        if (value instanceof ConfigurationSerializable) {
            // Always the full class name; Bukkit writes ConfigurationSerialization's alias, which
            // SerializableAs can shorten, and such aliases fail here in Class.forName.
            out.put(TYPE_KEY, value.getClass().getName());
            map = ((ConfigurationSerializable) value).serialize();
        } else if (value instanceof Map) {
            map = (Map<?, ?>) value;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(toYaml(element));
            }
            return list;
        } else {
            return value;
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put(String.valueOf(e.getKey()), toYaml(e.getValue()));
        }
        return out;
    }

    /** Turns loaded maps back into sections (or plain maps inside objects) and tagged maps into objects. */
    private static Object fromYaml(Object value, boolean mapsAreSections) throws InvalidConfigurationException {
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(fromYaml(element, false));
            }
            return list;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        boolean tagged = map.containsKey(TYPE_KEY);
        Map<String, Object> converted = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (!TYPE_KEY.equals(e.getKey())) {
                converted.put(String.valueOf(e.getKey()), fromYaml(e.getValue(), mapsAreSections && !tagged));
            }
        }
        if (tagged) {
            return deserialize(String.valueOf(map.get(TYPE_KEY)), converted);
        }
        if (!mapsAreSections) {
            return converted;
        }
        ConfigurationSection section = new ConfigurationSection();
        for (Map.Entry<String, Object> e : converted.entrySet()) {
            section.set(e.getKey(), e.getValue());
        }
        return section;
    }

    private static Object deserialize(String className, Map<String, Object> map) throws InvalidConfigurationException {
        try {
            Class<?> type;
            try {
                type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException | NullPointerException e) {
                type = Class.forName(className);
            }
            // Only a static deserialize(Map) is tried; Bukkit also tries valueOf(Map) and a Map
            // constructor, and requires ConfigurationSerializable, which this stub never checks.
            Method method = type.getMethod("deserialize", Map.class);
            return method.invoke(null, map);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new InvalidConfigurationException("Cannot turn a map back into " + className, e);
        }
    }
}
