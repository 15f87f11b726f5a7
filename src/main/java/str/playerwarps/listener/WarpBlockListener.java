/*
 * Guards blocks in the world named PlayerWarps-World against breaking and placing around warps,
 * and stops water and lava bucket use there. For a break or place, each owner key under
 * Warps-Created-By that has xb, yb and zb is looked up. If the block lies inside Zone.contains
 * around that owner's warp location, the outcome depends on three things: whether the acting
 * player is that owner, whether the warp is unapproved and still being built, and what
 * PlayerWarps.getWarpBox().testForWarpWalls returns. Glass, glowstone and beacons a builder places
 * go into the shared placedBlock list, and breaking one takes its entry out again. Holders of
 * playerwarps.bypass-regions get through on approved warps and on other players' warps.
 */
package str.playerwarps.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import str.playerwarps.PlayerWarps;
import str.playerwarps.util.Utils;
import str.playerwarps.util.Zone;

public class WarpBlockListener implements Listener {
	
	/**
	 * Glass, glowstone or a beacon placed by a builder is recorded here, so breaking it later is
	 * allowed and removes the entry. onDisable saves the list and onEnable restores it.
	 */
	public static List<Location> placedBlock = new ArrayList<>();
	
	public static List<Location> walls = new ArrayList<>();
	
	
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Player p = event.getPlayer();
		
		
		// Worlds are compared by reference. If no world of that name is loaded, Bukkit.getWorld
		// gives null and the handler returns for any player.
		if (!(p.getWorld() == Bukkit.getWorld("PlayerWarps-World"))) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
			return;
		}
		
		
		// getKeys(false) yields only the direct children, the owner UUID strings. UUID.fromString
		// throws IllegalArgumentException if a key is not a valid UUID.
		Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
		
		// Every warp owner is checked. An owner whose zone contains the block decides the result,
		// either by returning or by cancelling and going on to later owners.
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			
			UUID uuid = UUID.fromString(it.next());
			
			// getOfflinePlayer gives an object for the UUID whether or not that player is online;
			// its name is compared with the acting player below.
			OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
			
			

			if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + uuid.toString()) == null) {
				continue;
			}
			// xb, yb and zb must all be present before the warp location is read, and an owner
			// missing any of them is skipped.
			if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".xb") == null) {
				continue;
			}
			if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".yb") == null) {
				continue;
			}
			if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".zb") == null) {
				continue;
			}
			
			// The location is looked up by the owner's UUID, so loc is that owner's warp, not the
			// acting player's.
			Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
		
			// The zone is tested against where the block is, so reaching across a zone edge is
			// judged by the block, not by where the player stands.
			if (Zone.contains(event.getBlock().getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66) != true) {
				continue;
			}
			
			// The acting player is matched to the owner by name, not by UUID. An owner whose name
			// is null never matches, because equals(null) is false.
			if (p.getName().equals(player.getName())) {
				
				if (Utils.getPlayerWarpLocation(p.getUniqueId().toString()) == null) {
					continue;
				}
				
				
				
				
				
				if (Zone.contains(event.getBlock().getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66)) {
					
					
					// A missing Approved key lets the owner edit, but only while Building is true.
					// Once the warp is approved, even the owner needs the bypass permission.
					if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Approved") == null) {
						//is building warp
						if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") != null
								&& PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
							
							Block b = event.getBlock();
							
							// For blocks other than glass, glowstone and beacon, a recorded
							// position is released and the break allowed; otherwise the wall test
							// decides.
							if (!(b.getType() == Material.GLASS || b.getType() == Material.GLOWSTONE || b.getType() == Material.BEACON)) {
								if (placedBlock.contains(b.getLocation())) {
									placedBlock.remove(b.getLocation());
									return;
								}
								
								// testForWarpWalls is called again for each comparison. A result
								// matching none of the three strings falls through to the final
								// else, and the loop moves on to the next owner without
								// cancelling.
								if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "Disallow") {
									Utils.sendMessage(p, "&cYou cannot break the perimeter of your warp.");
									event.setCancelled(true);
									return;
								}
								if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "SafeZone") {
									Utils.sendMessage(p, "&cYou cannot break the warp safezone.");
									event.setCancelled(true);
									return;
								}
								if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "Allow") {
									return;
								}
								
							}
							
							if ((b.getType() == Material.GLASS || b.getType() == Material.GLOWSTONE || b.getType() == Material.BEACON)) {
								// A glass, glowstone or beacon block missing from placedBlock was
								// not placed by the builder. Unless a wall test refuses it first,
								// the break is cancelled and later owners are still checked.
								if (!placedBlock.contains(b.getLocation())) {
									if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "Disallow") {
										Utils.sendMessage(p, "&cYou cannot break the perimeter of your warp.");
										event.setCancelled(true);
										return;
									}
									if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "SafeZone") {
										Utils.sendMessage(p, "&cYou cannot break the warp safezone.");
										event.setCancelled(true);
										return;
									}
									else {
										event.setCancelled(true);
										Utils.sendMessage(p, "&cYou cannot break this block.");
										continue;
									}
								}
								
								else {
									// A recorded block may be broken, and its location is removed
									// from the list.
									placedBlock.remove(b.getLocation());
									continue;
								}
							}
								
							else {
								continue;
							}
								
						}
						else {
							// The owner is not building, so the break is cancelled and the loop
							// goes on to later owners.
							event.setCancelled(true);
							Utils.sendMessage(p, "&cYou cannot break blocks inside of a playerwarp.");
							continue;
						}
							
					}
					else {
						// On an approved warp, only the bypass permission lets the player break
						// blocks, and it returns at once.
						if (p.hasPermission("playerwarps.bypass-regions")) {
							return;
						}
						else {
							event.setCancelled(true);
							Utils.sendMessage(p, "&cYou cannot break blocks inside of a playerwarp.");
							continue;
						}
							
					}
							
					
				}
						
				
			}
			else {
				// Someone else's warp zone: bypass holders return at once and skip later owners,
				// while others are cancelled and the loop continues.
				if (p.hasPermission("playerwarps.bypass-regions")) {
					return;
				}
				else {
					event.setCancelled(true);
					Utils.sendMessage(p, "&cYou cannot break blocks inside of a playerwarp.");
					continue;
				}
				
			}
				
				
				
		}
			
		return;
	}
	
	

	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		Player p = event.getPlayer();
		
		
		if (!(p.getWorld() == Bukkit.getWorld("PlayerWarps-World"))) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
			return;
		}
		
		
		// Same owner walk as onBlockBreak, with the same key checks and the same zone bounds.
		Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
			
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			
			
			UUID uuid = UUID.fromString(it.next());
			
			OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
				

			if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + uuid.toString()) == null) {
				continue;
			}
			if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".xb") == null) {
				continue;
			}
			if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".yb") == null) {
				continue;
			}
			if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".zb") == null) {
				continue;
			}

			Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
		
			// The zone test uses the placed block's position, so for a warp at X 100 the bounds
			// passed are 125, 51, -7 and 66.
			if (Zone.contains(event.getBlock().getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66) != true) {
				continue;
			}
			
			if (p.getName().equals(player.getName())) {
				
				
				if (Utils.getPlayerWarpLocation(p.getUniqueId().toString()) == null) {
					continue;
				}
				
				
				if (Zone.contains(event.getBlock().getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66)) {
					
					// Only an unapproved warp whose Building is true lets its owner place blocks
					// without the bypass permission.
					if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Approved") == null) {
						//is building warp
						if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building") != null
								&& PlayerWarps.get().getCustomData().getString("Warps-Created-By." + p.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")) {
							
							
							Block b = event.getBlock();
							
							
							// Glass, glowstone and beacon, the blocks onBlockBreak protects, are
							// recorded when the builder places them.
							if (!(b.getType() == Material.GLASS || b.getType() == Material.GLOWSTONE || b.getType() == Material.BEACON)) {
								
								// A result of Disallow or SafeZone cancels the place and ends the
								// handler. Any other result lets the block through.
								if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "Disallow") {
									Utils.sendMessage(p, "&cYou cannot build on the perimeter of your warp.");
									event.setCancelled(true);
									return;
								}
								if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "SafeZone") {
									Utils.sendMessage(p, "&cYou cannot build in the warp safezone.");
									event.setCancelled(true);
									return;
								}
								if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "Allow") {
									return;
								}
								
							}
							
							if ((b.getType() == Material.GLASS || b.getType() == Material.GLOWSTONE || b.getType() == Material.BEACON)) {
								
								// A location is recorded only after both wall tests pass, and a
								// location already in the list is not added again.
								if (!placedBlock.contains(b.getLocation())) {
									if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "Disallow") {
										Utils.sendMessage(p, "&cYou cannot build on the perimeter of your warp.");
										event.setCancelled(true);
										return;
									}
									if (PlayerWarps.getWarpBox().testForWarpWalls(p, b) == "SafeZone") {
										Utils.sendMessage(p, "&cYou cannot build in the warp safezone.");
										event.setCancelled(true);
										return;
									}
									else {
										// The block is recorded without cancelling, and continue
										// lets later owners' zones still be checked.
										placedBlock.add(b.getLocation());
										continue;
									}
								}
								
								else {
									// Already recorded, so the place is allowed without running
									// the wall tests again.
									continue;
								}
							}
							else {
								continue;
							}
								
						}
						else {
							// The owner's warp is not in build mode, so the place is cancelled.
							event.setCancelled(true);
							Utils.sendMessage(p, "&cYou cannot place blocks inside of a playerwarp.");
							continue;
						}
							
					}
					else {
						if (p.hasPermission("playerwarps.bypass-regions")) {
							return;
						}
						else {
							event.setCancelled(true);
							Utils.sendMessage(p, "&cYou cannot place blocks inside of a playerwarp.");
							continue;
						}
					}
							
					
				}
						
				
			}
			else {
				// Another player's warp zone: bypass holders return at once; anyone else is
				// cancelled, and later owners are still checked.
				if (p.hasPermission("playerwarps.bypass-regions")) {
					return;
				}
				else {
					event.setCancelled(true);
					Utils.sendMessage(p, "&cYou cannot place blocks inside of a playerwarp.");
					continue;
				}
				
				
			}
				
				
				
		}
			
		return;
	}
	
	
	
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		
		// An empty hand or air means there is no bucket to check.
		if (event.getItem() == null) {
			return;
		}
		if (event.getItem().getType() == Material.AIR) {
			return;
		}
		if (!(p.getWorld() == Bukkit.getWorld("PlayerWarps-World"))) {
			return;
		}
		if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
			return;
		}
		// Only water and lava buckets go further. Once any warp record exists, the check covers
		// the whole world, not just warp zones.
		if (!((event.getItem().getType() == Material.WATER_BUCKET) || (event.getItem().getType() == Material.LAVA_BUCKET))) {
			return;   
		}
		else {
			if (p.hasPermission("playerwarps.bypass-regions")) {
				return;
			}
			else {
				event.setCancelled(true);
				Utils.sendMessage(p, "&cYou cannot place liquids inside of a playerwarp.");
				return;
			}
		}

		
		
	}
	
}
