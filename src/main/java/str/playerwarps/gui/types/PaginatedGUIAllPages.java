/*
 * Extends PaginatedGUI so that closing the inventory runs an optional close listener. Its own
 * prepare registers a GUIListener for exactly this class, because GUIListener compares holder
 * classes with ==.
 */
package str.playerwarps.gui.types;

import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.plugin.java.JavaPlugin;

import str.playerwarps.gui.buttons.InventoryCloseListener;

/**
 * The wall editors: one inventory whose close runs a listener.
 */
public class PaginatedGUIAllPages extends PaginatedGUI {

    private InventoryCloseListener closeListener;

    public PaginatedGUIAllPages(String displayName) {
        super(displayName);
    }

    public static void prepare(JavaPlugin plugin) {
        register(plugin, PaginatedGUIAllPages.class);
    }

    public void setCloseListener(InventoryCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * If no listener was set, closing does nothing, as in the base class.
     */
    @Override
    void onClose(InventoryCloseEvent event) {
        if (closeListener != null) {
            closeListener.onClose(event);
        }
    }
}
