// Stand-in for CraftBukkit/NMS item tags (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package net.minecraft.server.v1_12_R1;

/** The server's copy of an item: the Bukkit stack it came from and its tag (null when none). */
public class ItemStack {
    private final org.bukkit.inventory.ItemStack bukkit;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack bukkit, NBTTagCompound tag) {
        this.bukkit = bukkit;
        this.tag = tag;
    }

    public boolean hasTag() {
        return tag != null;
    }

    /** The live tag: changes to it show in a later asBukkitCopy. */
    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound newTag) {
        this.tag = newTag;
    }

    /** Stand-in only: the Bukkit stack this copy was made from. */
    public org.bukkit.inventory.ItemStack getBukkitStack() {
        return bukkit;
    }
}
