// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods registerEvents finds. */
public interface Listener {
}
