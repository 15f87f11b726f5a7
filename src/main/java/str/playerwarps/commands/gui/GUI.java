/*
 * Handles the pw command for players, either teleporting to one named owner's warp or building a
 * paged chest menu of warps read from the "Warps-Created-By" section of the plugin's custom data.
 * Each key in that section is an owner's UUID string, and its Need-Approval, Building and
 * worldname values decide whether the warp is listed, clickable or skipped. The menu has a header
 * row of filler panes, a Random Warp skull and a bed for the sender's own warp, and warp skulls
 * follow from slot 9 on. Warp skulls are placed by their position in PlayerWarps.warpsort,
 * which sortWarps fills with "count - uuid" strings sorted in reverse, so a warp only gets a slot
 * if its UUID is in that list when the menu is built. Every click listener reads the custom data
 * again at click time, so what a button does can differ from what its lore showed when the menu
 * opened.
 */
package str.playerwarps.commands.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitTask;

import str.playerwarps.PlayerWarps;
import str.playerwarps.gui.ItemBuilder;
import str.playerwarps.gui.buttons.GUIButton;
import str.playerwarps.gui.types.PaginatedGUI;
import str.playerwarps.util.Utils;
import str.playerwarps.util.Zone;

/**
 * Serves as the executor for the pw command. Each call builds a new PaginatedGUI and new buttons,
 * so the only state shared across calls is the static fields and the warpsort list held by the
 * plugin instance.
 */
