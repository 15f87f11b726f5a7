// Stand-in for the FeatherBoard API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package be.maximvdw.featherboard.api;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.FeatherBoardPlugin;

/** Shows or hides a player's FeatherBoard board; shown by default. */
public final class FeatherBoardAPI {
    private FeatherBoardAPI() {
    }

    private static FeatherBoardPlugin plugin() {
        return (FeatherBoardPlugin) Bukkit.getPluginManager().getPlugin("FeatherBoard");
    }

    /** True while the player's board is shown. */
    public static boolean isToggled(Player player) {
        FeatherBoardPlugin p = plugin();
        return p != null && p.isShown(player);
    }

    /** Flips shown/hidden; silent only means no message. */
    public static void toggle(Player player, boolean silent) {
        FeatherBoardPlugin p = plugin();
        if (p != null) {
            p.setShown(player, !p.isShown(player));
        }
    }

    public static void showScoreboard(Player player, String board) {
        FeatherBoardPlugin p = plugin();
        if (p != null) {
            p.setShown(player, true);
        }
    }
}
