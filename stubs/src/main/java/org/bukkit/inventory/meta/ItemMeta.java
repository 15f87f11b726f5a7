// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * An item's display name and lore, plus the string tags that the NMS stand-in
 * (CraftItemStack) reads and writes; all are copied with the meta and count for equals.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<String, String> tag = new TreeMap<>();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    /** A copy of the lore, or null when there is none. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> newLore) {
        this.lore = newLore == null ? null : new ArrayList<>(newLore);
    }

    /** Stand-in only: the item's NBT string tags (a copy). */
    public Map<String, String> getStandInTag() {
        return new TreeMap<>(tag);
    }

    /** Stand-in only: replaces the item's NBT string tags. */
    public void setStandInTag(Map<String, String> newTag) {
        this.tag = newTag == null ? new TreeMap<>() : new TreeMap<>(newTag);
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.tag = new TreeMap<>(tag);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** True when nothing is set: such a meta equals having none. */
    public boolean isEmpty() {
        return displayName == null && lore == null && tag.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ItemMeta other = (ItemMeta) o;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, tag);
    }
}