public class GUI implements CommandExecutor, Listener
{
	public static BukkitTask timer;
	public static HashMap<String, Boolean> check = new HashMap<>();
	public static ArrayList<String> order = new ArrayList<>();

	
	/**
	 * Chooses a path by argument count: one argument is a player name (or a bare "page"), two
	 * arguments are "page" plus a page number, and none opens the first menu page. Returning false
	 * makes Bukkit also print the command's usage text under the error message, and returning true
	 * suppresses it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// Only the command named "pw" is handled, ignoring case; any other command routed here
		// skips every branch and reaches the final return true.
		if(cmd.getName().equalsIgnoreCase("pw"))
		{
			// Console senders are turned away because every later path casts the sender to Player.
			if (sender instanceof ConsoleCommandSender)
	         {
	           Utils.sendConsoleMessage("&cYou cannot use this command in console.");
	         }
			else if(args.length > 0)
			{
				// Guard before the section is read: getConfigurationSection(...).getKeys and
				// getWorld(...).getPlayers further down would fail on a null section or world, so
				// both must exist before any argument is looked at.
				if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null || Bukkit.getWorld("PlayerWarps-World") == null)
				{
					Utils.sendMessage(sender, "&eNo &6playerwarps &efound.");
					return true;
				}
				// A single argument is treated as an owner's name, except the word "page", which
				// needs a number after it.
				if(args.length == 1)
				{
					// "page" alone is rejected with false, so the usage text follows the error.
					if(args[0].equalsIgnoreCase("page"))
					{
						Utils.sendMessage(sender, "&cPlease enter a page number.");
						return false;
					}
					//Returns a Set of all the Unique IDs saved in the "Warps-Created-By" list in the custom data config
					Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
					
					//Get the player to warp to         
					OfflinePlayer warpto = Bukkit.getOfflinePlayer(args[0]);
					// The name is resolved to an OfflinePlayer and its UUID is looked up as a key
					// under Warps-Created-By. Example: "/pw Alex" checks the path
					// "Warps-Created-By.<Alex's UUID>", and if that key is absent the sender gets
					// the not-found and usage messages.
					if((warpto == null) || !(PlayerWarps.get().getCustomData().contains("Warps-Created-By." + warpto.getUniqueId().toString())))
	                {
						Utils.sendMessage(sender, "&6" + args[0] + " &edoesn't exist!");
						Utils.sendMessage(sender, "&eUsage: &f/&eplayerwarp &e(player).");
	                    return false;
	                }
					
					// Only a key that is a full section, rather than a plain value, goes on to the
					// approval checks.
					if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + warpto.getUniqueId().toString()) != null)
					{
						// A section with no Need-Approval value is reported exactly as if the warp
						// did not exist.
						if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + warpto.getUniqueId().toString() + ".Need-Approval") == null)
						{
							Utils.sendMessage(sender, "&6" + args[0] + " &edoesn't exist!");
							Utils.sendMessage(sender, "&eUsage: &f/&eplayerwarp &e(player).");
			                    return false;
			            }
						else if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + warpto.getUniqueId().toString() + ".Need-Approval").equalsIgnoreCase("true"))
	           		   {
						   // The owner's own pending warp is reached by teleporting straight to
						   // Utils.getPlayerWarpLocation for the sender's UUID, not through
						   // Utils.teleportToWarp.
						   if (sender.getName().equals(warpto.getName()))
							{
								Player player = (Player)sender;
								Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
								Utils.sendMessage(sender, "&eTeleporting to &6" + sender.getName() + "'s &eplayerwarp.");
								player.teleport(loc);
							}
						   else
							{
								Utils.sendMessage(sender, "&cYou cannot warp to this playerwarp while it's not approved!");
							}
					 	   // Both pending branches end here with false, so Bukkit follows the
					 	   // message or teleport with the usage text.
					 	   return false;
	           		   }
						else
						{
							// Any Need-Approval value other than "true" counts as approved, and
							// the teleport is handed to Utils.teleportToWarp with the owner's UUID
							// string.
							Player player = (Player)sender;
							Utils.teleportToWarp(player, warpto.getUniqueId().toString());
						}
					}
				}
				else if (args.length >= 2)
	            {
	                // Three or more arguments are not parsed; only the page hint is sent and the
	                // method falls through to return true.
	                if(args.length > 2)
	                {
	                	Utils.sendMessage(sender, "&cPlease enter a page number.");
	                }
	                else if(args.length == 2)
	                {
	                	// The pattern matches any character that is not a digit or a space, so a
	                	// match means the page argument is not a number. Example: "2a" matches at
	                	// 'a' and is rejected, while "12" has no match and is parsed.
	                	Pattern pattern = Pattern.compile("[^0-9 ]");

	                    Matcher match = pattern.matcher(args[1]);

	                    boolean found = match.find();
	                	// On a match the command stops after the hint and returns true, without
	                	// building a menu.
	                	if(found)
	                	{
	                		Utils.sendMessage(sender, "&cPlease enter a page number.");
	                	}
	                	else
	                	{
	                		// The page is taken as typed by the player, starting at 1; it becomes
	                		// a zero-based index only when the menu page is set.
	                		int page = Integer.parseInt(args[1]);
	                		// A new menu is built on every command, so each menu shows the custom
	                		// data as it stands at that moment.
	                		PaginatedGUI menu = new PaginatedGUI("PlayerWarps");
	                		
	                		// Same guard as at the top of the branch, run again right before the
	                		// section's keys are read.
	                		if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null || Bukkit.getWorld("PlayerWarps-World") == null)
	                		{
	                			Utils.sendMessage(sender, "&eNo &6playerwarps &efound.");
	                			return true;
	                		}
	                		
	                		
	                		//Returns a Set of all the Unique IDs saved in the "Warps-Created-By" list in the custom data config
	                		Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
	                		
	                		// Each key must be a UUID string: UUID.fromString throws
	                		// IllegalArgumentException on anything else, which would abort the
	                		// whole command.
	                		for(Iterator<String> it = set.iterator(); it.hasNext();)
	                		{
	                			UUID uuid = UUID.fromString(it.next());
	                			UUID ownerUuid = Bukkit.getOfflinePlayer(uuid).getUniqueId();
	                			
	                			// Entries whose path holds no value at all are passed over before
	                			// any button is made for them.
	                			if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + ownerUuid.toString()) == null)
	                			{
	                				continue;
	                			}
	                			
	           					//skips warps that are not ready to be listed
	           					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString()) == null)
	           					{
	           						continue;
	           					}
	           					else if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString()) != null)
	           					{
	               					// Skip rule for unfinished warps. Because && binds tighter
	               					// than ||, a key is skipped only when Need-Approval is missing
	               					// and either Building is missing or Building is "true" with no
	               					// worldname. Example: no Need-Approval, Building "true",
	               					// worldname set gives false for both sides of the ||, so the
	               					// key is kept.
	               					if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") == null && (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") == null || PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("true") && PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") == null))
	               					{
	           							continue;
	               					}
	           					}
	           					
	           					//Creating the glass panes that will be displayed in the GUI
	           					GUIButton glassPane = new GUIButton(ItemBuilder.start(Material.STAINED_GLASS_PANE)
	                        			.data((short) 7)
	                        			.name(" ")
	                        			.build());
	           					// The filler pane only cancels the click, so it cannot be picked
	           					// up or moved.
	           					glassPane.setListener(event -> 
	           					{
	           						event.setCancelled(true);
	           					});
	           					
	           					//this fills in the first three slots of row 1.
	           					for(int i = 0; i < 3; i++)
	           					{
	           						// Slots 0, 1 and 2 of the first row take filler panes.
	           						menu.setButton(i, glassPane);
	           					}
	           					
	           					//creating the 'Random Warp' button which will be displayed on the GUI
	                			List<String> warps = new ArrayList<>();
	                			// Utils.getWarps() picks the lore of the Random Warp skull: a
	                			// count below 5 shows the requirement line, and 5 or more shows
	                			// the click lore.
	                			if(Utils.getWarps() < 5)
	                			{	
	                				warps.add(Utils.replace("&c5 playerwarps must be approved to use this."));
	                			}
	                			else
	                			{
	                				warps.add("");
	                				warps.add(Utils.replace("&7Players&7: &3&k12345"));
	                				warps.add("");
	                				warps.add(Utils.replace("&a[Click to teleport]"));
	                			}
	                			
	           					GUIButton randomWarpButton = new GUIButton(ItemBuilder.start(Material.SKULL_ITEM)
	                        			.data((short) 3)
	                        			.lore(warps)
	                        			.build());
	           					// Random Warp handler; the click is cancelled first so the skull
	           					// never leaves the menu, whatever happens after.
	           					randomWarpButton.setListener(event -> 
	           					{
	           						event.setCancelled(true);
	           						// A raw slot at or above the top inventory's size is a click
	           						// in the player's own inventory, which is ignored once
	           						// cancelled.
	           						if(event.getRawSlot() >= event.getInventory().getSize())
	           							return;
	           						else
	           						{
	           							// The handler acts only when Utils.getWarps() is greater
	           							// than 4, the threshold that chose the lore.
	           							if (Utils.getWarps() > 4)
	           							{
	           								Player player = (Player)event.getWhoClicked();
	           						        // The keys captured from the command that pass the
	           						        // check below are copied into a list so an entry can be
	           						        // picked by index.
	           						        ArrayList<String> readyWarps = new ArrayList<>();
	           						        
	           						        for (String r : set) {
	           						        	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + r + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + r + ".Building") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + r + ".Building").equalsIgnoreCase("false") && PlayerWarps.get().getCustomData().get("Warps-Created-By." + r + ".worldname") != null)
	           						        		readyWarps.add(r);
	           						        }
	           						        
	           						        // getRandomInt(0, size) returns an index from 0 to
	           						        // size minus 1. Example: 6 keys give an index from 0
	           						        // to 5, each equally likely.
	           						        String randomWarp = readyWarps.get(getRandomInt(0, readyWarps.size()));
	           						        
	           						     	// The picked owner is used only if Need-Approval is
	           						     	// present with any value, Building is "false" and
	           						     	// worldname is set, as every listed key is.
	           						     	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + randomWarp + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + randomWarp + ".Building") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + randomWarp + ".Building").equalsIgnoreCase("false") && PlayerWarps.get().getCustomData().get("Warps-Created-By." + randomWarp + ".worldname") != null)
	           								{
	           											UUID randomUuid = UUID.fromString(randomWarp);
	           											// The online and offline branches pass the same UUID
	           											// string to Utils.teleportToWarp, then close the
	           											// menu after the teleport.
	           											if(Bukkit.getPlayer(randomUuid) == null)
	           											{
	           												OfflinePlayer owner = Bukkit.getOfflinePlayer(randomUuid);
	           												Utils.teleportToWarp(player, owner.getUniqueId().toString());
	           												player.closeInventory();
	           											}
	           											else
	           											{
	           												Player owner = Bukkit.getPlayer(randomUuid);
	           												Utils.teleportToWarp(player, owner.getUniqueId().toString());
	           												player.closeInventory();
	           											}
	           								}
	           						     	else
	           						     	{
	           						     		return;
	           						     	}
	           							}
	           							else
	           								return;
	           						}
	           					});
	           					
	           					//sets the display name of the 'Random Warp' button
	           					SkullMeta randomWarpMeta = (SkullMeta) randomWarpButton.getItem().getItemMeta();
	                			// The display name is set on the SkullMeta after the item is
	                			// built, and writing the meta back with setItemMeta makes the
	                			// change stick on the stored item. Slot 3 then takes the skull.
	                			randomWarpMeta.setDisplayName(Utils.replaceEveryAmpersand("&6&lRandom Warp"));
	                			randomWarpButton.getItem().setItemMeta(randomWarpMeta);
	                        	menu.setButton(3, randomWarpButton);
	                			
	                			
	                			// Slot 4 takes a filler pane, between the random skull and the
	                			// bed.
	                			menu.setButton(4, glassPane);
	                			
	                			
	                        	List<String> lore = new ArrayList<>();
	                        	// The sender is cast to Player, which is safe here because console
	                        	// senders were turned away at the start.
	                        	Player player = (Player)sender;
	                			// The bed's lore depends on the sender's own entry. Without a key
	                			// it says they own no warp. With a key that has a Need-Approval
	                			// value it shows approved or not approved, and the click line is
	                			// added whenever the key exists.
	                			if(player != null && PlayerWarps.get().getCustomData().contains("Warps-Created-By." + player.getUniqueId().toString()))
	                			{
	                				if(!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + player.getUniqueId().toString()) == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Need-Approval") != null)
	                				{
	                					if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Need-Approval").equalsIgnoreCase("false"))
	                                	{
	                                		lore.add("&aYour warp is approved!");
	                                		// Approved owners see a live count of players in
	                                		// PlayerWarps-World whose location Zone.contains
	                                		// accepts for bounds worked out from the warp's block
	                                		// X. Example: block X 100 gives the arguments 125 and
	                                		// 51, then -7 and 66.
	                                		int count = 0;
	                                		Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
	                                		for(Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers())
	                               			{
	                               				if(Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66))
	                               					count++;
	                               			}
	                               			lore.add(Utils.replace("&7Players&7: &3" + count));
	                               			lore.add("");
	                                	}
	                                	else
	                                	{
	                                		lore.add("&cYour warp is not approved!");
	                                		lore.add("");
	                                	}
	                				}
	                				lore.add("&a[Click to teleport]");
	                			}
	                			else
	                			{
	                				lore.add("&7You do not own a Player Warp");
	                			}
	                			@SuppressWarnings("deprecation")
								GUIButton ownWarpButton = new GUIButton(ItemBuilder.start(Material.BED)
	                					.name("&a&lYour Player Warp")
	                					.lore(lore)
	                					.build());
	                		    // Own-warp handler: it checks the clicker's data when the click
	                		    // happens, not the sender's data from when the menu was built. Any
	                		    // non-null Need-Approval, "true" included, lets the owner through
	                		    // to the stored location.
	                		    ownWarpButton.setListener(event -> 
	                		    {
	                    			event.setCancelled(true);
	                    			if(event.getRawSlot() >= event.getInventory().getSize())
	                    				return;
	                    			else
	                    			{
	                    				Player clicker = (Player)event.getWhoClicked();
			                			if(clicker != null && PlayerWarps.get().getCustomData().contains("Warps-Created-By." + clicker.getUniqueId().toString()))
			                			{
			                				if(!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + clicker.getUniqueId().toString()) == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + clicker.getUniqueId().toString() + ".Need-Approval") != null)
			                				{
			                						// The menu is closed before the teleport is sent.
			                						if(clicker.getOpenInventory() != null)
			                						{
			                							clicker.closeInventory();
			                						}
			                						Location loc = Utils.getPlayerWarpLocation(clicker.getUniqueId().toString());
			                						Utils.sendMessage(clicker, "&eTeleporting to &6" + clicker.getName() + "'s &eplayerwarp.");
			                						clicker.teleport(loc);
			                				}
			                			}
	                    			}
	                		    });
	                        	// Slot 5 takes the bed, and slots 6 to 8 are then filled with
	                        	// panes, so all of row one is header and warp skulls start at slot
	                        	// 9.
	                        	menu.setButton(5, ownWarpButton);
	                        	                      	                        	
	                        	for(int i = 6; i < 9; i++)
	                        	{
	                        		menu.setButton(i, glassPane);
	                        	}
	                        	                			
	                        	// Warp skulls are made only while Utils.getWarps() is at least 1,
	                        	// and the online and offline branches differ only in how the owner
	                        	// is looked up.
	                        	if(Utils.getWarps() >= 1)
	                        	{
	                					// An online owner is read with Bukkit.getPlayer, so the
	                					// name and the skull owner come from the live Player.
	                					if(Bukkit.getPlayer(uuid) != null)
	                					{
	                						List<String> warpLore = new ArrayList<>();
			       	        				warpLore.add("");
			       	        				// The player count in the lore is worked out once when
			       	        				// the menu is built, using the same Zone.contains
			       	        				// bounds as the bed, and it does not update while the
			       	        				// menu stays open.
			       	        				int count = 0;
			       	        				Location loc = Utils.getPlayerWarpLocation(Bukkit.getOfflinePlayer(uuid).getUniqueId().toString());
			       	        				for(Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers())
			            		       		{
			            		       			if(Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66))
			            		       				count++;
			            		       		}
			            		       		warpLore.add(Utils.replace("&7Players&7: &3" + count));
			            		       		warpLore.add("");
			            		       		warpLore.add(Utils.replace("&a[Click to teleport]"));
			            		       		
			            		       		//creates a Player Warp button
			            		       		GUIButton warpButton = new GUIButton(ItemBuilder.start(Material.SKULL_ITEM)
			                            			.data((short) 3)
			                            			.name(Bukkit.getPlayer(uuid).getName())
			                            			.lore(warpLore)
			                            			.build());
			            		       		
			            		       		// The name is read back from the item's display name
			            		       		// with the gold-bold prefix from
			            		       		// Utils.replaceEveryAmpersand stripped, then resolved
			            		       		// to the player the click handler teleports to.
			            		       		String playername = warpButton.getItem().
			            		       				getItemMeta().
			            		       				getDisplayName().
			            		       				replace(Utils.replaceEveryAmpersand("&6&l"),"");
			            		       		
			            		       		Player owner = Bukkit.getPlayer(playername);
			            		       		
			            		       		// Warp skull handler: at click time it needs
			            		       		// Need-Approval and Building both present. Building
			            		       		// "false" plus a worldname teleports and closes the
			            		       		// menu, while any other Building value sends the
			            		       		// building message to the command's sender.
			            		       		warpButton.setListener(event -> 
			                   				{
			                           			event.setCancelled(true);
			                        			if(event.getRawSlot() >= event.getInventory().getSize())
			                        				return;
			                        			else
			                        			{
			                        				Player clicker = (Player)event.getWhoClicked();
			                        				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                        				{
			                            				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                            				{
			                            					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                                        		{
			                            						Utils.teleportToWarp(clicker, owner.getUniqueId().toString());
			                            						clicker.closeInventory();
			                                        		}
			                        			   		}
			                            				else
			                            				{
			                            					Utils.sendMessage(sender, "&eYou cannot warp to &6" + owner.getName() + "'s" + " &eplayerwarp while they are building.");
			                            				}
			                        				}
			                        			}
			                   				});
			                			
			            		       		//sets the skull owner and display name of the Player Warp button
			                    			SkullMeta skullMeta = (SkullMeta) warpButton.getItem().getItemMeta();
			                    			// setOwner makes the skull show that player's head and
			                    			// is given the name found by looking up the display
			                    			// name; the display name is then replaced with the
			                    			// gold-bold owner name, and both are written back in
			                    			// one setItemMeta.
			                    			skullMeta.setOwner(Bukkit.getPlayer(warpButton.getItem().getItemMeta().getDisplayName()).getName());
			                    			skullMeta.setDisplayName(Utils.replaceEveryAmpersand("&6&l" + Bukkit.getPlayer(uuid).getName()));
			                    			warpButton.getItem().setItemMeta(skullMeta);
			                    			
			                    			// Only a finished warp gets a slot: Need-Approval and
			                    			// Building present, Building "false" and a worldname
			                    			// set.
			                    			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                    			{
			                    				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                    				{
			                    					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                            			{
			                        					// The search runs over every warpsort entry and
			                        					// places the skull wherever the UUID after the
			                        					// separator equals this owner's.
			                        					for(int i = 0; i < PlayerWarps.warpsort.size(); i++)
			                        					{
			                        						String entry = PlayerWarps.warpsort.get(i);
			                        						// The entry text is "count - uuid", so the UUID
			                        						// starts two characters after the first '-', which
			                        						// the count never contains. Example: in "3 - abc..."
			                        						// the '-' is at index 2, so the substring starts at
			                        						// index 4; trim removes any stray spaces.
			                        						String entryUuid = entry.substring(entry.indexOf("-") + 2);
			                        						// The slot is 9 plus the entry's place in the sorted
			                        						// list, which skips the header row. Example: the
			                        						// first entry goes to slot 9 and the fourth to slot
			                        						// 12. lastIndexOf returns the later place when the
			                        						// same string appears twice.
			                        						int slot = 9 + PlayerWarps.warpsort.lastIndexOf(entry);
			                        						if(entryUuid.trim().equals(uuid.toString()))
			                        						{
			                        							menu.setButton(slot, warpButton);
			                        						}
			                        					}
			                            			}
			                		   			}
			                    				else if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("true"))
			                    				{
			                    					continue;
			                    				}
			                    			}
	                					}
	                					else
	                					{
	                						// An offline owner is resolved with getOfflinePlayer.
	                						// The player count is worked out before the
	                						// hasPlayedBefore check, so it is discarded for owners
	                						// who never joined.
	                						List<String> warpLore = new ArrayList<>();
			       	        				warpLore.add("");
			       	        				int count = 0;
			       	        				Location loc = Utils.getPlayerWarpLocation(Bukkit.getOfflinePlayer(uuid).getUniqueId().toString());
			       	        				for(Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers())
			            		       		{
			            		       			if(Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66))
			            		       				count++;
			            		       		}
			            		       		warpLore.add(Utils.replaceEveryAmpersand("&7Players&7: &3" + count));
			            		       		warpLore.add("");
			            		       		warpLore.add(Utils.replaceEveryAmpersand("&a[Click to teleport]"));
			            		       		
			            		       		// Owners who have never joined this server are left
			            		       		// out of the menu.
			            		       		if(!Bukkit.getOfflinePlayer(uuid).hasPlayedBefore())
			            		       		{
			            		       			continue;
			            		       		}
			            		       		
			            		       		if(Bukkit.getOfflinePlayer(uuid) == null)
			            		       		{
			            		       			continue;
			            		       		}
			            		       		
			            		       		//creates a Player Warp button
			            		       		GUIButton warpButton = new GUIButton(ItemBuilder.start(Material.SKULL_ITEM)
			                            			.data((short) 3)
			                            			.name(Bukkit.getOfflinePlayer(uuid).getName())
			                            			.lore(warpLore)
			                            			.build());
			            		       		
			            		       		String playername = warpButton.getItem().
			            		       				getItemMeta().
			            		       				getDisplayName().
			            		       				replace(Utils.replaceEveryAmpersand("&6&l"),"");
			            		       		
			            		       		// The click target is resolved by name through
			            		       		// getOfflinePlayer, from the display name given to the
			            		       		// item.
			            		       		OfflinePlayer owner = Bukkit.getOfflinePlayer(playername);
			            		       		
			            		       		warpButton.setListener(event -> 
			                   				{
			                           			event.setCancelled(true);
			                        			if(event.getRawSlot() >= event.getInventory().getSize())
			                        				return;
			                        			else
			                        			{
			                        				Player clicker = (Player)event.getWhoClicked();
			                        				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                        				{
			                            				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                            				{
			                            					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                                        		{
			                            						// The teleport uses the UUID of the player found by
			                            						// name, while the readiness checks above use the
			                            						// key's UUID.
			                            						Utils.teleportToWarp(clicker, owner.getUniqueId().toString());
			                            						clicker.closeInventory();
			                                        		}
			                        			   		}
			                            				else
			                            				{
			                            					Utils.sendMessage(sender, "&eYou cannot warp to &6" + owner.getName() + "'s" + " &eplayerwarp while they are building.");
			                            				}
			                        				}
			                        			}
			                   				});
			                			
			            		       		//sets the skull owner and display name of the Player Warp button
			                    			SkullMeta skullMeta = (SkullMeta) warpButton.getItem().getItemMeta();
			                    			// The skull's owner is looked up by the item's current
			                    			// display name, before that name gets the gold-bold
			                    			// prefix.
			                    			skullMeta.setOwner(Bukkit.getOfflinePlayer(warpButton.getItem().getItemMeta().getDisplayName()).getName());
			                    			skullMeta.setDisplayName(Utils.replaceEveryAmpersand("&6&l" + Bukkit.getOfflinePlayer(uuid).getName()));
			                    			warpButton.getItem().setItemMeta(skullMeta);
			                    			
			                    			// Same slot rule as for online owners: only finished
			                    			// warps are matched against warpsort and placed.
			                    			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                    			{
			                    				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                    				{
			                    					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                            			{
			                        					for(int i = 0; i < PlayerWarps.warpsort.size(); i++)
			                        					{
			                        						String entry = PlayerWarps.warpsort.get(i);
			                        						String entryUuid = entry.substring(entry.indexOf("-") + 2);
			                        						int slot = 9 + PlayerWarps.warpsort.lastIndexOf(entry);
			                        						if(entryUuid.trim().equals(uuid.toString()))
			                        						{
			                        							menu.setButton(slot, warpButton);
			                        						}
			                        					}
			                            			}
			                		   			}
			                    				else if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("true"))
			                    				{
			                    					// A warp still being built is left out, and the loop
			                    					// goes on to the next key.
			                    					continue;
			                    				}
			                    			}
	                					}
	                        	}
	                		}
	                		    
	                		//Displays the menu to the player
	                		Player player = (Player)sender;
	                		// Accepts page numbers from 1 to getMaxPage()+1. Example: if
	                		// getMaxPage() returns 1, pages 1 and 2 open and page 3 gets the
	                		// invalid-page message; page 0 is always refused.
	                		if(menu.getMaxPage()+1 >= page && page != 0)
	                		{
	                			// The page typed from 1 upward becomes the menu's zero-based
	                			// index, so page 1 is index 0.
	                			menu.setCurrentPage(page-1);
	                        	// The title shows the current and final pages, both counted from
	                        	// 1, and is set before the inventory is opened so it appears on
	                        	// the window.
	                        	menu.setDisplayName("Player Warps &7(&6" + (menu.getCurrentPage() + 1) + "/" + (menu.getFinalPage() + 1) + "&7)");
	                        	player.openInventory(menu.getInventory());
	                        	// The stack size limit is set on the menu inventory after it is
	                        	// opened to the player.
	                        	menu.getInventory().setMaxStackSize(500);
	                        	return true;
	                		}
	                		else
	                		{
	                			// The range in the error message uses getCurrentPage()+1 as its
	                			// lower end; setCurrentPage was not called on this path, so the
	                			// number is whatever the new menu starts with.
	                			Utils.sendMessage(player, "&cInvalid Page number. Pages: " + (menu.getCurrentPage() + 1) + " - " + (menu.getFinalPage() + 1));
	                			return false;
	                		}
	                	}
	                }
	            }
			}
			else if(args.length == 0)
	        {
				// With no arguments the same menu is built and opened at the page a new
				// PaginatedGUI starts on, without checking any page number.
				PaginatedGUI menu = new PaginatedGUI("PlayerWarps");
				
				// The section and the world are checked first here too, because the key loop and
				// player counts below read them directly.
				if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null || Bukkit.getWorld("PlayerWarps-World") == null)
				{
					Utils.sendMessage(sender, "&eNo &6playerwarps &efound.");
					return true;
				}	
			
	    		
	    		//Returns a Set of all the Unique IDs saved in the "Warps-Created-By" list in the custom data config
	    		Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
	    		
	    		// Each key of the section is read as a UUID string; a key that is not one throws
	    		// and ends the command.
	    		for(Iterator<String> it = set.iterator(); it.hasNext();)
	    		{
	    			UUID uuid = UUID.fromString(it.next());
	    			UUID ownerUuid = Bukkit.getOfflinePlayer(uuid).getUniqueId();
	    			
	    			// Keys with no value at their path get no buttons.
	    			if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + ownerUuid.toString()) == null)
	    			{
	    				continue;
	    			}
	    			
	       					//skips warps that are not ready to be listed
	       					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString()) == null)
	       					{
	       						continue;
	       					}
	       					else if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString()) != null)
	       					{
	           					// The same skip rule as in the page path: no Need-Approval
	           					// together with either no Building, or Building "true" and no
	           					// worldname, drops the key.
	           					if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") == null && (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") == null || PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("true") && PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") == null))
	           					{
	       							continue;
	           					}
	       					}
	       					
	       					//Creating the glass panes that will be displayed in the GUI
	       					GUIButton glassPane = new GUIButton(ItemBuilder.start(Material.STAINED_GLASS_PANE)
	                    			.data((short) 7)
	                    			.name(" ")
	                    			.build());
	       					// Clicks on the filler pane are only cancelled, so the grey panes stay
	       					// fixed in the header.
	       					glassPane.setListener(event -> 
	       					{
	       						event.setCancelled(true);
	       					});
	       					
	       					//this fills in the first three slots of row 1.
	       					for(int i = 0; i < 3; i++)
	       					{
	       						// The first three header slots are filled, again on each pass,
	       						// with the newest pane replacing the last.
	       						menu.setButton(i, glassPane);
	       					}
	       					
	       					//creating the 'Random Warp' button which will be displayed on the GUI
	            			List<String> warps = new ArrayList<>();
	            			// Below 5 from Utils.getWarps() the Random Warp skull shows only the
	            			// requirement line, and from 5 up it shows the click lore.
	            			if(Utils.getWarps() < 5)
	            			{	
	            				warps.add(Utils.replace("&c5 playerwarps must be approved to use this."));
	            			}
	            			else
	            			{
	            				warps.add("");
	            				warps.add(Utils.replace("&7Players&7: &3&k12345"));
	            				warps.add("");
	            				warps.add(Utils.replace("&a[Click to teleport]"));
	            			}
	            			
	       					GUIButton randomWarpButton = new GUIButton(ItemBuilder.start(Material.SKULL_ITEM)
	                    			.data((short) 3)
	                    			.lore(warps)
	                    			.build());
	       					// The random skull cancels the click first and ignores clicks below
	       					// the menu, in the player's own inventory.
	       					randomWarpButton.setListener(event -> 
	       					{
	       						event.setCancelled(true);
	       						if(event.getRawSlot() >= event.getInventory().getSize())
	       							return;
	       						else
	       						{
	       							// A random teleport is tried only when more than 4 warps are
	       							// counted.
	       							if (Utils.getWarps() > 4)
	       							{
	       								Player player = (Player)event.getWhoClicked();
	       						        ArrayList<String> readyWarps = new ArrayList<>();
	       						        
	       						        for (String r : set) {
	       						        	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + r + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + r + ".Building") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + r + ".Building").equalsIgnoreCase("false") && PlayerWarps.get().getCustomData().get("Warps-Created-By." + r + ".worldname") != null)
	       						        		readyWarps.add(r);
	       						        }
	       						        
	       						        // One key is drawn from the stored keys that pass the
	       						        // check below.
	       						        String randomWarp = readyWarps.get(getRandomInt(0, readyWarps.size()));
	       						        
	       						     	// The drawn warp must have a Need-Approval value, Building
	       						     	// "false" and a worldname, or the click ends quietly with
	       						     	// the menu still open.
	       						     	if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + randomWarp + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + randomWarp + ".Building") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + randomWarp + ".Building").equalsIgnoreCase("false") && PlayerWarps.get().getCustomData().get("Warps-Created-By." + randomWarp + ".worldname") != null)
	       								{
	       											UUID randomUuid = UUID.fromString(randomWarp);
	       											// Whether the owner is online only chooses the
	       											// lookup used; both branches teleport to the same
	       											// UUID and then close the menu.
	       											if(Bukkit.getPlayer(randomUuid) == null)
	       											{
	       												OfflinePlayer owner = Bukkit.getOfflinePlayer(randomUuid);
	       												Utils.teleportToWarp(player, owner.getUniqueId().toString());
	       												player.closeInventory();
	       											}
	       											else
	       											{
	       												Player owner = Bukkit.getPlayer(randomUuid);
	       												Utils.teleportToWarp(player, owner.getUniqueId().toString());
	       												player.closeInventory();
	       											}
	       								}
	       						     	else
	       							    {
	       						     		return;
	       						     	}
	       							}
	       							else
	       								return;
	       						}
	       					});
	       					
	       					//sets the display name of the 'Random Warp' button
	       					SkullMeta randomWarpMeta = (SkullMeta) randomWarpButton.getItem().getItemMeta();
	            			// Renamed through the skull's meta, and the meta is written back
	            			// before the skull goes into slot 3.
	            			randomWarpMeta.setDisplayName(Utils.replaceEveryAmpersand("&6&lRandom Warp"));
	            			randomWarpButton.getItem().setItemMeta(randomWarpMeta);
	                    	menu.setButton(3, randomWarpButton);
	            			
	            			
	            			// The pane in slot 4 sits between the random skull and the bed.
	            			menu.setButton(4, glassPane);
	            			
	            			
	                    	List<String> lore = new ArrayList<>();
	                    	// The sender is known to be a player here, since console senders were
	                    	// stopped at the start.
	                    	Player player = (Player)sender;
	            			// A sender without an entry sees only the no-warp line, and the click
	            			// line is added for anyone whose key exists.
	            			if(player != null && PlayerWarps.get().getCustomData().contains("Warps-Created-By." + player.getUniqueId().toString()))
	            			{
	            				if(!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + player.getUniqueId().toString()) == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Need-Approval") != null)
	            				{
	            					if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Need-Approval").equalsIgnoreCase("false"))
	                            	{
	                            		lore.add("&aYour warp is approved!");
	                            		int count = 0;
	                            		// The count covers every player in PlayerWarps-World that
	                            		// Zone.contains places within bounds set by the sender's
	                            		// warp block X, and it is fixed when the menu is built.
	                            		Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
	                            		for(Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers())
	                           			{
	                           				if(Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66))
	                           					count++;
	                           			}
	                           			lore.add(Utils.replace("&7Players&7: &3" + count));
	                           			lore.add("");
	                            	}
	                            	else
	                            	{
	                            		lore.add("&cYour warp is not approved!");
	                            		lore.add("");
	                            	}
	            				}
	            				lore.add("&a[Click to teleport]");
	            			}
	            			else
	            			{
	            				lore.add("&7You do not own a Player Warp");
	            			}
	            			@SuppressWarnings("deprecation")
							GUIButton ownWarpButton = new GUIButton(ItemBuilder.start(Material.BED)
	            					.name("&a&lYour Player Warp")
	            					.lore(lore)
	            					.build());
	            		    // On click the clicker's entry is read again, and a present
	            		    // Need-Approval value of any kind closes the menu and teleports the
	            		    // owner to their stored location.
	            		    ownWarpButton.setListener(event -> 
	            		    {
	                			event.setCancelled(true);
	                			if(event.getRawSlot() >= event.getInventory().getSize())
	                				return;
	                			else
	                			{
	                				Player clicker = (Player)event.getWhoClicked();
		                			if(clicker != null && PlayerWarps.get().getCustomData().contains("Warps-Created-By." + clicker.getUniqueId().toString()))
		                			{
		                				if(!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + clicker.getUniqueId().toString()) == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + clicker.getUniqueId().toString() + ".Need-Approval") != null)
		                				{
		                						if(clicker.getOpenInventory() != null)
		                						{
		                							clicker.closeInventory();
		                						}
		                						Location loc = Utils.getPlayerWarpLocation(clicker.getUniqueId().toString());
		                						Utils.sendMessage(clicker, "&eTeleporting to &6" + clicker.getName() + "'s &eplayerwarp.");
		                						clicker.teleport(loc);
		                				}
		                			}
	                			}
	            		    });
	                    	// The bed goes in slot 5 and panes fill slots 6 to 8, so warp skulls
	                    	// begin on the second row.
	                    	menu.setButton(5, ownWarpButton);
	                    	                      	                        	
	                    	for(int i = 6; i < 9; i++)
	                    	{
	                    		menu.setButton(i, glassPane);
	                    	}
	                    	                			
	                    	// Warp skulls are made only when Utils.getWarps() reports at least one
	                    	// warp.
	                    	if(Utils.getWarps() >= 1)
	                    	{
	                					// Online owners use Bukkit.getPlayer for the skull name,
	                					// its owner and the click target.
	                					if(Bukkit.getPlayer(uuid) != null)
	                					{
	                						List<String> warpLore = new ArrayList<>();
			       	        				warpLore.add("");
			       	        				int count = 0;
			       	        				Location loc = Utils.getPlayerWarpLocation(Bukkit.getOfflinePlayer(uuid).getUniqueId().toString());
			       	        				for(Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers())
			            		       		{
			            		       			if(Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66))
			            		       				count++;
			            		       		}
			            		       		warpLore.add(Utils.replace("&7Players&7: &3" + count));
			            		       		warpLore.add("");
			            		       		warpLore.add(Utils.replace("&a[Click to teleport]"));
			            		       		
			            		       		//creates a Player Warp button
			            		       		GUIButton warpButton = new GUIButton(ItemBuilder.start(Material.SKULL_ITEM)
			                            			.data((short) 3)
			                            			.name(Bukkit.getPlayer(uuid).getName())
			                            			.lore(warpLore)
			                            			.build());
			            		       		
			            		       		String playername = warpButton.getItem().
			            		       				getItemMeta().
			            		       				getDisplayName().
			            		       				replace(Utils.replaceEveryAmpersand("&6&l"),"");
			            		       		
			            		       		// The name read back from the display name is resolved
			            		       		// to an online player, and the click handler teleports
			            		       		// to that player's UUID.
			            		       		Player owner = Bukkit.getPlayer(playername);
			            		       		
			            		       		// The click handler runs the readiness checks again
			            		       		// with the key's UUID; a warp that is still building
			            		       		// gets a message sent to the command's sender instead
			            		       		// of a teleport.
			            		       		warpButton.setListener(event -> 
			                   				{
			                           			event.setCancelled(true);
			                        			if(event.getRawSlot() >= event.getInventory().getSize())
			                        				return;
			                        			else
			                        			{
			                        				Player clicker = (Player)event.getWhoClicked();
			                        				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                        				{
			                            				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                            				{
			                            					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                                        		{
			                            						Utils.teleportToWarp(clicker, owner.getUniqueId().toString());
			                            						clicker.closeInventory();
			                                        		}
			                        			   		}
			                            				else
			                            				{
			                            					Utils.sendMessage(sender, "&eYou cannot warp to &6" + owner.getName() + "'s" + " &eplayerwarp while they are building.");
			                            				}
			                        				}
			                        			}
			                   				});
			                			
			            		       		//sets the skull owner and display name of the Player Warp button
			                    			SkullMeta skullMeta = (SkullMeta) warpButton.getItem().getItemMeta();
			                    			// The skull head comes from the player named by the
			                    			// item's display name, and the gold-bold owner name is
			                    			// set in the same meta.
			                    			skullMeta.setOwner(Bukkit.getPlayer(warpButton.getItem().getItemMeta().getDisplayName()).getName());
			                    			skullMeta.setDisplayName(Utils.replaceEveryAmpersand("&6&l" + Bukkit.getPlayer(uuid).getName()));
			                    			warpButton.getItem().setItemMeta(skullMeta);
			                    			
			                    			// A warp is placed only when it is finished:
			                    			// Need-Approval and Building present, Building "false"
			                    			// and a worldname set.
			                    			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                    			{
			                    				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                    				{
			                    					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                            			{
			                        					for(int i = 0; i < PlayerWarps.warpsort.size(); i++)
			                        					{
			                        						String entry = PlayerWarps.warpsort.get(i);
			                        						// Takes the UUID from the "count - uuid" entry, two
			                        						// characters after the separator dash. Example: "12
			                        						// - abc..." has the dash at index 3, so the UUID
			                        						// starts at index 5.
			                        						String entryUuid = entry.substring(entry.indexOf("-") + 2);
			                        						// 9 plus the entry's place in warpsort gives the
			                        						// slot, so the busiest warps in the sorted list come
			                        						// first after the header.
			                        						int slot = 9 + PlayerWarps.warpsort.lastIndexOf(entry);
			                        						if(entryUuid.trim().equals(uuid.toString()))
			                        						{
			                        							menu.setButton(slot, warpButton);
			                        						}
			                        					}
			                            			}
			                		   			}
			                    				else if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("true"))
			                    				{
			                    					continue;
			                    				}
			                    			}
	                					}
	                					else
	                					{
	                						// Offline owners go through getOfflinePlayer, and
	                						// their lore lines go through
	                						// Utils.replaceEveryAmpersand rather than
	                						// Utils.replace.
	                						List<String> warpLore = new ArrayList<>();
			       	        				warpLore.add("");
			       	        				int count = 0;
			       	        				Location loc = Utils.getPlayerWarpLocation(Bukkit.getOfflinePlayer(uuid).getUniqueId().toString());
			       	        				for(Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers())
			            		       		{
			            		       			if(Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66))
			            		       				count++;
			            		       		}
			            		       		warpLore.add(Utils.replaceEveryAmpersand("&7Players&7: &3" + count));
			            		       		warpLore.add("");
			            		       		warpLore.add(Utils.replaceEveryAmpersand("&a[Click to teleport]"));
			            		       		
			            		       		// Owners who never joined are skipped, after their
			            		       		// player count has already been worked out.
			            		       		if(!Bukkit.getOfflinePlayer(uuid).hasPlayedBefore())
			            		       		{
			            		       			continue;
			            		       		}
			            		       		
			            		       		if(Bukkit.getOfflinePlayer(uuid) == null)
			            		       		{
			            		       			continue;
			            		       		}
			            		       		
			            		       		//creates a Player Warp button
			            		       		GUIButton warpButton = new GUIButton(ItemBuilder.start(Material.SKULL_ITEM)
			                            			.data((short) 3)
			                            			.name(Bukkit.getOfflinePlayer(uuid).getName())
			                            			.lore(warpLore)
			                            			.build());
			            		       		
			            		       		String playername = warpButton.getItem().
			            		       				getItemMeta().
			            		       				getDisplayName().
			            		       				replace(Utils.replaceEveryAmpersand("&6&l"),"");
			            		       		
			            		       		// The offline click target is found by the name set on
			            		       		// the item, before the prefix is added.
			            		       		OfflinePlayer owner = Bukkit.getOfflinePlayer(playername);
			            		       		
			            		       		warpButton.setListener(event -> 
			                   				{
			                           			event.setCancelled(true);
			                        			if(event.getRawSlot() >= event.getInventory().getSize())
			                        				return;
			                        			else
			                        			{
			                        				Player clicker = (Player)event.getWhoClicked();
			                        				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                        				{
			                            				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                            				{
			                            					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                                        		{
			                            						// The teleport goes to the UUID of the player found
			                            						// by name, and the menu closes only when a worldname
			                            						// is present.
			                            						Utils.teleportToWarp(clicker, owner.getUniqueId().toString());
			                            						clicker.closeInventory();
			                                        		}
			                        			   		}
			                            				else
			                            				{
			                            					Utils.sendMessage(sender, "&eYou cannot warp to &6" + owner.getName() + "'s" + " &eplayerwarp while they are building.");
			                            				}
			                        				}
			                        			}
			                   				});
			                			
			            		       		//sets the skull owner and display name of the Player Warp button
			                    			SkullMeta skullMeta = (SkullMeta) warpButton.getItem().getItemMeta();
			                    			// The skull head is looked up by the display name as
			                    			// it stands before the gold-bold rename just after.
			                    			skullMeta.setOwner(Bukkit.getOfflinePlayer(warpButton.getItem().getItemMeta().getDisplayName()).getName());
			                    			skullMeta.setDisplayName(Utils.replaceEveryAmpersand("&6&l" + Bukkit.getOfflinePlayer(uuid).getName()));
			                    			warpButton.getItem().setItemMeta(skullMeta);
			                    			
			                    			if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null)
			                    			{
			                    				if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))
			                    				{
			                    					// Only a finished warp, with Building "false" and a
			                    					// worldname, is matched against warpsort for a slot.
			                    					if(PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null)
			                            			{
			                        					for(int i = 0; i < PlayerWarps.warpsort.size(); i++)
			                        					{
			                        						String entry = PlayerWarps.warpsort.get(i);
			                        						String entryUuid = entry.substring(entry.indexOf("-") + 2);
			                        						int slot = 9 + PlayerWarps.warpsort.lastIndexOf(entry);
			                        						if(entryUuid.trim().equals(uuid.toString()))
			                        						{
			                        							menu.setButton(slot, warpButton);
			                        						}
			                        					}
			                            			}
			                		   			}
			                    				else if(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("true"))
			                    				{
			                    					// A warp still being built is skipped, and no slot
			                    					// is taken for it.
			                    					continue;
			                    				}
			                    			}
	                					}
	                    	}
	    		}
	            		    
	    		//Displays the menu to the player
	    		Player player = (Player)sender;
	        	// No page is set on this path, so the title and the opened page are the ones a new
	        	// PaginatedGUI starts with.
	        	menu.setDisplayName("Player Warps &7(&6" + (menu.getCurrentPage() + 1) + "/" + (menu.getFinalPage() + 1) + "&7)");
	        	player.openInventory(menu.getInventory());
	        	// The stack size limit is set on the menu's inventory right after the menu is
	        	// opened.
	        	menu.getInventory().setMaxStackSize(500);
	        	return true;
	        }
		}
		return true;
	}
	
	/**
	 * Returns a random integer from min (inclusive) to max (exclusive)
	 */
	public static int getRandomInt(int min, int max) 
	{
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }
	
	
	/**
	 * Fills the shared warpsort list with one "players - uuid" entry per stored owner, sorts it by
	 * count, the highest first, and writes it to the WarpSort key of the custom data. The onCommand menus place warp
	 * skulls by this list, so a warp only gets a slot if this method has added its entry.
	 */
	public void sortWarps()
	{
		if(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null)
		{
			return;
		}
		PlayerWarps.warpsort.clear();
		
		//Returns a Set of all the Unique IDs saved in the "Warps-Created-By" list in the custom data config
		Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
		
		for(Iterator<String> it = set.iterator(); it.hasNext();)
		{
			// Each key must be a UUID string, because UUID.fromString throws on anything else.
			UUID uuid = UUID.fromString(it.next());
			
			// Every owner needs a loaded world named "PlayerWarp " followed by their UUID; the
			// count is the number of players in that world right now.
			int numPlayers = Bukkit.getWorld("PlayerWarp " + uuid.toString()).getPlayers().size();
			
			// The list was emptied above, so it holds one entry per owner.
			// Example: 3 players in one owner's world add "3 - <uuid>".
			PlayerWarps.warpsort.add(numPlayers + " - " + uuid.toString());
		}
		
		// Sorted by the count as a number, the highest first, so "10 - b" comes before "9 - a";
		// among equal counts the UUID text decides the order.
		Utils.sortByPlayerCount(PlayerWarps.warpsort);
		
		// Both branches store the sorted list under WarpSort, whatever the WarpList lookup
		// returns, and then call the plugin's saveConfig and reloadConfig.
		if(PlayerWarps.get().getCustomData().getStringList("WarpList") == null)
		{
			PlayerWarps.get().getCustomData().set("WarpSort", PlayerWarps.warpsort);
			PlayerWarps.get().saveConfig();
			PlayerWarps.get().reloadConfig();
		}
		else
		{
			// The key is cleared before the list is written, so the stored WarpSort holds only the
			// current list.
			PlayerWarps.get().getCustomData().set("WarpSort", null);
			PlayerWarps.get().getCustomData().set("WarpSort", PlayerWarps.warpsort);
			PlayerWarps.get().saveConfig();
			PlayerWarps.get().reloadConfig();
		}
	}

}
