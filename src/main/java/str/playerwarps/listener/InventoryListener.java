/*
 * Keeps items named in the Blocked-Items list of the plugin's custom data away from players whose
 * record under Warps-Created-By.<uuid> has Building set to true, ignoring case. Every handler
 * first runs the same three lookups and returns early for anyone not building. The inventory and
 * item-use handlers then walk filterList, turning each name into a Material, and on a match they
 * cancel the event, strip that material from an inventory and message the player. Drops are
 * cancelled outright for builders, with no list check. All handlers share the one list loaded when
 * the instance is built.
 */
package str.playerwarps.listener;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

import str.playerwarps.PlayerWarps;
import str.playerwarps.util.Utils;

public class InventoryListener implements Listener {
	
	
	/**
	 * Read once when the listener is built, so later edits to Blocked-Items take effect only after
	 * a new instance is made. Names that Material.getMaterial does not recognise give a null
	 * filter, which is passed over.
	 */
	public List<String> filterList = PlayerWarps.get().getCustomData().getStringList("Blocked-Items");
	
	
	//InventoryClickEvent
	@EventHandler
	public void onInventoryClick (InventoryClickEvent e) {
		// The cast assumes the clicker is a Player, since getWhoClicked returns a HumanEntity.
		Player p = (Player) e.getWhoClicked();
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + p.getUniqueId().toString()) == null) {
			return;
		}
		// Building must be checked for null before equalsIgnoreCase is called on it, or a player
		// with a warp section but no Building key would throw.
		if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") == null) {
			return;
		}
		if (!PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
			return;
		}
		
		
		// Each name is tried in turn, and matches use continue, so a match on one name does not
		// stop checks on later names.
		for (int i = 0; i < filterList.size(); i++) {
			String blacklisted = filterList.get(i);
			Material filter = Material.getMaterial(blacklisted);
			
			// An empty slot or cursor holds nothing to filter, so the click goes ahead.
			if ((e.getCurrentItem() == null) || (e.getCursor() == null)) {
				continue;
			}
			
			// All three must hold: the clicked slot's item and the cursor item are both of the
			// blocked type, and the event's inventory holds at least one stack of it.
			if ((e.getCurrentItem().getType().equals(filter)) && (e.getInventory().contains(filter)) && (e.getCursor().getType().equals(filter))) {
				
				if ((e.getInventory().contains(filter)) || (e.getCurrentItem().getType().equals(filter)) || (e.getCursor().getType().equals(filter))) {
					//Cleanses the item itself
					e.setCancelled(true);
					// The event is cancelled first so the click itself does not move the item,
					// then remove takes out every stack of that material from the event's
					// inventory, not only the clicked one.
					e.getInventory().remove(filter);
					// toString gives the enum constant name, lowercased here, so DIAMOND_SWORD is
					// shown as diamond_sword.
					Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
					continue;
				}
				
				if ((!e.getInventory().contains(filter)) && (!e.getCurrentItem().getType().equals(filter)) && (!e.getCursor().getType().equals(filter))) {
					if (e.getClickedInventory().contains(filter)) {
						//Cleanses the item itself
						e.setCancelled(true);
						e.getInventory().remove(filter);
						Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
						continue;
					}
					
					else {
						return;
					}
				}
				
			}
			
		}
		
		return;
	}
	
	
	//InventoryCreativeEvent
	@EventHandler
	public void onInventoryCreative (InventoryCreativeEvent e) {
		// Same cast as the click handler; getWhoClicked returns a HumanEntity.
		Player p = (Player) e.getWhoClicked();
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + p.getUniqueId().toString()) == null) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") == null) {
			return;
		}
		if (!PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
			return;
		}
		
		
		for (int i = 0; i < filterList.size(); i++) {
			String blacklisted = filterList.get(i);
			Material filter = Material.getMaterial(blacklisted);
			// Unknown names are skipped here, before any call is made on filter.
			if (filter == null) {
				continue;
			}
			
			
			//Cleanses an item from being cloned into your inventory
			
			if (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY || e.getAction() == InventoryAction.COLLECT_TO_CURSOR ||
					e.getAction() == InventoryAction.DROP_ONE_SLOT || e.getAction() == InventoryAction.DROP_ALL_SLOT || e.getAction() == InventoryAction.DROP_ALL_CURSOR ||
					e.getAction() == InventoryAction.DROP_ONE_CURSOR || e.getAction() == InventoryAction.CLONE_STACK) {
				// This action test does not look at the items. For any listed action the event is
				// cancelled once per valid name, so a list with two known materials sends two
				// messages, each naming a different material.
				e.setCancelled(true);
				Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
				continue;
		}
			
				
			
			// An empty slot or cursor means there is nothing to compare, so this name is passed
			// over.
			if ((e.getCurrentItem() == null) || (e.getCursor() == null)) {
				continue;
			}
			
			if ((e.getCurrentItem().getType().equals(filter)) && (e.getInventory().contains(filter)) && (e.getCursor().getType().equals(filter))) {
				
				if ((e.getInventory().contains(filter)) || (e.getCurrentItem().getType().equals(filter)) || (e.getCursor().getType().equals(filter))) {
					//Cleanses the item itself
					e.setCancelled(true);
					e.getInventory().remove(filter);
					Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
					continue;
				}
				
				if ((!e.getInventory().contains(filter)) && (!e.getCurrentItem().getType().equals(filter)) && (!e.getCursor().getType().equals(filter))) {
					if (e.getClickedInventory().contains(filter)) {
						//Cleanses the item itself
						e.setCancelled(true);
						e.getInventory().remove(filter);
						Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
						continue;
					}
					
					else {
						return;
					}
				}
				
			}
			
		}
		
		return;
	}
	
		
	//InventoryInteractEvent
	@EventHandler
	public void onInventoryInteract (InventoryInteractEvent e) {
		// The cast assumes the one interacting is a Player.
		Player p = (Player) e.getWhoClicked();
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + p.getUniqueId().toString()) == null) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") == null) {
			return;
		}
		if (!PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
			return;
		}
		
		
		for (int i = 0; i < filterList.size(); i++) {
			String blacklisted = filterList.get(i);
			Material filter = Material.getMaterial(blacklisted);
			if (filter == null) {
				continue;
			}
			
			// Cancels whenever the inventory holds the material anywhere, whatever was interacted
			// with, then removes every stack of it.
			if ((e.getInventory().contains(filter)) && (e.getInventory().contains(filter))) {
				//Cleanses the item itself
				e.setCancelled(true);
				e.getInventory().remove(filter);
				Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
				continue;
			}
			
		}
		
		return;
	}
	
	
	//PlayerInteractEvent
	@EventHandler
	public void onClick (PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + p.getUniqueId().toString()) == null) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") == null) {
			return;
		}
		if (!PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
			return;
		}
		
		// Only the four click actions go on; any other action, such as PHYSICAL, returns here.
		if (!(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK)) {
			return;
		}
		
		
		
		for (int i = 0; i < filterList.size(); i++) {
			String blacklisted = filterList.get(i);
			Material filter = Material.getMaterial(blacklisted);
			
			
			// getItemInHand reads the held item. On a match, every stack of that material is
			// removed from the player's whole inventory, not only the held one.
			if (e.getPlayer().getItemInHand().getType().equals(filter)) {
				//Cleanses the item itself
				e.setCancelled(true);
				e.getPlayer().getInventory().remove(filter);
				Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
				continue;
			}
			
		}
		
		return;
		
		

	}
		
	
	//PlayerItemConsumeEvent
	@EventHandler
	public void onConsume (PlayerItemConsumeEvent e) {
		Player p = e.getPlayer();
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + p.getUniqueId().toString()) == null) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") == null) {
			return;
		}
		if (!PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
			return;
		}
		
		for (int i = 0; i < filterList.size(); i++) {
			String blacklisted = filterList.get(i);
			Material filter = Material.getMaterial(blacklisted);
			
			// Material values are enum constants, so == compares them directly; entries that do
			// not match move on to the next name.
			if (!(filter == e.getItem().getType())) {
				continue;
			}
			else {
				if (e.getItem().getType().equals(filter)) {
					//Cleanses the item itself
					e.setCancelled(true);
					// Cancelling stops the item from being consumed, and remove then clears every
					// stack of that type from the player's inventory.
					e.getPlayer().getInventory().remove(filter);
					Utils.sendMessage(p, "&cYou cannot have " + filter.toString().toLowerCase() + " &cinside of your inventory right now");
					continue;
				}
				else {
					return;
				}
			}
			
		}
		
		return;
		
	}
	

	//PlayerDropItemEvent
	@EventHandler
	public void onDrop (PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + p.getUniqueId().toString()) == null) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") == null) {
			return;
		}
		if (!PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
			return;
		}
		
		else {
			// Every drop by a building player is cancelled, whatever the item and whatever
			// filterList holds.
			e.setCancelled(true);
			Utils.sendMessage(p, "&cYou cannot drop items while building a warp.");
		}
			
	}
	
}
