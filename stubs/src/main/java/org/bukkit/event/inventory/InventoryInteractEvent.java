// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {

    protected InventoryInteractEvent(InventoryView view) {
        super(view);
    }

    public Player getWhoClicked() {
        return getView().getPlayer();
    }
}
