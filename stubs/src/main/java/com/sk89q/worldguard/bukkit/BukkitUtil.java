// Stand-in for the WorldGuard/WorldEdit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.Vector;

import org.bukkit.Location;

public final class BukkitUtil {
    private BukkitUtil() {
    }

    public static Vector toVector(Location loc) {
        return new Vector(loc.getX(), loc.getY(), loc.getZ());
    }
}
