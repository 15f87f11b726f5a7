// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.entity;

public class Arrow extends Projectile {
    public Arrow(Entity shooter) {
        super(shooter);
    }
}
