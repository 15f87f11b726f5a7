// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** A player's 36 slots (0-8 the hotbar) and the held slot. */
public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory(Player owner) {
        super(owner, 36, "Inventory");
    }

    @Override
    public Player getHolder() {
        return (Player) super.getHolder();
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        this.heldSlot = slot;
    }

    /** The stored stack in the held slot, or a new AIR stack when empty. */
    public ItemStack getItemInHand() {
        ItemStack s = getItem(heldSlot);
        return s == null ? new ItemStack(Material.AIR) : s;
    }

    public void setItemInHand(ItemStack item) {
        setItem(heldSlot, item);
    }
}
