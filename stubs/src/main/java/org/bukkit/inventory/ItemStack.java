// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** A stack: type, amount, durability (data) and meta; equal when all four are. */
public class ItemStack implements ConfigurationSerializable, Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material newType) {
        this.type = newType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int newAmount) {
        this.amount = newAmount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short value) {
        this.durability = value;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** A copy of the meta (a SkullMeta for SKULL_ITEM); null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        if (meta != null) {
            return meta.clone();
        }
        return type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
    }

    /** Stores a copy of the meta. */
    public boolean setItemMeta(ItemMeta newMeta) {
        this.meta = newMeta == null ? null : newMeta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    private boolean metaEquals(ItemMeta other) {
        boolean mineEmpty = meta == null || meta.isEmpty();
        boolean otherEmpty = other == null || other.isEmpty();
        if (mineEmpty || otherEmpty) {
            return mineEmpty && otherEmpty;
        }
        return meta.equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) {
            return false;
        }
        ItemStack other = (ItemStack) o;
        return type == other.type && amount == other.amount && durability == other.durability
                && metaEquals(other.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? " data " + durability : "")
                + (hasItemMeta() && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "") + "}";
    }

    /** type, amount, damage, and when set: name, lore, skull-owner, tag (a map of strings). */
    @Override
    public Map<String, Object> serialize() {
        // Bukkit writes amount and damage only when they differ from 1 and 0, and puts the meta
        // under one key. This stub always writes all three and puts name, lore, skull owner and
        // tag at the top level of the map.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        map.put("damage", (int) durability);
        if (meta != null) {
            if (meta.hasDisplayName()) {
                map.put("name", meta.getDisplayName());
            }
            if (meta.hasLore()) {
                map.put("lore", meta.getLore());
            }
            if (meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner()) {
                map.put("skull-owner", ((SkullMeta) meta).getOwner());
            }
            if (!meta.getStandInTag().isEmpty()) {
                map.put("tag", new LinkedHashMap<String, Object>(meta.getStandInTag()));
            }
        }
        return map;
    }

    /** Rebuilds the stack that serialize() described. */
    public static ItemStack deserialize(Map<String, Object> map) {
        // Reads the flat keys that serialize writes, not Bukkit's nested meta key; a missing
        // amount or damage falls back to 1 and 0.
        Material type = Material.getMaterial(String.valueOf(map.get("type")));
        int amount = map.containsKey("amount") ? ((Number) map.get("amount")).intValue() : 1;
        short damage = map.containsKey("damage") ? ((Number) map.get("damage")).shortValue() : 0;
        ItemStack item = new ItemStack(type, amount, damage);
        ItemMeta m = item.getItemMeta();
        if (m == null) {
            return item;
        }
        if (map.get("name") != null) {
            m.setDisplayName(String.valueOf(map.get("name")));
        }
        if (map.get("lore") instanceof List) {
            List<String> lore = new ArrayList<>();
            for (Object line : (List<?>) map.get("lore")) {
                lore.add(String.valueOf(line));
            }
            m.setLore(lore);
        }
        if (m instanceof SkullMeta && map.get("skull-owner") != null) {
            ((SkullMeta) m).setOwner(String.valueOf(map.get("skull-owner")));
        }
        if (map.get("tag") instanceof Map) {
            Map<String, String> tag = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("tag")).entrySet()) {
                tag.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            m.setStandInTag(tag);
        }
        item.setItemMeta(m);
        return item;
    }
}
