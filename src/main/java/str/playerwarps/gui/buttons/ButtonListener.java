/*
 * Callback interface run with the click event when a button is clicked.
 */
package str.playerwarps.gui.buttons;

import org.bukkit.event.inventory.InventoryClickEvent;

public interface ButtonListener {
	public void onClick(InventoryClickEvent e);
}
