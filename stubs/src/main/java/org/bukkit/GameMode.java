// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
