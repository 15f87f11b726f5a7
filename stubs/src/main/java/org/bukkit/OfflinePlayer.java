// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit;

import java.util.UUID;

/** A player known by UUID, online or not. */
public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean hasPlayedBefore();

    boolean isOnline();
}
