/*
 * Handles Bukkit player events for a warp system whose state lives in the plugin's custom data
 * under "Warps-Created-By.<uuid>", where a "Building" value of "true" marks a player who is
 * editing their warp. While that flag is set, the handlers block commands and containers, stop
 * fall and void damage, and reset the player on join or quit. Clicking a beacon at the player's
 * own warp opens a control panel, and its wall sub-menus share the static PaginatedGUI.inSubMenu
 * map with onWallEditorClick so that clicks in the player's inventory add wall blocks to slots 19
 * to 25. Using a WarpCreate item adds edit time, and other handlers cancel damage, arrows and
 * flight inside the zones they compute.
 */
package str.playerwarps.listener;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.BukkitUtil;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

import str.playerwarps.PlayerWarps;
import str.playerwarps.gui.ItemBuilder;
import str.playerwarps.gui.buttons.GUIButton;
import str.playerwarps.gui.types.PaginatedGUI;
import str.playerwarps.gui.types.PaginatedGUIAllPages;
import str.playerwarps.gui.types.PaginatedGUICP;
import str.playerwarps.setup.WarpBox;
import str.playerwarps.util.ItemMetadata;
import str.playerwarps.util.Utils;
import str.playerwarps.util.Zone;

/**
 * The only instance state is filterList; the wall editor shares its other state through the static
 * PaginatedGUI.inSubMenu map and the menu objects captured by its lambdas.
 */
public class PlayerListener implements Listener {
	
	/**
	 * Read once, when this listener is constructed, so later edits to "Blocked-Warp-Wall-Items"
	 * only take effect in a new instance. Entries are material names looked up with
	 * Material.getMaterial in onWallEditorClick, and an unknown name gives null, which never equals
	 * a real item type.
	 */
	public List<String> filterList = PlayerWarps.get().getCustomData().getStringList("Blocked-Warp-Wall-Items");
	public PlayerListener() {}
	
    /**
     * Checks the region at the player's current location, using the Location overload.
     */
    public static boolean isWithinRegion(Player player, String region) {
    	 return isWithinRegion(player.getLocation(), region);
    }
    
    /**
     * Checks the region at the block's location, using the Location overload.
     */
    public static boolean isWithinRegion(Block block, String region) {
    	 return isWithinRegion(block.getLocation(), region);
    }
    
    /**
     * Converts the location to a WorldEdit vector, takes every region that applies at that point
     * in the location's world, and returns true if any of their ids equals region, ignoring case.
     * For example, "Spawn" matches a region with the id "spawn". The result of getWorldGuard is
     * used directly, so WorldGuard has to be loaded.
     */
    public static boolean isWithinRegion(Location loc, String region) {
		WorldGuardPlugin guard = getWorldGuard();
    	// getApplicableRegions in this WorldGuard API takes a WorldEdit Vector, not a Bukkit
    	// Location, so the location is converted first.
    	Vector v = BukkitUtil.toVector(loc);
    	RegionManager manager = guard.getRegionManager(loc.getWorld());
    	ApplicableRegionSet set = manager.getApplicableRegions(v);
    	for (ProtectedRegion each : set) {
    		if (each.getId().equalsIgnoreCase(region))
    			 return true;
    	}
    	return false;
    }
    
    
    /**
     * Looks up the plugin named "WorldGuard". If it is missing or not a WorldGuardPlugin, this
     * prints an error to standard output and returns null; otherwise it returns the cast plugin.
     */
    private static WorldGuardPlugin getWorldGuard() {
   	   Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
   	   if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
   	     System.out.println("Error: WorldGuard not installed!");
   	     return null;
   	   }
   	 
