// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.entity;

import java.util.UUID;

/** A shot entity that remembers who shot it. */
public class Projectile extends Entity {
    private final Entity shooter;

    public Projectile(Entity shooter) {
        super(UUID.randomUUID(), shooter.getLocation());
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
