// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.event;

/** Something that happened, handed to the listeners by the PluginManager. */
public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