   	   return (WorldGuardPlugin) plugin;
    }
    
    /**
     * Resets a player who joins while still flagged as building. Each missing step in the path
     * (the root section, the player's section, the Building string) ends the handler without doing
     * anything.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
    	if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
    		return;
    	}
    	if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+event.getPlayer().getUniqueId().toString()) == null) {
    		return;
    	}
    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building") == null) {
    		return;
    	}
    	// Only the value "true", in any letter case, triggers the reset; "false" or any other text
    	// leaves the player alone.
    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
    		World w = Bukkit.getWorld("PlayerWarps-World");
    		w.getSpawnLocation();
    		// Ends building mode through Utils, keyed by the player's UUID string, before the game
    		// mode and inventory are reset.
    		Utils.removeWarpBuilding(event.getPlayer().getUniqueId().toString());
    		/** Reset Inventory **/
    		event.getPlayer().setGameMode(GameMode.SURVIVAL);
    		// Clears the player's inventory and both views of the open inventory, so nothing
    		// carried during building mode stays with the player.
    		event.getPlayer().getInventory().clear();
    		event.getPlayer().getInventory().clear();
    		event.getPlayer().getOpenInventory().getBottomInventory().clear();
    		event.getPlayer().getOpenInventory().getTopInventory().clear();
    	}
    }
    
    /**
     * Does the same reset as onJoin, but on quit. A player who leaves in the middle of building is
     * reset right away, and again on the next join if the flag is still "true".
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onLeave(PlayerQuitEvent event) {
    	if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
    		return;
    	}
    	if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+event.getPlayer().getUniqueId().toString()) == null) {
    		return;
    	}
    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building") == null) {
    		return;
    	}
    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
    		World w = Bukkit.getWorld("PlayerWarps-World");
    		w.getSpawnLocation();
    		Utils.removeWarpBuilding(event.getPlayer().getUniqueId().toString());
    		/** Reset Inventory **/
    		event.getPlayer().setGameMode(GameMode.SURVIVAL);
    		event.getPlayer().getInventory().clear();
    		event.getPlayer().getInventory().clear();
    		event.getPlayer().getOpenInventory().getBottomInventory().clear();
    		event.getPlayer().getOpenInventory().getTopInventory().clear();
    	}
    }
    
    /**
     * Runs only for joining players who have their own warp section. For each warp owner whose
     * Building flag is "true", it checks whether the joining player, unless that owner, is inside
     * the zone around that owner's warp and, if so, sends them to the main world's spawn.
     */
    @EventHandler
    public void onJoinInBuildingWarp(PlayerJoinEvent event) {
    	if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
    		return;
    	}
    	if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+event.getPlayer().getUniqueId().toString()) == null) {
    		return;
    	}
    	// Every key directly under "Warps-Created-By" is parsed as a UUID. UUID.fromString throws
    	// IllegalArgumentException for a key that is not a UUID, which ends the handler for this
    	// join.
    	Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
    	Iterator<String> it = set.iterator();
    	while(it.hasNext()){
    		UUID uuid = UUID.fromString(it.next());
    		final OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
    		// Skips owners that have no entry or whose Building value is missing or not "true", so
    		// only warps being built at the moment are checked.
    		if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+player.getUniqueId().toString()) == null 
    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+player.getUniqueId().toString()+".Building") == null 
    			|| !PlayerWarps.get().getCustomData().getString("Warps-Created-By."+player.getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
    			continue;
    		}
    		    // Bukkit.getWorld returns null for a world that is not loaded, so
    		    // "PlayerWarps-World" must exist when a player joins. The loop runs the zone check
    		    // once for each player in that world.
    		    for(Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers()) {
    		    	// The owner's section and the xb, yb, zb and worldnameb keys must all be
    		    	// present before Utils.getPlayerWarpLocation is used; a warp with any of them
    		    	// missing is skipped.
    		    	if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+uuid.toString()) == null) {
    		    		continue;
    		    	}
    		    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".xb") == null) {
    		    		continue;
    		    	}
    		    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".yb") == null) {
    		    		continue;
    		    	}
    		    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".zb") == null) {
    		    		continue;
    		    	}
    		    	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".worldnameb") == null) {
    		    		continue;
    		    	}
    		    	Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
    		    	if(!event.getPlayer().getUniqueId().equals(player.getUniqueId())) {
    		    		// The bounds come from the warp's block X. For an X of 100 the call gets
    		    		// 125, 100 + 20 - 69 = 51, -7 and 66, along with the joining player's
    		    		// location.
    		    		if(Zone.contains(event.getPlayer().getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66)) {
    		    			// The target world is named by the "Main-world" config string, and the
    		    			// player lands at that world's spawn location.
    		    			event.getPlayer().teleport(Bukkit.getWorld(PlayerWarps.get().getCustomData().getString("Main-world")).getSpawnLocation());
    		    		}
    		    	}
    		    }
    	}
    }
    
	/**
	 * Protects players in building mode: fall damage is cancelled, and void damage is cancelled
	 * and the player is sent back to their warp location, so a builder cannot die from falling or
	 * from dropping out of the world.
	 */
	@EventHandler
	public void onDamage(EntityDamageEvent event) {
		if(event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
				return;
			}
			// Uses contains instead of getConfigurationSection, so a key at that path that is not
			// a section also passes this check.
			if(!PlayerWarps.get().getCustomData().contains("Warps-Created-By."+player.getUniqueId().toString())) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+player.getUniqueId().toString()+".Building") == null) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+player.getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
				if(event.getCause() == EntityDamageEvent.DamageCause.FALL) {
					event.setCancelled(true);
				} else if(event.getCause() == EntityDamageEvent.DamageCause.VOID){
					event.setCancelled(true);
					Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
					player.teleport(loc);
				}
			}
		}
	}
	/**
	 * Limits the commands of a player whose Building flag is "true" to warpcreate, its aliases and
	 * the entries in "command-whitelist". Commands from all other players are never touched.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event) {
		Player p = event.getPlayer();
		if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+event.getPlayer().getUniqueId().toString()) == null) {
			return;
		}
		if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Building") == null) {
			return;
		}
		if(!PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
			return;
		}
		// The plugin name is lowercased so that a namespaced command such as
		// "playerwarps:warpcreate" can have its prefix removed below.
		String plname = PlayerWarps.get().getDescription().getName().toLowerCase();
		String cm = "";
		// Splits the message on single spaces and joins the parts again with a space after each.
		// String.split drops trailing empty parts, so "/warpcreate  " becomes "/warpcreate " here,
		// and chop then removes the final space.
		for (int i = 0; i < event.getMessage().split(" ").length; i++) {
			String arg = event.getMessage().split(" ")[i]+" ";
			cm += arg;
		}
		String cmd = StringUtils.chop(cm);
		// An empty result has no slash to remove, so it returns before substring(1) could throw.
		if (cmd.isEmpty()) return;
		// Removes the leading slash, so "/msg bob" becomes "msg bob".
		cmd = cmd.substring(1);
		// Removes the namespace, so with a plugin name of "PlayerWarps", "playerwarps:warpcreate"
		// becomes "warpcreate". The prefix match is case-sensitive, on the lowercased name.
		if (cmd.startsWith(plname + ":")) cmd = cmd.substring(plname.length() + 1);
		// While building, only the warpcreate command, its aliases and whitelisted commands are allowed
		PluginCommand command = PlayerWarps.get().getCommand("warpcreate");
		// The whole command text, arguments included, is compared with the name, so only the bare
		// command matches: "warpcreate" matches but "warpcreate foo" does not.
		boolean match = command.getName().equalsIgnoreCase(cmd);
		List<String> commands = PlayerWarps.get().getCustomData().getStringList("command-whitelist");
		if (!match) {
			// The alias loop's body is just the if statement; break leaves this loop only, and the
			// whitelist loop below still runs inside the same !match block.
			for (String a : command.getAliases())
				if (cmd.equalsIgnoreCase(a)) {
					match = true;
					break;
				}
				// A whitelist entry matches either the exact command text or the start of it
				// followed by a space. "msg" allows "msg" and "msg bob hi" but not "msgall". An
				// entry that already ends in a space is used as it is.
				for(int i = 0; i < commands.size(); i++) {
					String c = commands.get(i);
					if(cmd.equalsIgnoreCase(c) || cmd.startsWith(c.endsWith(" ") ? c : c + " ")) {
						match = true;
						break;
					}
				}
		}
		if (!match) {
			// Cancelling the preprocess event stops the command from being dispatched, and the
			// player gets the message instead.
			event.setCancelled(true);
			Utils.sendMessage(event.getPlayer(), "&cYou're cannot use this command while creating a playerwarp.");
		}
	}

	/**
	 * Handles two kinds of block clicks: containers are blocked for players who are building, and
	 * beacons open the warp control panel.
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		// Clicks on air have no clicked block, so they return here before any block type is read.
		if(event.getClickedBlock() == null) {
			return;
		}
		// Chest, ender chest and trapped chest clicks are cancelled only for players whose
		// Building flag is "true". The handler then goes on, and the beacon check below cannot
		// match these types.
		if(event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.ENDER_CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+p.getUniqueId().toString()) == null) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Building") == null) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
				event.setCancelled(true);
				Utils.sendMessage(p, "&cYou cannot open containers inside of a playerwarp.");
			}
		}
		if(event.getClickedBlock().getType() == Material.BEACON) {
			// Every beacon click is cancelled before the ownership checks, so the normal beacon
			// screen never opens, even for players who have no warp.
			event.setCancelled(true);
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+p.getUniqueId().toString()) == null) {
				return;
			}
			// Looks up the clicking player's own warp location, not the clicked beacon's. A null
			// result means they have no warp location and get the owner message.
			Location loc = Utils.getPlayerWarpLocation(p.getUniqueId().toString());
			if(loc == null) {
				Utils.sendMessage(p, "&cYou must be the owner of this warp create to access the control panel.");
				return;
			}
			// Uses the same bounds as onJoinInBuildingWarp. With a warp block X of 100 the player
			// must be inside 125, 51, -7, 66, or the owner message is sent.
			if(!Zone.contains(p.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66)) {
				Utils.sendMessage(p, "&cYou must be the owner of this warp create to access the control panel.");
				return;
			}
			// A Building value of "false" opens the view panel with the Edit Warp button. Any
			// other value, including a missing one, opens the editing panel with the wall editors
			// and Stop Editing.
			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Building") != null
					&& PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Building").equalsIgnoreCase("false")) {
				// Layout: black glass panes fill slots 0 to 9, 11 to 14 and 17 to 26, and
				// addButton places the info, transactions and edit buttons among them. Every
				// button cancels its click, so no item can be taken out.
				PaginatedGUICP controlPanel = new PaginatedGUICP("Warp Create: Control Panel");
				GUIButton glassPane = new GUIButton(ItemBuilder.start(Material.STAINED_GLASS_PANE).data((short) 15).name(" ").build());
				glassPane.setListener(event1 -> {
					event1.setCancelled(true);
				});
				for(int i = 0; i < 10; i++) {
					controlPanel.setButton(i, glassPane);
				}
				List<String> infoLore = new ArrayList<>();
				// Shows "Approved" only when "Need-Approval" exists and equals "false"; a missing
				// value counts as unapproved.
				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Need-Approval") != null
						&& PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Need-Approval").equalsIgnoreCase("false")) {
					infoLore.add("&7Status: &aApproved");
				} else {
					infoLore.add("&7Status: &cUnapproved");
				}
				// A nonzero edit time is shown through Utils.formatSeconds, and zero is shown as
				// the raw value with an "s" suffix, that is "0s".
				if(Utils.getEditTime(p.getUniqueId().toString()) != 0) {
					infoLore.add("&7Banked Edit Time: &f"+Utils.formatSeconds(Utils.getEditTime(p.getUniqueId().toString())));
				} else {
					infoLore.add("&7Banked Edit Time: &f"+Utils.getEditTime(p.getUniqueId().toString())+"s");
				}
				GUIButton info = new GUIButton(ItemBuilder.start(Material.PAPER)
						.name("&a&lInformation")
						.lore(infoLore)
						.build());
				info.setListener(event2 -> {
					event2.setCancelled(true);
				});
				controlPanel.addButton(info);
				for(int i = 11; i < 15; i++) {
					controlPanel.setButton(i, glassPane);
				}
				List<String> transactionsLore = new ArrayList<>();
				transactionsLore.add("&7The last 10 time transactions of your warp,");
				transactionsLore.add("&7this is sorted latest to oldest.");
				// Lists the stored transaction strings in order, numbered from 1. For example, two
				// entries become "&e&l1) <first>" and "&e&l2) <second>". The list is fetched from
				// the config again on every pass of the loop.
				if(Utils.getTransactions(p.getUniqueId().toString())) {
					transactionsLore.add("");
					int count = 1;
					for(int i = 0; i < PlayerWarps.get().getCustomData().getStringList("Warp-Edit-Transactions."+p.getUniqueId().toString()).size(); i++) {
						transactionsLore.add("&e&l"+count+") "+PlayerWarps.get().getCustomData().getStringList("Warp-Edit-Transactions."+p.getUniqueId().toString()).get(i));
						count++;
					}
				}
				GUIButton transactions = new GUIButton(ItemBuilder.start(Material.EMPTY_MAP)
						.name("&a&lTransactions")
						.lore(transactionsLore)
						.build());
				transactions.setListener(event3 -> {
					event3.setCancelled(true);
				});
				controlPanel.addButton(transactions);
				List<String> editWarpLore = new ArrayList<>();
				// The lore depends on the edit time when the panel is built; the click listener
				// below checks the time again when it is clicked.
				if(Utils.getEditTime(p.getUniqueId().toString()) == 0) {
					editWarpLore.add("");
					editWarpLore.add("&7You currently cannot start editing your warp");
					editWarpLore.add("&7as you have no edit time available.");
					editWarpLore.add("");
					editWarpLore.add("&c[You must have remaining time to edit your warp]");
				} else {
					editWarpLore.add("");
					editWarpLore.add("&7This will allow you to enter edit mode on your warp.");
					editWarpLore.add("&7Time Remaining: &f"+Utils.formatSeconds(Utils.getEditTime(p.getUniqueId().toString())));
					editWarpLore.add("");
					editWarpLore.add("&a[Click to start editing your warp]");
				}
				GUIButton editWarp = new GUIButton(ItemBuilder.start(Material.BOOK_AND_QUILL)
						.name("&a&lEdit Warp")
						.lore(editWarpLore)
						.build());
				// A raw slot below the top inventory's size means the click was on the panel and
				// not in the player's own inventory. The edit time is read again at click time,
				// and nothing happens when it is zero.
				editWarp.setListener(event4 -> {
					event4.setCancelled(true);
					if(event4.getRawSlot() < event4.getInventory().getSize()) {
						if(Utils.getEditTime(p.getUniqueId().toString()) != 0) {
							if(p.getOpenInventory() != null) {
								p.closeInventory();
							}
							// Enters edit mode by calling WorldListener.createVoidWorld with true
							// and the player's remaining edit time in seconds.
							WorldListener.createVoidWorld(p, true, Utils.getEditTime(p.getUniqueId().toString()));
						}
					}
				});
				controlPanel.addButton(editWarp);
				for(int i = 17; i < 27; i++) {
					controlPanel.setButton(i, glassPane);
				}
				p.openInventory(controlPanel.getInventory());
			} else {
				// The editing panel uses the same glass layout and info button. It then alternates
				// glass spacers with the spawn room wall editor, the warp room wall editor and
				// Stop Editing.
				PaginatedGUICP controlPanel = new PaginatedGUICP("Warp Create: Control Panel");
				GUIButton glassPane = new GUIButton(ItemBuilder.start(Material.STAINED_GLASS_PANE).data((short) 15).name(" ").build());
				glassPane.setListener(event1 -> {
					event1.setCancelled(true);
				});
				for(int i = 0; i < 10; i++) {
					controlPanel.setButton(i, glassPane);
				}
				List<String> infoLore = new ArrayList<>();
				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Need-Approval") != null
						&& PlayerWarps.get().getCustomData().getString("Warps-Created-By."+p.getUniqueId().toString()+".Need-Approval").equalsIgnoreCase("false")) {
					infoLore.add("&7Status: &aApproved");
				} else {
					infoLore.add("&7Status: &cUnapproved");
				}
				if(Utils.getEditTime(p.getUniqueId().toString()) != 0) {
					infoLore.add("&7Banked Edit Time: &f"+Utils.formatSeconds(Utils.getEditTime(p.getUniqueId().toString())));
				} else {
					infoLore.add("&7Banked Edit Time: &f"+Utils.getEditTime(p.getUniqueId().toString())+"s");
				}
				GUIButton info = new GUIButton(ItemBuilder.start(Material.PAPER)
						.name("&a&lInformation")
						.lore(infoLore)
						.build());
				info.setListener(event2 -> {
					event2.setCancelled(true);
				});
				controlPanel.addButton(info);
				controlPanel.addButton(glassPane);
				List<String> spawnRoomWallsLore = new ArrayList<>();
				spawnRoomWallsLore.add("&7Change what the wall material composition");
				spawnRoomWallsLore.add("&7of your warp are made out of.");
				spawnRoomWallsLore.add("");
				spawnRoomWallsLore.add("&a[Left click to edit Spawn Room walls]");
				GUIButton editSpawnRoomWalls = new GUIButton(ItemBuilder.start(Material.BRICK)
						.name("&e&lEdit Spawn Room Walls")
						.lore(spawnRoomWallsLore)
						.build());
				// Opens the spawn room wall editor. Wall blocks are kept as buttons in slots 19 to
				// 25, filled from the player's inventory by onWallEditorClick and read back in
				// order when the menu closes.
				editSpawnRoomWalls.setListener(event4 -> {
					event4.setCancelled(true);
					if(event4.getRawSlot() < event4.getInventory().getSize()) {
						PaginatedGUIAllPages controlPanelSR = new PaginatedGUIAllPages("Warp Create Walls: Spawn Room");
    					// This entry makes onWallEditorClick treat clicks as wall block picks for
    					// this player; the close task removes it again.
    					PaginatedGUI.inSubMenu.put(p, true);
    					for(int i = 0; i < 4; i++) {
    						controlPanelSR.setButton(i, glassPane);
    					}
    					GUIButton paper = new GUIButton(ItemBuilder.start(Material.PAPER).build());
    					paper.setListener(e -> {
    						e.setCancelled(true);
    					});
    					controlPanelSR.addButton(paper);
    					// The second glass loop covers slots 0 to 18, which includes the four
    					// slots filled just before.
    					for(int i = 0; i < 19; i++) {
    						controlPanelSR.setButton(i, glassPane);
    					}
    					List<String> blockLore = new ArrayList<>();
    					blockLore.add("&7Click another block in your inventory");
    					blockLore.add("&7to change the composition.");
    					blockLore.add("");
    					blockLore.add("&c[Click to remove first block and move down one]");
    					GUIButton glass = new GUIButton(ItemBuilder.start(Material.GLASS)
    							.lore(blockLore)
    							.build());
    					// In the spawn room menu, clicking the starting glass block only cancels
    					// the click. onWallEditorClick rebinds slot 19's listener to the shifting
    					// behaviour once a block has been picked.
    					glass.setListener(e2 -> {
    						e2.setCancelled(true);
    					});
	    				controlPanelSR.addButton(glass);
	    				// Glass panes cover slots 26 to 35; slots 19 to 25 stay free for up to
	    				// seven wall blocks.
	    				for(int i = 26; i < 36; ++i) {
	    					controlPanelSR.setButton(i, glassPane);
	    				}
	    				// Rebuild the spawn room walls from the chosen blocks once the menu is closed
	    				controlPanelSR.setCloseListener(e1 -> {
							// The work is delayed by one tick (1L) so the inventory close finishes
							// before the control panel is opened again from inside the close
							// listener.
							Bukkit.getScheduler().runTaskLater(PlayerWarps.get(), new Runnable() {
								@Override
								public void run() {
									// Reads the consecutive slots from 19 onwards and stops at the
									// first empty one, so blocks in 19, 20 and 21 give a
									// three-element array. The lore is cleared on each item so the
									// placed walls carry no menu text. Slot 19 must hold a button.
									ItemStack block1 = controlPanelSR.getButton(19).getItem();
									ItemStack blocks[] = {block1};
									ItemMeta meta = block1.getItemMeta();
									meta.setLore(null);
									block1.setItemMeta(meta);
									if(controlPanelSR.getButton(20) != null) {
										ItemStack block2 = controlPanelSR.getButton(20).getItem();
										ItemMeta meta1 = block2.getItemMeta();
										meta1.setLore(null);
										block2.setItemMeta(meta1);
										blocks = new ItemStack[] {block1, block2};
										if(controlPanelSR.getButton(21) != null) {
											ItemStack block3 = controlPanelSR.getButton(21).getItem();
											ItemMeta meta2 = block3.getItemMeta();
											meta2.setLore(null);
											block3.setItemMeta(meta2);
											blocks = new ItemStack[] {block1, block2, block3};
											if(controlPanelSR.getButton(22) != null) {
												ItemStack block4 = controlPanelSR.getButton(22).getItem();
												ItemMeta meta3 = block4.getItemMeta();
												meta3.setLore(null);
												block4.setItemMeta(meta3);
												blocks = new ItemStack[] {block1, block2, block3, block4};
												if(controlPanelSR.getButton(23) != null) {
													ItemStack block5 = controlPanelSR.getButton(23).getItem();
													ItemMeta meta4 = block5.getItemMeta();
													meta4.setLore(null);
													block5.setItemMeta(meta4);
													blocks = new ItemStack[] {block1, block2, block3, block4, block5};
													if(controlPanelSR.getButton(24) != null) {
														ItemStack block6 = controlPanelSR.getButton(24).getItem();
														ItemMeta meta5 = block6.getItemMeta();
														meta5.setLore(null);
														block6.setItemMeta(meta5);
														blocks = new ItemStack[] {block1, block2, block3, block4, block5, block6};
														if(controlPanelSR.getButton(25) != null) {
															ItemStack block7 = controlPanelSR.getButton(25).getItem();
															ItemMeta meta6 = block7.getItemMeta();
															meta6.setLore(null);
															block7.setItemMeta(meta6);
															blocks = new ItemStack[] {block1, block2, block3, block4, block5, block6, block7};
														}
													}
												}
											}
										}
									}
									WarpBox warpBox = PlayerWarps.getWarpBox();
									// Offsets the warp location captured by the beacon handler. A
									// location of (100, 64, 200) gives (75.5, 49, 202.5) as the
									// origin passed to generateWalls.
									Location location = loc.clone().subtract(24.5, 15, -2.5);
									// The spawn room call passes an empty first int array and a
									// filled second one; the warp room call passes them the other
									// way round. All other arguments, including the chosen blocks,
									// are the same.
									warpBox.generateWalls(
											location,
											new int[] {  },
											new int[] { 9, 8, 7 },
											new int[] { 7, 6, 0 },
											new int[] { }, 
											new int[] { 7, 1, 6 },
											blocks,
											Material.GLOWSTONE,
											Material.AIR,
											Material.GRASS,
											Material.STONE,
											Material.BEACON);
									// Clears the sub-menu flag before the panel is opened again,
									// so later inventory clicks are no longer read as wall block
									// picks.
									if(PaginatedGUI.inSubMenu.get(p)) {
										PaginatedGUI.inSubMenu.remove(p);
									}
									if(p.getOpenInventory() != null) {
										p.closeInventory();
									}
									// Opens again the same control panel object that was built
									// when the beacon was clicked, so its info and time lore are
									// not rebuilt.
									p.openInventory(controlPanel.getInventory());
									Utils.sendMessage(p, "&e&lWarp Create &aSpawn room walls have been updated!");
								}
							}, 1L);
						});
						if(p.getOpenInventory() != null) {
							p.closeInventory();
						}
						p.openInventory(controlPanelSR.getInventory());
    				}
				});
				controlPanel.addButton(editSpawnRoomWalls);
				controlPanel.addButton(glassPane);
				List<String> warpRoomWallsLore = new ArrayList<>();
				warpRoomWallsLore.add("&7Change what the wall material composition");
				warpRoomWallsLore.add("&7of your warp are made out of.");
				warpRoomWallsLore.add("");
				warpRoomWallsLore.add("&a[Left click to edit Warp Room walls]");
				GUIButton editWarpRoomWalls = new GUIButton(ItemBuilder.start(Material.BRICK)
						.name("&e&lEdit Warp Room Walls")
						.lore(warpRoomWallsLore)
						.build());
				// Opens the warp room wall editor; it works like the spawn room editor apart from
				// the generateWalls arrays and its glass button.
				editWarpRoomWalls.setListener(event4 -> {
					event4.setCancelled(true);
					if(event4.getRawSlot() < event4.getInventory().getSize()) {
						PaginatedGUIAllPages controlPanelWR = new PaginatedGUIAllPages("Warp Create Walls: Warp Room");
    					// Marks the player as in a sub-menu so onWallEditorClick handles their
    					// inventory clicks as block picks for this menu.
    					PaginatedGUI.inSubMenu.put(p, true);
    					for(int i = 0; i < 4; i++) {
    						controlPanelWR.setButton(i, glassPane);
    					}
    					GUIButton paper = new GUIButton(ItemBuilder.start(Material.PAPER).build());
    					paper.setListener(e -> {
    						e.setCancelled(true);
    					});
    					controlPanelWR.addButton(paper);
    					for(int i = 0; i < 19; i++) {
    						controlPanelWR.setButton(i, glassPane);
    					}
    					List<String> blockLore = new ArrayList<>();
    					blockLore.add("&7Click another block in your inventory");
    					blockLore.add("&7to change the composition.");
    					blockLore.add("");
    					blockLore.add("&c[Click to remove first block and move down one]");
    					GUIButton glass = new GUIButton(ItemBuilder.start(Material.GLASS)
    							.lore(blockLore)
    							.build());
    					// Removes the first block and shifts the remaining ones down by one slot
    					glass.setListener(e2 -> {
    						// Shifts each block down one slot and stops at the first empty slot.
    						// With blocks A, B and C in 19, 20 and 21, a click leaves B in 19, C
    						// in 20 and slot 21 empty. If slot 20 is empty, the only block is kept
    						// and the player gets a message.
    						e2.setCancelled(true);
    						if(controlPanelWR.getButton(20) != null) {
    							controlPanelWR.removeButton(19);
								GUIButton item1 = controlPanelWR.getButton(20);
								controlPanelWR.removeButton(20);
								controlPanelWR.setButton(19, item1);
								if(controlPanelWR.getButton(21) != null) {
									GUIButton item2 = controlPanelWR.getButton(21);
									controlPanelWR.removeButton(21);
									controlPanelWR.setButton(20, item2);
									if(controlPanelWR.getButton(22) != null) {
										GUIButton item3 = controlPanelWR.getButton(22);
										controlPanelWR.removeButton(22);
										controlPanelWR.setButton(21, item3);
										if(controlPanelWR.getButton(23) != null) {
											GUIButton item4 = controlPanelWR.getButton(23);
											controlPanelWR.removeButton(23);
											controlPanelWR.setButton(22, item4);
											if(controlPanelWR.getButton(24) != null) {
												GUIButton item5 = controlPanelWR.getButton(24);
												controlPanelWR.removeButton(24);
												controlPanelWR.setButton(23, item5);
												if(controlPanelWR.getButton(25) != null) {
													GUIButton item6 = controlPanelWR.getButton(25);
													controlPanelWR.removeButton(25);
													controlPanelWR.setButton(24, item6);
												}
											}
										}
									}
								}
    						} else {
    							Utils.sendMessage(p, "&cYou cannot remove this as there has to be at least 1 block selected.");
    						}
    					});
	    				controlPanelWR.addButton(glass);
	    				for(int i = 26; i < 36; ++i) {
	    					controlPanelWR.setButton(i, glassPane);
	    				}
	    				// Rebuild the warp room walls from the chosen blocks once the menu is closed
	    				controlPanelWR.setCloseListener(e1 -> {
							// The close task is delayed by one tick for the same reason as in the
							// spawn room editor, before the walls are rebuilt and the panel is
							// opened again.
							Bukkit.getScheduler().runTaskLater(PlayerWarps.get(), new Runnable() {
								@Override
								public void run() {
									// Collects the blocks from slot 19 up to the first empty slot,
									// at most seven, and clears their lore before they are passed
									// on as wall materials.
									ItemStack block1 = controlPanelWR.getButton(19).getItem();
									ItemStack blocks[] = {block1};
									ItemMeta meta = block1.getItemMeta();
									meta.setLore(null);
									block1.setItemMeta(meta);
									if(controlPanelWR.getButton(20) != null) {
										ItemStack block2 = controlPanelWR.getButton(20).getItem();
										ItemMeta meta1 = block2.getItemMeta();
										meta1.setLore(null);
										block2.setItemMeta(meta1);
										blocks = new ItemStack[] {block1, block2};
										if(controlPanelWR.getButton(21) != null) {
											ItemStack block3 = controlPanelWR.getButton(21).getItem();
											ItemMeta meta2 = block3.getItemMeta();
											meta2.setLore(null);
											block3.setItemMeta(meta2);
											blocks = new ItemStack[] {block1, block2, block3};
											if(controlPanelWR.getButton(22) != null) {
												ItemStack block4 = controlPanelWR.getButton(22).getItem();
												ItemMeta meta3 = block4.getItemMeta();
												meta3.setLore(null);
												block4.setItemMeta(meta3);
												blocks = new ItemStack[] {block1, block2, block3, block4};
												if(controlPanelWR.getButton(23) != null) {
													ItemStack block5 = controlPanelWR.getButton(23).getItem();
													ItemMeta meta4 = block5.getItemMeta();
													meta4.setLore(null);
													block5.setItemMeta(meta4);
													blocks = new ItemStack[] {block1, block2, block3, block4, block5};
													if(controlPanelWR.getButton(24) != null) {
														ItemStack block6 = controlPanelWR.getButton(24).getItem();
														ItemMeta meta5 = block6.getItemMeta();
														meta5.setLore(null);
														block6.setItemMeta(meta5);
														blocks = new ItemStack[] {block1, block2, block3, block4, block5, block6};
														if(controlPanelWR.getButton(25) != null) {
															ItemStack block7 = controlPanelWR.getButton(25).getItem();
															ItemMeta meta6 = block7.getItemMeta();
															meta6.setLore(null);
															block7.setItemMeta(meta6);
															blocks = new ItemStack[] {block1, block2, block3, block4, block5, block6, block7};
														}
													}
												}
											}
										}
									}
									WarpBox warpBox = PlayerWarps.getWarpBox();
									// Uses the same origin offset as the spawn room. For a warp at
									// (100, 64, 200) that is (75.5, 49, 202.5).
									Location location = loc.clone().subtract(24.5, 15, -2.5);
									// Differs from the spawn room call only in its first two int
									// arrays: here the first is filled and the second is empty.
									warpBox.generateWalls(
											location,
											new int[] { 49, 58, 49 },
											new int[] {  },
											new int[] { 7, 6, 0 },
											new int[] { }, 
											new int[] { 7, 1, 6 },
											blocks,
											Material.GLOWSTONE,
											Material.AIR,
											Material.GRASS,
											Material.STONE,
											Material.BEACON);
									if(PaginatedGUI.inSubMenu.get(p)) {
										PaginatedGUI.inSubMenu.remove(p);
									}
									if(p.getOpenInventory() != null) {
										p.closeInventory();
									}
									p.openInventory(controlPanel.getInventory());
									Utils.sendMessage(p, "&e&lWarp Create &aWarp room walls have been updated!");
								}
							}, 1L);
						});
						if(p.getOpenInventory() != null) {
							p.closeInventory();
						}
						p.openInventory(controlPanelWR.getInventory());
    				}
				});
				controlPanel.addButton(editWarpRoomWalls);
				controlPanel.addButton(glassPane);
				List<String> editWarpLore = new ArrayList<>();
				editWarpLore.add("");
				editWarpLore.add("&7This will make it so you stop editing your warp,");
				editWarpLore.add("&7and it will withdraw however much time you've used,");
				editWarpLore.add("&7and store the remaining time for further use.");
				editWarpLore.add("");
				editWarpLore.add("&a[Click to stop editing your warp]");
				GUIButton editWarp = new GUIButton(ItemBuilder.start(Material.BOOK_AND_QUILL)
						.name("&e&lStop Editing")
						.lore(editWarpLore)
						.build());
				// Stop Editing responds only to clicks in the panel. It closes the inventory first
				// and then ends building mode through Utils.removeWarpBuilding.
				editWarp.setListener(event5 -> {
					event5.setCancelled(true);
					if(event5.getRawSlot() < event5.getInventory().getSize()) {
						if(p.getOpenInventory() != null) {
							p.closeInventory();
						}
						Utils.removeWarpBuilding(p.getUniqueId().toString());
					}
				});
				controlPanel.addButton(editWarp);
				for(int i = 17; i < 27; i++) {
					controlPanel.setButton(i, glassPane);
				}
				p.openInventory(controlPanel.getInventory());
			}
		}
	}
	
	/**
	 * Adds a clicked inventory item as a wall block in an open wall editor. The click counts only
	 * when the player is in inSubMenu, the open inventory's holder is a PaginatedGUIAllPages, and
	 * the player's Building flag is "true".
	 */
	@EventHandler
	public void onWallEditorClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		if(PaginatedGUI.inSubMenu.containsKey(player)) {
    		if(event.getInventory().getHolder() != null && event.getInventory().getHolder() instanceof PaginatedGUIAllPages) {
    			final PaginatedGUIAllPages inventory = (PaginatedGUIAllPages) event.getInventory().getHolder();
    			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+player.getUniqueId().toString()) == null) {
    				return;
    			}
    			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+player.getUniqueId().toString()+".Building") == null) {
    				return;
    			}
    			if(!PlayerWarps.get().getCustomData().getString("Warps-Created-By."+player.getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
    				return;
    			}
    			// Clicks on empty slots or air are ignored, so no empty block can be added.
    			if(event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
    				return;
    			}
    			// This checks the config list, but the loop below uses filterList, the copy read
    			// when the listener was constructed.
    			if(PlayerWarps.get().getCustomData().getStringList("Blocked-Warp-Wall-Items") == null) {
    				return;
    			}
				// Any item whose type equals a blacklisted material is refused with a message, and
				// the handler stops before the acceptance test.
				for(int i = 0; i < filterList.size(); i++) {
					final String blacklisted = filterList.get(i);
					final Material filter = Material.getMaterial(blacklisted);
					if(event.getCurrentItem().getType().equals(filter)) {
						Utils.sendMessage(player,  "&cYou cannot use this item as a wall.");
						return;
					}
				}

				// The && binds more tightly than ||, so an item is accepted if it is a solid block
				// without gravity, transparent stained glass, glass, glowstone, an unlit redstone
				// lamp or either kind of leaves. Sand, for example, has gravity and is refused
				// unless it is listed here.
				if((event.getCurrentItem().getType().isSolid() && !event.getCurrentItem().getType().hasGravity() && event.getCurrentItem().getType().isBlock())
					|| event.getCurrentItem().getType().isTransparent() && event.getCurrentItem().getType() == Material.STAINED_GLASS
					|| event.getCurrentItem().getType() == Material.GLASS
					|| event.getCurrentItem().getType() == Material.GLOWSTONE
					|| event.getCurrentItem().getType() == Material.REDSTONE_LAMP_OFF
					|| event.getCurrentItem().getType() == Material.LEAVES
					|| event.getCurrentItem().getType() == Material.LEAVES_2) {
					List<String> blockLore = new ArrayList<>();
					blockLore.add("&7Click another block in your inventory");
					blockLore.add("&7to change the composition.");
					blockLore.add("");
					blockLore.add("&c[Click to remove first block and move down one]");
					// Six buttons are built from the clicked item's type and durability, with the
					// same lore, but only the one for the free slot chosen below gets a listener
					// and is placed.
					final GUIButton block1 = new GUIButton(ItemBuilder.start(event.getCurrentItem().getType())
							.data((event.getCurrentItem().getDurability()))							
							.lore(blockLore)
							.build());
					final GUIButton block2 = new GUIButton(ItemBuilder.start(event.getCurrentItem().getType())
							.data((event.getCurrentItem().getDurability()))
							.lore(blockLore)
							.build());
					final GUIButton block3 = new GUIButton(ItemBuilder.start(event.getCurrentItem().getType())
							.data((event.getCurrentItem().getDurability()))
							.lore(blockLore)
							.build());
					final GUIButton block4 = new GUIButton(ItemBuilder.start(event.getCurrentItem().getType())
							.data((event.getCurrentItem().getDurability()))
							.lore(blockLore)
							.build());
					final GUIButton block5 = new GUIButton(ItemBuilder.start(event.getCurrentItem().getType())
							.data((event.getCurrentItem().getDurability()))
							.lore(blockLore)
							.build());
					final GUIButton block6 = new GUIButton(ItemBuilder.start(event.getCurrentItem().getType())
							.data((event.getCurrentItem().getDurability()))
							.lore(blockLore)
							.build());
					// The block goes into the first empty slot from 20 to 25. With 19 and 20
					// filled, the new button goes into 21. When all six slots are full, the limit
					// message is sent instead.
					if(inventory.getButton(20) == null) {
						// Each placed button gets the same shift-down listener as the glass in the
						// warp room menu. The message is sent only when this button is still alone
						// in slot 19.
						block1.setListener(event1 -> {
							event1.setCancelled(true);
							if(inventory.getButton(20) != null) {
								inventory.removeButton(19);
								GUIButton item1 = inventory.getButton(20);
								inventory.removeButton(20);
								inventory.setButton(19, item1);
								if(inventory.getButton(21) != null) {
									GUIButton item2 = inventory.getButton(21);
									inventory.removeButton(21);
									inventory.setButton(20, item2);
									if(inventory.getButton(22) != null) {
										GUIButton item3 = inventory.getButton(22);
										inventory.removeButton(22);
										inventory.setButton(21, item3);
										if(inventory.getButton(23) != null) {
											GUIButton item4 = inventory.getButton(23);
											inventory.removeButton(23);
											inventory.setButton(22, item4);
											if(inventory.getButton(24) != null) {
												GUIButton item5 = inventory.getButton(24);
												inventory.removeButton(24);
												inventory.setButton(23, item5);
												if(inventory.getButton(25) != null) {
													GUIButton item6 = inventory.getButton(25);
													inventory.removeButton(25);
													inventory.setButton(24, item6);
												}
											}
										}
									}
								}
							} else {
								if(inventory.getButton(19) == block1 && inventory.getButton(20) == null) {
									Utils.sendMessage(player,  "&cYou cannot remove this as their has to be at least 1 block selected.");
								}
							}
						});
						// The button is placed only when the click was in the player's own bottom
						// inventory, so clicks on the menu's own items never add a block.
						if(event.getWhoClicked().getOpenInventory().getBottomInventory() == event.getClickedInventory()) {
							inventory.setButton(20, block1);
						}
					} else if(inventory.getButton(21) == null) {
						block2.setListener(event1 -> {
							event1.setCancelled(true);
							if(inventory.getButton(20) != null) {
								inventory.removeButton(19);
								GUIButton item1 = inventory.getButton(20);
								inventory.removeButton(20);
								inventory.setButton(19, item1);
								if(inventory.getButton(21) != null) {
									GUIButton item2 = inventory.getButton(21);
									inventory.removeButton(21);
									inventory.setButton(20, item2);
									if(inventory.getButton(22) != null) {
										GUIButton item3 = inventory.getButton(22);
										inventory.removeButton(22);
										inventory.setButton(21, item3);
										if(inventory.getButton(23) != null) {
											GUIButton item4 = inventory.getButton(23);
											inventory.removeButton(23);
											inventory.setButton(22, item4);
											if(inventory.getButton(24) != null) {
												GUIButton item5 = inventory.getButton(24);
												inventory.removeButton(24);
												inventory.setButton(23, item5);
												if(inventory.getButton(25) != null) {
													GUIButton item6 = inventory.getButton(25);
													inventory.removeButton(25);
													inventory.setButton(24, item6);
												}
											}
										}
									}
								}
							} else {
								if(inventory.getButton(19) == block2 && inventory.getButton(20) == null) {
									Utils.sendMessage(player,  "&cYou cannot remove this as their has to be at least 1 block selected.");
								}
							}
						});
						if(event.getWhoClicked().getOpenInventory().getBottomInventory() == event.getClickedInventory()) {
							inventory.setButton(21, block2);
						}
					} else if(inventory.getButton(22) == null) {
						block3.setListener(event1 -> {
							event1.setCancelled(true);
							if(inventory.getButton(20) != null) {
								inventory.removeButton(19);
								GUIButton item1 = inventory.getButton(20);
								inventory.removeButton(20);
								inventory.setButton(19, item1);
								if(inventory.getButton(21) != null) {
									GUIButton item2 = inventory.getButton(21);
									inventory.removeButton(21);
									inventory.setButton(20, item2);
									if(inventory.getButton(22) != null) {
										GUIButton item3 = inventory.getButton(22);
										inventory.removeButton(22);
										inventory.setButton(21, item3);
										if(inventory.getButton(23) != null) {
											GUIButton item4 = inventory.getButton(23);
											inventory.removeButton(23);
											inventory.setButton(22, item4);
											if(inventory.getButton(24) != null) {
												GUIButton item5 = inventory.getButton(24);
												inventory.removeButton(24);
												inventory.setButton(23, item5);
												if(inventory.getButton(25) != null) {
													GUIButton item6 = inventory.getButton(25);
													inventory.removeButton(25);
													inventory.setButton(24, item6);
												}
											}
										}
									}
								}
							} else {
								if(inventory.getButton(19) == block3 && inventory.getButton(20) == null) {
									Utils.sendMessage(player,  "&cYou cannot remove this as their has to be at least 1 block selected.");
								}
							}
						});
						if(event.getWhoClicked().getOpenInventory().getBottomInventory() == event.getClickedInventory()) {
							inventory.setButton(22, block3);
						}
					} else if(inventory.getButton(23) == null) {
						block4.setListener(event1 -> {
							event1.setCancelled(true);
							if(inventory.getButton(20) != null) {
								inventory.removeButton(19);
								GUIButton item1 = inventory.getButton(20);
								inventory.removeButton(20);
								inventory.setButton(19, item1);
								if(inventory.getButton(21) != null) {
									GUIButton item2 = inventory.getButton(21);
									inventory.removeButton(21);
									inventory.setButton(20, item2);
									if(inventory.getButton(22) != null) {
										GUIButton item3 = inventory.getButton(22);
										inventory.removeButton(22);
										inventory.setButton(21, item3);
										if(inventory.getButton(23) != null) {
											GUIButton item4 = inventory.getButton(23);
											inventory.removeButton(23);
											inventory.setButton(22, item4);
											if(inventory.getButton(24) != null) {
												GUIButton item5 = inventory.getButton(24);
												inventory.removeButton(24);
												inventory.setButton(23, item5);
												if(inventory.getButton(25) != null) {
													GUIButton item6 = inventory.getButton(25);
													inventory.removeButton(25);
													inventory.setButton(24, item6);
												}
											}
										}
									}
								}
							} else {
								if(inventory.getButton(19) == block4 && inventory.getButton(20) == null) {
									Utils.sendMessage(player,  "&cYou cannot remove this as their has to be at least 1 block selected.");
								}
							}
						});
						if(event.getWhoClicked().getOpenInventory().getBottomInventory() == event.getClickedInventory()) {
							inventory.setButton(23, block4);
						}
					} else if(inventory.getButton(24) == null) {
						block5.setListener(event1 -> {
							event1.setCancelled(true);
							if(inventory.getButton(20) != null) {
								inventory.removeButton(19);
								GUIButton item1 = inventory.getButton(20);
								inventory.removeButton(20);
								inventory.setButton(19, item1);
								if(inventory.getButton(21) != null) {
									GUIButton item2 = inventory.getButton(21);
									inventory.removeButton(21);
									inventory.setButton(20, item2);
									if(inventory.getButton(22) != null) {
										GUIButton item3 = inventory.getButton(22);
										inventory.removeButton(22);
										inventory.setButton(21, item3);
										if(inventory.getButton(23) != null) {
											GUIButton item4 = inventory.getButton(23);
											inventory.removeButton(23);
											inventory.setButton(22, item4);
											if(inventory.getButton(24) != null) {
												GUIButton item5 = inventory.getButton(24);
												inventory.removeButton(24);
												inventory.setButton(23, item5);
												if(inventory.getButton(25) != null) {
													GUIButton item6 = inventory.getButton(25);
													inventory.removeButton(25);
													inventory.setButton(24, item6);
												}
											}
										}
									}
								}
							} else {
								if(inventory.getButton(19) == block5 && inventory.getButton(20) == null) {
									Utils.sendMessage(player,  "&cYou cannot remove this as their has to be at least 1 block selected.");
								}
							}
						});
						if(event.getWhoClicked().getOpenInventory().getBottomInventory() == event.getClickedInventory()) {
							inventory.setButton(24, block5);
						}
					} else if(inventory.getButton(25) == null) {
						block6.setListener(event1 -> {
							event1.setCancelled(true);
							if(inventory.getButton(20) != null) {
								inventory.removeButton(19);
								GUIButton item1 = inventory.getButton(20);
								inventory.removeButton(20);
								inventory.setButton(19, item1);
								if(inventory.getButton(21) != null) {
									GUIButton item2 = inventory.getButton(21);
									inventory.removeButton(21);
									inventory.setButton(20, item2);
									if(inventory.getButton(22) != null) {
										GUIButton item3 = inventory.getButton(22);
										inventory.removeButton(22);
										inventory.setButton(21, item3);
										if(inventory.getButton(23) != null) {
											GUIButton item4 = inventory.getButton(23);
											inventory.removeButton(23);
											inventory.setButton(22, item4);
											if(inventory.getButton(24) != null) {
												GUIButton item5 = inventory.getButton(24);
												inventory.removeButton(24);
												inventory.setButton(23, item5);
												if(inventory.getButton(25) != null) {
													GUIButton item6 = inventory.getButton(25);
													inventory.removeButton(25);
													inventory.setButton(24, item6);
												}
											}
										}
									}
								}
							} else {
								if(inventory.getButton(19) == block6 && inventory.getButton(20) == null) {
									Utils.sendMessage(player,  "&cYou cannot remove this as their has to be at least 1 block selected.");
								}
							}
						});
						if(event.getWhoClicked().getOpenInventory().getBottomInventory() == event.getClickedInventory()) {
							inventory.setButton(25, block6);
						}
					} else {
						Utils.sendMessage(player,  "&cYou have hit the limit of how many blocks can be used.");
					}
					// The listener on slot 19 is replaced on every accepted click, so the first
					// block always shifts the others down when clicked, whichever menu it came
					// from. Slot 19 must hold a button at this point.
					final GUIButton firstBlock = inventory.getButton(19);
					firstBlock.setListener(e2 -> {
						e2.setCancelled(true);
						if(inventory.getButton(20) != null) {
							inventory.removeButton(19);
							GUIButton item1 = inventory.getButton(20);
							inventory.removeButton(20);
							inventory.setButton(19, item1);
							if(inventory.getButton(21) != null) {
								GUIButton item2 = inventory.getButton(21);
								inventory.removeButton(21);
								inventory.setButton(20, item2);
								if(inventory.getButton(22) != null) {
									GUIButton item3 = inventory.getButton(22);
									inventory.removeButton(22);
									inventory.setButton(21, item3);
									if(inventory.getButton(23) != null) {
										GUIButton item4 = inventory.getButton(23);
										inventory.removeButton(23);
										inventory.setButton(22, item4);
										if(inventory.getButton(24) != null) {
											GUIButton item5 = inventory.getButton(24);
											inventory.removeButton(24);
											inventory.setButton(23, item5);
											if(inventory.getButton(25) != null) {
												GUIButton item6 = inventory.getButton(25);
												inventory.removeButton(25);
												inventory.setButton(24, item6);
											}
										}
									}
								}
							}
						} else {
							Utils.sendMessage(player, "&cYou cannot remove this as there has to be at least 1 block selected.");
						}
					});
					// Redraws the menu for the player so that added or moved buttons show at once.
					inventory.refreshInventory(player);
				} else {
					Utils.sendMessage(player, "&cYou cannot use this item as a wall.");
				}
    		}
    	}
	}
	
	/**
	 * Redeems a WarpCreate item. It rebuilds the exact item the plugin expects from the used
	 * item's own metadata, compares the two, checks the AntiDupe id against the stored used ids,
	 * and then adds edit time, creating the warp first if the player has none.
	 */
	@EventHandler
	public void onClick(PlayerInteractEvent event) {
		String timeLength = "";
		String antiDupeString = "";
		// The template is a lapis block with fixed lore; the WarpCreate time, the AntiDupe id, the
		// display name and an extra lore line are added once they have been read from the used
		// item.
		ItemStack wcblock = new ItemStack(Material.LAPIS_BLOCK);
		List<String> wclore = new ArrayList<>();
		wclore.add(Utils.replace("&3This is a WarpCreate."));
		wclore.add(Utils.replace("&3WarpCreates allow the player with"));
		wclore.add(Utils.replace("&3this item to create a PlayerWarp."));
		wclore.add(Utils.replace("&3This will clear your inventory so put away any other items."));
		if(event.getItem() != null && event.getItem().getType() != Material.AIR) {
			if(ItemMetadata.hasMetadata(event.getItem(), "WarpCreate")) {
				if(ItemMetadata.getMetadata(event.getItem(), "WarpCreate") instanceof String) {
					timeLength = (String) ItemMetadata.getMetadata(event.getItem(), "WarpCreate");
					wcblock = ItemMetadata.setMetadata(wcblock, "WarpCreate", timeLength);
					// Any item that has AntiDupe metadata cancels the interaction, whether or not
					// it passes the checks below.
					if(ItemMetadata.hasMetadata(event.getItem(), "AntiDupe")) {
						event.setCancelled(true);
						if(ItemMetadata.getMetadata(event.getItem(), "AntiDupe") instanceof String) {
							antiDupeString = (String) ItemMetadata.getMetadata(event.getItem(), "AntiDupe");
							wcblock = ItemMetadata.setMetadata(wcblock, "AntiDupe", antiDupeString);
							wclore.add(Utils.replace("&7[&eRight-Click this to create a "+timeLength+" WarpCreate&7]"));
							// ItemStack.equals compares type, meta and amount. The used item
							// therefore has to be a single item whose name, lore and both metadata
							// values are exactly those built here, or the method returns without
							// doing anything.
							ItemMeta im = wcblock.getItemMeta();
							im.setDisplayName(Utils.replace("&3WarpCreate &7[&3"+timeLength+"&7]"));
							im.setLore(wclore);
							wcblock.setItemMeta(im);
							// The used item must match a freshly built WarpCreate exactly
							if(!wcblock.equals(event.getItem())) {
								return;
							} else {
								if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+event.getPlayer().getUniqueId().toString()) != null) {
									// A player who is already building cannot redeem another
									// WarpCreate; the item is kept.
									if(PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building") != null
											&& PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
										Utils.sendMessage(event.getPlayer(), "&cYou cannot create a playerwarp while you are making one.");
										return;
									} else {
										// If the AntiDupe id was already used, the matching item
										// is removed and the console runs the
										// "Duped-WarpCreate-Punishment" command, with %player%
										// replaced by the player's name and %id% by the id.
										if(Utils.getUsedWarpCreate(antiDupeString)) {
											event.getPlayer().getInventory().remove(wcblock);
											Bukkit.dispatchCommand(Bukkit.getConsoleSender(), PlayerWarps.get().getCustomData().getString("Duped-WarpCreate-Punishment").replaceAll("%player%", event.getPlayer().getName()).replaceAll("%id%", antiDupeString));
											return;
										} else {
											// The id is recorded before any time is added, so a
											// second item with the same id goes to the punishment
											// branch above.
											Utils.saveUsedWarpCreate(antiDupeString);
											Utils.sendMessage(event.getPlayer(), "&6&lWarp Create &eID: &a"+antiDupeString+"&e.");
											Utils.sendMessage(event.getPlayer(), "&eYou've successfully added &6"+timeLength+" &eof edit time to your warp.");
											Utils.sendMessage(event.getPlayer(), "&eYou may start editing your warp by accessing the &6control panel &eblock at your warp.");
											Utils.sendMessage(event.getPlayer(), "&eTo go to your warp issue the follow command: &6/pw "+event.getPlayer().getName());
											// Parses one number and one unit, checking h, then m,
											// then s. "2h" gives 7200, "30m" gives 1800 and "45s"
											// gives 45. Text with none of these letters leaves 0,
											// and a value such as "1h30m" reaches Integer.parseInt
											// as "130m", which throws NumberFormatException.
											int time = 0;
											if(timeLength.contains("h")) {
												time = Integer.parseInt(timeLength.replace("h", "")) * 3600;
											} else if(timeLength.contains("m")) {
												time = Integer.parseInt(timeLength.replace("m", "")) * 60;
											} else if(timeLength.contains("s")) {
												time = Integer.parseInt(timeLength.replace("s", ""));
											}
											Date now = new Date();
											SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
											// Stores the seconds together with a transaction note
											// made of "(+" and the time text and ")" followed by
											// the current timestamp in the pattern above, plus the
											// string "true".
											Utils.saveEditTime(event.getPlayer().getUniqueId().toString(), time, "(+"+timeLength+") "+format.format(now), "true");
											// Removing wcblock takes out the inventory stacks
											// that match it exactly, which uses up the redeemed
											// item.
											event.getPlayer().getInventory().remove(wcblock);
										}
									}
								} else {
									// For a player without a warp section, the same id check and
									// time saving run, and then WorldListener.createWarp builds
									// the warp before the item is removed.
									if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+event.getPlayer().getUniqueId().toString()) == null) {
										if(Utils.getUsedWarpCreate(antiDupeString)) {
											event.getPlayer().getInventory().remove(wcblock);
											Bukkit.dispatchCommand(Bukkit.getConsoleSender(), PlayerWarps.get().getCustomData().getString("Duped-WarpCreate-Punishment").replaceAll("%player%", event.getPlayer().getName()).replaceAll("%id%", antiDupeString));
											return;
										} else {
											Utils.saveUsedWarpCreate(antiDupeString);
											Utils.sendMessage(event.getPlayer(), "&6&lWarp Create &eID: &a"+antiDupeString+"&e.");
											Utils.sendMessage(event.getPlayer(), "&eYou've successfully &a&lcreated &eand added &6"+timeLength+" &eof edit time to your warp.");
											Utils.sendMessage(event.getPlayer(), "&eYou may start editing your warp by accessing the &6control panel &eblock at your warp.");
											Utils.sendMessage(event.getPlayer(), "&eTo go to your warp issue the follow command: &6/pw "+event.getPlayer().getName());
											int time = 0;
											if(timeLength.contains("h")) {
												time = Integer.parseInt(timeLength.replace("h", "")) * 3600;
											} else if(timeLength.contains("m")) {
												time = Integer.parseInt(timeLength.replace("m", "")) * 60;
											} else if(timeLength.contains("s")) {
												time = Integer.parseInt(timeLength.replace("s", ""));
											}
											Date now = new Date();
											SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
											Utils.saveEditTime(event.getPlayer().getUniqueId().toString(), time, "(+"+timeLength+") "+format.format(now), "true");
											WorldListener.createWarp(event.getPlayer());
											event.getPlayer().getInventory().remove(wcblock);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Cancels player-on-player hits when both players are in worlds whose names start with
	 * "PlayerWarp" and the victim is inside the zone derived from any warp that has xb, yb and zb
	 * stored.
	 */
	@EventHandler
	public void onAttack(EntityDamageByEntityEvent event) {
	    if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
			Player victim = (Player) event.getEntity();
			Player damager = (Player) event.getDamager();
			if(!victim.getWorld().getName().startsWith("PlayerWarp")) {
				return;
			}
			if(!damager.getWorld().getName().startsWith("PlayerWarp")) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
				return;
			}
			Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
	    	Iterator<String> it = set.iterator();
	    	while(it.hasNext()){
	    		UUID uuid = UUID.fromString(it.next());
	    		final OfflinePlayer target = Bukkit.getOfflinePlayer(uuid);
	    		// Skips any warp without a section or without xb, yb or zb. Unlike
	    		// onJoinInBuildingWarp, worldnameb is not required here.
	    		if((!target.hasPlayedBefore() && target == null)|| PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+uuid.toString()) == null 
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".xb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".yb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".zb") == null) {
	    			continue;
	    		} else {
	    			final Location loc = Utils.getPlayerWarpLocation(target.getUniqueId().toString());
	    			// The subtract and add together give the warp location plus (4, -2, -5). A
	    			// warp block X of 100 gives a loc2 block X of 104.
	    			final Location loc2 = loc.clone().subtract(44, 15, -2).add(48, 13, -7);
	    			// For a loc2 block X of 104, the bounds passed with the victim's location are
	    			// 104, 97, -6 and 0.
	    			if(Zone.contains(victim.getLocation(), loc2.getBlockX(), loc2.getBlockX() - 7, -6, 0)) {
	    				event.setCancelled(true);
	    				// The loop does not stop at the first match, so a victim inside several
	    				// warps' zones sends the damager one message for each.
	    				Utils.sendMessage(damager, "&cYou cannot pvp someone in a safezone.");
	    			}
	    		}
	    	}
	    }
	}
	
	/**
	 * Uses the same warp scan and zone bounds as onAttack but checks only the victim's world. Only
	 * hits whose cause is PROJECTILE are cancelled, with a message to the damager.
	 */
	@EventHandler
    public void onSafeZoneProjectile(EntityDamageByEntityEvent event) {
       if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
			Player victim = (Player) event.getEntity();
			if(!victim.getWorld().getName().startsWith("PlayerWarp")) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
				return;
			}
			Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
	    	Iterator<String> it = set.iterator();
	    	while(it.hasNext()){
	    		UUID uuid = UUID.fromString(it.next());
	    		final OfflinePlayer target = Bukkit.getOfflinePlayer(uuid);
	    		if((!target.hasPlayedBefore() && target == null)|| PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+uuid.toString()) == null 
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".xb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".yb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".zb") == null) {
	    			continue;
	    		} else {
	    			final Location loc = Utils.getPlayerWarpLocation(target.getUniqueId().toString());
	    			final Location loc2 = loc.clone().subtract(44, 15, -2).add(48, 13, -7);
	    			if(Zone.contains(victim.getLocation(), loc2.getBlockX(), loc2.getBlockX() - 7, -6, 0)) {
	    				if(event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
	    					event.setCancelled(true);
	    					Utils.sendMessage(event.getDamager(), "&cYou cannot pvp in a safezone.");
	    				} else if(event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
	    					event.setCancelled(true);
	    					Utils.sendMessage(event.getDamager(), "&cYou cannot pvp in a safezone.");
	    				}
	    			}
	    		}
	    	}
        }
    }
	
	/**
	 * Cancels damage of any cause to a player in a "PlayerWarp" world whose location is inside any
	 * warp's zone. EntityDamageByEntityEvent is a subclass of EntityDamageEvent, so hits from
	 * other entities also reach this handler.
	 */
	@EventHandler
    public void onSafeZoneDamage(EntityDamageEvent event) {
       if (event.getEntity() instanceof Player) {
			Player victim = (Player) event.getEntity();
			if(!victim.getWorld().getName().startsWith("PlayerWarp")) {
				return;
			}
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
				return;
			}
			Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
	    	Iterator<String> it = set.iterator();
	    	while(it.hasNext()){
	    		UUID uuid = UUID.fromString(it.next());
	    		final OfflinePlayer target = Bukkit.getOfflinePlayer(uuid);
	    		if((!target.hasPlayedBefore() && target == null)|| PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+uuid.toString()) == null 
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".xb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".yb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".zb") == null) {
	    			continue;
	    		} else {
	    			final Location loc = Utils.getPlayerWarpLocation(target.getUniqueId().toString());
	    			final Location loc2 = loc.clone().subtract(44, 15, -2).add(48, 13, -7);
	    			if(Zone.contains(victim.getLocation(), loc2.getBlockX(), loc2.getBlockX() - 7, -6, 0)) {
	    				event.setCancelled(true);
	    			}
	    		}
	    	}
        }
    }
	
	/**
	 * Cancels arrows shot by a player standing inside any warp's zone, using the same bounds as
	 * the damage handlers. There is no world name check, so only the shooter's coordinates decide.
	 */
	@EventHandler
	public void onShoot(ProjectileLaunchEvent event) {
	    if (event.getEntity().getShooter() instanceof Player && event.getEntity() instanceof Arrow) {
	        Player player = (Player) event.getEntity().getShooter();
			if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
				return;
			}
			Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
	    	Iterator<String> it = set.iterator();
	    	while(it.hasNext()){
	    		UUID uuid = UUID.fromString(it.next());
	    		final OfflinePlayer target = Bukkit.getOfflinePlayer(uuid);
	    		if(target == null || PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+uuid.toString()) == null 
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".xb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".yb") == null
	    			|| PlayerWarps.get().getCustomData().getString("Warps-Created-By."+uuid.toString()+".zb") == null) {
	    			continue;
	    		} else {
	    			final Location loc = Utils.getPlayerWarpLocation(target.getUniqueId().toString());
	    			final Location loc2 = loc.clone().subtract(44, 15, -2).add(48, 13, -7);
	    			if(Zone.contains(player.getLocation(), loc2.getBlockX(), loc2.getBlockX() - 7, -6, 0)) {
	    				event.setCancelled(true);
	    				Utils.sendMessage(player, "&cYou cannot use a bow in a safezone.");
	    			}
	    		}
	    	}
	    }
	}
	
	/**
	 * Only the first item that is neither null nor air decides the result: it returns false if
	 * that item has string WarpCreate metadata and true otherwise. If every item is null or air it
	 * returns false, and so does a call with no items.
	 */
	private boolean isFull(ItemStack... items) {
		for (ItemStack item : items) {
			if ((item == null) || (item.getType() == Material.AIR)) {
				continue;
			} else {
				if(ItemMetadata.hasMetadata(item, "WarpCreate")) {
					if(ItemMetadata.getMetadata(item, "WarpCreate") instanceof String) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/** AntiFly Zone **/
	@EventHandler
	public void noFlyRegion(PlayerMoveEvent event) {
		// Runs on every move. A player inside the WorldGuard region named by "AntiFly-Region" is
		// left alone, and flying is stopped only outside that region.
		Player player = event.getPlayer();
		if(isWithinRegion(player, PlayerWarps.get().getCustomData().getString("AntiFly-Region"))) {
			return;
		} else {
			if(player.isFlying()) {
				// Players whose Building flag is "true" may keep flying anywhere, as may players
				// with the "antiflyzone.bypass" permission.
				if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") != null
						&& PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By."+event.getPlayer().getUniqueId().toString()) != null
						&& PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building") != null
						&& PlayerWarps.get().getCustomData().getString("Warps-Created-By."+event.getPlayer().getUniqueId().toString()+".Building").equalsIgnoreCase("true")) {
					return;
				}
				if(player.hasPermission("antiflyzone.bypass")) {
					return;
				}
				Utils.sendMessage(player, "&7[&6ANTIFLY&7] &cYou cannot fly here.");
				// Both calls are needed: turning off allowFlight stops the player from flying
				// again, and setFlying(false) ends the flight that is already going on.
				player.setAllowFlight(false);
				player.setFlying(false);
			}
		}
	}
}
