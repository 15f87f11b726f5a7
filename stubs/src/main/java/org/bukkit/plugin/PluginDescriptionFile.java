// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a plugin.yml says: name, main class, version, dependencies and commands. */
public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(String name, String version, String main) {
        this(name, version, main, Collections.<String>emptyList(), Collections.<String>emptyList(),
                new LinkedHashMap<String, Map<String, Object>>());
    }

    public PluginDescriptionFile(String name, String version, String main, List<String> depend,
            List<String> softDepend, Map<String, Map<String, Object>> commands) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.depend = depend;
        this.softDepend = softDepend;
        this.commands = commands;
    }

    /** Reads the map that snakeyaml made of a plugin.yml. */
    @SuppressWarnings("unchecked")
    public static PluginDescriptionFile fromYaml(Map<String, Object> yaml) {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        Object cmds = yaml.get("commands");
        if (cmds instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) cmds).entrySet()) {
                Map<String, Object> props = e.getValue() instanceof Map
                        ? (Map<String, Object>) e.getValue() : new LinkedHashMap<String, Object>();
                commands.put(String.valueOf(e.getKey()), props);
            }
        }
        // A missing name, version or main becomes the text "null" here, while Bukkit rejects such
        // a plugin.yml with an InvalidDescriptionException.
        return new PluginDescriptionFile(String.valueOf(yaml.get("name")), String.valueOf(yaml.get("version")),
                String.valueOf(yaml.get("main")), names(yaml.get("depend")), names(yaml.get("softdepend")), commands);
    }

    private static List<String> names(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                list.add(String.valueOf(o));
            }
        } else if (value != null) {
            // A bare string counts as one name here; Bukkit expects a list and rejects anything
            // else.
            list.add(String.valueOf(value));
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    /** Command name to its properties (usage, aliases, ...). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
