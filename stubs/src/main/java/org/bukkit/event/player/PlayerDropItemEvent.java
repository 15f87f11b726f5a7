// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    private final ItemStack item;

    public PlayerDropItemEvent(Player player, ItemStack item) {
        super(player);
        this.item = item;
    }

    /** Stand-in only: the stack being dropped. */
    public ItemStack getItemStack() {
        return item;
    }
}
