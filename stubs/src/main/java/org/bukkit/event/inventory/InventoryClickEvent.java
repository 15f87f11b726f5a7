// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of a view: in the top inventory below its size, else in the bottom one. */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final InventoryAction action;
    private ItemStack cursor;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The slot index within the clicked inventory. */
    public int getSlot() {
        return getView().convertSlot(rawSlot);
    }

    /** The inventory the slot is in, or null for a slot outside the view. */
    public Inventory getClickedInventory() {
        if (rawSlot < 0 || rawSlot >= getView().getTopInventory().getSize() + getView().getBottomInventory().getSize()) {
            return null;
        }
        return getView().getInventory(rawSlot);
    }

    /** The stack in the clicked slot, or null when it is empty. */
    public ItemStack getCurrentItem() {
        Inventory inv = getClickedInventory();
        return inv == null ? null : inv.getItem(getSlot());
    }

    public void setCurrentItem(ItemStack item) {
        Inventory inv = getClickedInventory();
        if (inv != null) {
            inv.setItem(getSlot(), item);
        }
    }

    /** The stack on the cursor; AIR when there is none. */
    public ItemStack getCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    public void setCursor(ItemStack item) {
        this.cursor = item;
    }

    public InventoryAction getAction() {
        return action;
    }
}
