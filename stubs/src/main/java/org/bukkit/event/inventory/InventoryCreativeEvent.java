// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

/** A click in a creative-mode player's own inventory. */
public class InventoryCreativeEvent extends InventoryClickEvent {
    public InventoryCreativeEvent(InventoryView view, int rawSlot, InventoryAction action) {
        super(view, rawSlot, action);
    }
}
