// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** A row of slots holding item stacks (null when empty), with a holder and a title. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final String title;
    private int maxStackSize = 64;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    /** The stored stack, or null when the slot is empty. */
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /** Stores the stack itself; null or AIR empties the slot. */
    public void setItem(int slot, ItemStack item) {
        slots[slot] = (item == null || item.getType() == Material.AIR) ? null : item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    public void clear(int slot) {
        slots[slot] = null;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(int size) {
        this.maxStackSize = size;
    }

    public boolean contains(Material type) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        for (ItemStack s : slots) {
            if (s != null && s.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /** Empties every slot holding that material. */
    public void remove(Material type) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() == type) {
                slots[i] = null;
            }
        }
    }

    /** Empties every slot whose stack equals this one. */
    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].equals(item)) {
                slots[i] = null;
            }
        }
    }

    /** Puts each stack in the first free slot; returns those that found none, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }
            int free = firstEmpty();
            if (free < 0) {
                left.put(n, item);
            } else {
                slots[free] = item;
            }
        }
        return left;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }
}
