package str.playerwarps.util;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps values in an item's NBT tag, so they travel with the item into inventories, through
 * copies and into ItemStack.equals.
 */
public class ItemMetadata {

    /**
     * Returns a copy of the stack that carries the value; the caller keeps the returned stack.
     */
    public static ItemStack setMetadata(ItemStack item, String key, Object value) {
        net.minecraft.server.v1_12_R1.ItemStack nms = CraftItemStack.asNMSCopy(item);
        NBTTagCompound tag = nms.hasTag() ? nms.getTag() : new NBTTagCompound();
        tag.setString(key, String.valueOf(value));
        nms.setTag(tag);
        return CraftItemStack.asBukkitCopy(nms);
    }

    public static boolean hasMetadata(ItemStack item, String key) {
        net.minecraft.server.v1_12_R1.ItemStack nms = CraftItemStack.asNMSCopy(item);
        return nms.hasTag() && nms.getTag().hasKey(key);
    }

    public static Object getMetadata(ItemStack item, String key) {
        if (!hasMetadata(item, key)) {
            return null;
        }
        return CraftItemStack.asNMSCopy(item).getTag().getString(key);
    }
}
