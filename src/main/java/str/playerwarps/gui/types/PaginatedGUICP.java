package str.playerwarps.gui.types;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The warp control panel: one inventory of buttons.
 */
public class PaginatedGUICP extends PaginatedGUI {

    public PaginatedGUICP(String displayName) {
        super(displayName);
    }

    public static void prepare(JavaPlugin plugin) {
        register(plugin, PaginatedGUICP.class);
    }
}
