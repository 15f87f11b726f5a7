// Stand-in server: runs PlayerWarps in memory, since a real Minecraft server can't be had here.
package standin;

import org.bukkit.plugin.java.JavaPlugin;

/** Stands in for a plugin that only needs to be present (WorldEdit, FastAsyncWorldEdit). */
public class EmptyPlugin extends JavaPlugin {
}
