// Stand-in for Bukkit's configuration API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * A value that a configuration saves as the map returned here, tagged with its class name under
 * the key "=="; the class must also offer {@code public static X deserialize(Map<String, Object>)}
 * so that loading can turn the map back into the object.
 */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
