package str.playerwarps.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import str.playerwarps.util.Utils;

/**
 * Builds the items that GUI buttons show. Names and lore lines may carry '&' colour codes, which
 * are translated here.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    private ItemBuilder(Material material) {
        item = new ItemStack(material);
        meta = item.getItemMeta();
    }

    public static ItemBuilder start(Material material) {
        return new ItemBuilder(material);
    }

    /**
     * The durability, such as skull type 3 or a pane's colour.
     */
    public ItemBuilder data(short data) {
        item.setDurability(data);
        return this;
    }

    public ItemBuilder name(String name) {
        meta.setDisplayName(Utils.replace(name));
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        List<String> lines = new ArrayList<String>();
        for (String line : lore) {
            lines.add(Utils.replace(line));
        }
        meta.setLore(lines);
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
