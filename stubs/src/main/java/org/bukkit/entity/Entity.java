// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Something in a world. Like on the server the code was written for, it is a CommandSender. */
public class Entity implements CommandSender {
    private final UUID uuid;
    protected Location location;

    public Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location == null ? null : location.clone();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    public boolean teleport(Location to) {
        this.location = to.clone();
        return true;
    }

    /** An entity other than a player hears nothing. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String node) {
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
