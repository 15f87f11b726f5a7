// Stand-in for CraftBukkit/NMS item tags (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Map;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Copies between a Bukkit stack and the server's, carrying the string tags kept in the meta. */
public class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
        if (original == null) {
            return null;
        }
        ItemStack copy = original.clone();
        ItemMeta meta = copy.getItemMeta();
        NBTTagCompound tag = null;
        if (meta != null && !meta.getStandInTag().isEmpty()) {
            tag = new NBTTagCompound();
            for (Map.Entry<String, String> e : meta.getStandInTag().entrySet()) {
                tag.setString(e.getKey(), e.getValue());
            }
        }
        return new net.minecraft.server.v1_12_R1.ItemStack(copy, tag);
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack nms) {
        if (nms == null) {
            return null;
        }
        ItemStack copy = nms.getBukkitStack().clone();
        ItemMeta meta = copy.getItemMeta();
        if (meta != null) {
            meta.setStandInTag(nms.hasTag() ? nms.getTag().asMap() : null);
            copy.setItemMeta(meta);
        }
        return copy;
    }
}
