/*
 * Single-method callback interface that receives an inventory close event.
 */
package str.playerwarps.gui.buttons;

import org.bukkit.event.inventory.InventoryCloseEvent;

public interface InventoryCloseListener {
	public void onClose(InventoryCloseEvent e);
}
