// Stand-in server: runs PlayerWarps in memory, since a real Minecraft server can't be had here.
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stands in for the FeatherBoard plugin: a board shown (by default) or hidden per player. */
public class FeatherBoardPlugin extends JavaPlugin {
    private final Set<UUID> hidden = new HashSet<>();

    public boolean isShown(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    public void setShown(Player player, boolean shown) {
        if (shown) {
            hidden.remove(player.getUniqueId());
        } else {
            hidden.add(player.getUniqueId());
        }
    }
}
