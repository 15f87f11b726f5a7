/*
 * Handles two commands: warpcreate, which staff use to create, extend, delete, reset and approve
 * player warps and to edit a command whitelist, and warpcreateblock, which puts a lapis block item
 * carrying a warp time span into a player's inventory. onCommand dispatches first on the command
 * name, then on the number of arguments and then on the first argument, and checks a permission
 * node at each step before acting. All warp state is read from and written to
 * PlayerWarps.get().getCustomData() under Warps-Created-By.<uuid>, where the Building, Approved
 * and Need-Approval strings ("true" or "false") decide which actions are allowed. World work goes
 * to WorldListener, and persistence goes to Utils. The
 * private help methods build the menus that the dispatch falls back to.
 */
package str.playerwarps.commands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

import str.playerwarps.PlayerWarps;
import str.playerwarps.listener.WorldListener;
import str.playerwarps.util.ItemMetadata;
import str.playerwarps.util.RandomStringGenerator;
import str.playerwarps.util.Utils;

/**
 * Executor for both warpcreate and warpcreateblock; one instance serves every sender, so all
 * per-call state lives in onCommand's locals.
 */
public class Commands implements CommandExecutor, Listener{

	
	/**
	 * Static, so every Commands instance shares the plugin most recently passed to a constructor;
	 * the methods shown reach the plugin through PlayerWarps.get() instead.
	 */
	static PlayerWarps plugin;
	
	/**
	 * Stores the instance in the static field, overwriting any earlier value.
	 */
	public Commands(PlayerWarps instance){
		plugin = instance;
	}
	
	public static ArrayList<String> warpqueue = new ArrayList<String>();
	
	/**
	 * Header line shared by every help menu; it passes through Utils.replace like the other menu
	 * lines.
	 */
	private String help =  "&e=== &6WarpCreate Help-Menu &e===";
	
	private String usageWC = "&eUsage: &f/&ewarpcreate &6<create, delete, fix, approve, approveconfirm, warpqueue, commandAdd, commandDel, reload> &e(warpqueue-page-#) (command) &e(<10m, 20m, 30m, 90m>) (<player>).";
	private String usageWCB = "&eUsage: &f/&ewarpcreateblock &6giveBlock <10m, 20m, 30m, 90m> <player>&e.";
	
	/**
	 * Shared refusal text sent whenever a permission node check fails.
	 */
	private static String noPerms = "&cYou do not have permission to use this!";

	/**
	 * Returns true on most paths; the branches that return false make Bukkit also print the usage
	 * text registered for the command. Argument counts 0 to 4 get their own handling; commandAdd
	 * and commandDel with a command of any length, and five or more arguments, fall to the branch
	 * at the end.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// cmd.getName() is the registered command name, so aliases reach the same branch whatever
		// label was typed.
		if (cmd.getName().equalsIgnoreCase("warpcreate")) {
			// The console is refused the whole warpcreate command; every other sender continues
			// and is later cast to Player in the create, delete, fix and approve branches.
			if (!(sender instanceof ConsoleCommandSender)){
				if(!sender.hasPermission("core.warpcreates")){
					Utils.sendMessage(sender, noPerms);
				} else {
					// commandAdd and commandDel with a command of any length go to the branch at
					// the end, past the ones that count arguments.
					final boolean whitelist = args.length > 1 && (args[0].equals("commandAdd") || args[0].equals("commandDel"));
					// No arguments: show the permission-filtered help and return false.
					if (args.length == 0){
						helpMenu(sender);
						return false;
					} else if (args.length == 1){
						// One argument: reload runs at once, create, delete and fix without a
						// target only show help, and warpqueue without a page asks for one.
						if (args[0].equalsIgnoreCase("reload")) {
							if (!sender.hasPermission("core.warpcreates.reload")){
								Utils.sendMessage(sender, noPerms);
							} else {
								// Reload has its own permission node on top of the base
								// warpcreates node checked above.
								PlayerWarps.get().reloadConfig();
								Utils.sendMessage(sender, "&aSuccessfully reloaded PlayerWarps.");
							}
						} else if (args[0].equalsIgnoreCase("warpqueue")) {
							if (!sender.hasPermission("core.warpcreates.warpqueue")){
								Utils.sendMessage(sender, noPerms);
							} else {
								Utils.sendMessage(sender, "&cPlease enter a page number.");
								return false;
							}
						} else if (args[0].equalsIgnoreCase("create")) {
							if (!sender.hasPermission("core.warpcreates.create")){
								Utils.sendMessage(sender, noPerms);
								return false;
							} else {
								helpMenu(sender);
								return false;
							}
						} else if (args[0].equalsIgnoreCase("delete")) {
							if (!sender.hasPermission("core.warpcreates.delete")){
								Utils.sendMessage(sender, noPerms);
								return false;
							} else {
								helpMenu(sender);
								return false;
							}
						} else if (args[0].equalsIgnoreCase("fix")) {
							if (!sender.hasPermission("core.warpcreates.fix")){
								Utils.sendMessage(sender, noPerms);
								return false;
							} else {
								helpMenu(sender);
								return false;
							}
						}
					} else if (args.length == 4 && !whitelist) {
						if (args[0].equalsIgnoreCase("create")) {
							if (!sender.hasPermission("core.warpcreates.create")){
								Utils.sendMessage(sender, noPerms);
							} else {
								if (args[1] != null) {
									// The unit must be exactly h, m or s in any case; a combined
									// span such as 1h30m is refused here before any data is
									// touched.
									if (!args[2].equalsIgnoreCase("h") && !args[2].equalsIgnoreCase("m") && !args[2].equalsIgnoreCase("s")){
										Utils.sendMessage(sender, "&cYou can only use 1 time span in warpcreation.");
										return false;
									}
									// Bukkit.getPlayer returns null when no online player matches,
									// which sends control to the offline branch below.
									Player target = Bukkit.getPlayer(args[3]);
									final Player player = (Player) sender;
									
									if (target != null) {
										// Existing record: time may only be added while Building
										// is present and "false"; a record with Building missing
										// or "true" reaches the refusal message further down.
										if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + target.getUniqueId().toString()) == null)){
											if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building").equalsIgnoreCase("false")){
												
												// Finds any character other than a digit or space,
												// so letters, signs and decimal points are refused
												// before Integer.parseInt runs.
												Pattern pattern = Pattern.compile("[^0-9 ]");
												Matcher match= pattern.matcher(args[1]);
												boolean found= match.find();
												if (found){
													Utils.sendMessage(sender, "&cError: the time is not alphabetic nor symbolized.");
													return false;
												}
												
												// Converts the amount to seconds by unit: 2 h gives
												// 7200, 10 m gives 600, 45 s gives 45.
												int time = 0;
												if (args[2].equalsIgnoreCase("h")){
													time = Integer.parseInt(args[1])*3600;
												} else if (args[2].equalsIgnoreCase("m")){
													time = Integer.parseInt(args[1])*60;
												} else if (args[2].equalsIgnoreCase("s")){
													time = Integer.parseInt(args[1]);
												}
												
												WorldListener.createWarp(target);
												final Date now = new Date();  
												// Timestamp pattern for the edit-time label; a new
												// formatter is built on each call.
												final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");  
												
												// Saves the seconds under the target's UUID string
												// with a label of the form "(+10m) " followed by the
												// formatted current time; the last argument is
												// passed as the string "true".
												Utils.saveEditTime(target.getUniqueId().toString(), time, "(+" + args[1] + args[2] + ") " + format.format(now), "true");
												
												Utils.sendMessage(sender, "&eYou've successfully added &6" + args[1] + args[2] + " &eof edit time to &6" + target.getName() + "'s warp."); 
												Utils.sendMessage(target, "&6" + args[1] + args[2] + " &eof edit time has been successfully added to your warp."); 
												Utils.sendMessage(target, "&eYou may start editing your warp by accessing the &6control panel &eblock at your warp.");
												Utils.sendMessage(target, "&eTo go to your warp issue the follow command: &6/pw " + target.getName());
												
											} else {
												Utils.sendMessage(sender, "&cYou cannot add edit time to &6" + target.getName() + "'s &cwarp as they are building.");
											}
										} else if ((PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + target.getUniqueId().toString()) == null)){
											
											// No record yet: the same digit check, unit
											// conversion, warp creation and save run here, and the
											// messages report a creation as well as the added
											// time.
											Pattern pattern = Pattern.compile("[^0-9 ]");
											Matcher match= pattern.matcher(args[1]);
											boolean found= match.find();
											if (found){
												Utils.sendMessage(sender, "&cError: the time is not alphabetic nor symbolized.");
												return false;
											}
											
											int time = 0;
											if (args[2].equalsIgnoreCase("h")){
												time = Integer.parseInt(args[1])*3600;
											} else if (args[2].equalsIgnoreCase("m")){
												time = Integer.parseInt(args[1])*60;
											} else if (args[2].equalsIgnoreCase("s")){
												time = Integer.parseInt(args[1]);
											}
											
											WorldListener.createWarp(target);
											final Date now = new Date();  
											final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");  
											
											Utils.saveEditTime(target.getUniqueId().toString(), time, "(+" + args[1] + args[2] + ") " + format.format(now), "true");
											
											Utils.sendMessage(sender, "&eYou've successfully &a&lcreated &eand added &6" + args[1] + args[2] + " &eof edit time to &6" + target.getName() + "'s warp."); 
											Utils.sendMessage(target, "&eYour warp has successfully been &a&lcreated &eand &6" + args[1] + args[2] + " &eof edit time has been added to your warp."); 
											Utils.sendMessage(target, "&eYou may start editing your warp by accessing the &6control panel &eblock at your warp.");
											Utils.sendMessage(target, "&eTo go to your warp issue the follow command: &6/pw " + target.getName());
											
										}
									} else {
										
										// The player is not online, so they are looked up by name
										// as an OfflinePlayer, whose UUID keys the stored record.
										final OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(args[3]);
										
										if (!offlineTarget.hasPlayedBefore()){
											Utils.sendMessage(sender, "&cError: This player has never joined the server");
											return false;
										}
										
										// Unlike the online path, no Building value is checked
										// here and only the sender gets a message.
										if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + offlineTarget.getUniqueId().toString()) == null)){
											
											Pattern pattern = Pattern.compile("[^0-9 ]");
											Matcher match= pattern.matcher(args[1]);
											boolean found= match.find();
											if (found){
												Utils.sendMessage(sender, "&cError: the time is not alphabetic nor symbolized.");
												return false;
											}
											
											int time = 0;
											if (args[2].equalsIgnoreCase("h")){
												time = Integer.parseInt(args[1])*3600;
											} else if (args[2].equalsIgnoreCase("m")){
												time = Integer.parseInt(args[1])*60;
											} else if (args[2].equalsIgnoreCase("s")){
												time = Integer.parseInt(args[1]);
											}
											
											WorldListener.createWarp(offlineTarget);
											final Date now = new Date();  
											final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");  
											
											Utils.saveEditTime(offlineTarget.getUniqueId().toString(), time, "(+" + args[1] + args[2] + ") " + format.format(now), "true");
											
											Utils.sendMessage(sender, "&eYou've successfully added &6" + args[1] + args[2] + " &eof edit time to &6" + offlineTarget.getName() + "'s warp."); 
											
										} else if ((PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + offlineTarget.getUniqueId().toString()) == null)){
											
											// No record for the offline player: the same steps
											// run, reported to the sender as a creation.
											Pattern pattern = Pattern.compile("[^0-9 ]");
											Matcher match= pattern.matcher(args[1]);
											boolean found= match.find();
											if (found){
												Utils.sendMessage(sender, "&cError: the time is not alphabetic nor symbolized.");
												return false;
											}
											
											int time = 0;
											if (args[2].equalsIgnoreCase("h")){
												time = Integer.parseInt(args[1])*3600;
											} else if (args[2].equalsIgnoreCase("m")){
												time = Integer.parseInt(args[1])*60;
											} else if (args[2].equalsIgnoreCase("s")){
												time = Integer.parseInt(args[1]);
											}
											
											WorldListener.createWarp(offlineTarget);
											final Date now = new Date();  
											final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");  
											
											Utils.saveEditTime(offlineTarget.getUniqueId().toString(), time, "(+" + args[1] + args[2] + ") " + format.format(now), "true");
											
											Utils.sendMessage(sender, "&eYou've successfully &a&lcreated &eand added &6" + args[1] + args[2] + " &eof edit time to &6" + offlineTarget.getName() + "'s warp."); 
											
										}
										
									}
									
								} else {
									helpMenu(sender);
								}
							}
						} else {
							helpMenu(sender);
						}
					} else if (args.length == 3 && !whitelist){
						// Three arguments: only warpqueue is recognised, and it only asks for a
						// page number; anything else shows help.
						if (args[0].equalsIgnoreCase("warpqueue")) {
							if (!sender.hasPermission("core.warpcreates.warpqueue")){
								Utils.sendMessage(sender, noPerms);
							} else {
								Utils.sendMessage(sender, "&cPlease enter a page number.");
								return false;
							}
						} else {
							helpMenu(sender);
						}
					} else if (args.length == 2 && !whitelist) {
						// Two arguments: delete, fix, warpqueue, approve and approveconfirm take a
						// player name or page number; create, and commandAdd or commandDel in
						// another letter case, only show help.
						if (args[0].equalsIgnoreCase("create")) {
							if (!sender.hasPermission("core.warpcreates.create")){
								Utils.sendMessage(sender, noPerms);
								return false;
							} else {
								helpMenu(sender);
								return false;
							}
						} else if (args[0].equalsIgnoreCase("commandDel")) {
							if (!sender.hasPermission("core.warpcreates.commandDel")){
								Utils.sendMessage(sender, noPerms);
								return false;
							} else {
								helpMenu(sender);
								return false;
							}
						} else if (args[0].equalsIgnoreCase("commandAdd")) {
							if (!sender.hasPermission("core.warpcreates.commandAdd")){
								Utils.sendMessage(sender, noPerms);
								return false;
							} else {
								helpMenu(sender);
								return false;
							}
						} else if (args[0].equalsIgnoreCase("delete")) {
							if (!sender.hasPermission("core.warpcreates.delete")){
								Utils.sendMessage(sender, noPerms);
							} else {
								
								// Online targets are looked up first so that their in-game state
								// can be reset after the delete.
								Player target = Bukkit.getPlayer(args[1]);
								final Player player = (Player) sender;
								
								if (target != null) {

									if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + target.getUniqueId().toString()) == null)){
										
										// Utils.removeWarp does the removal from the UUID string,
										// followed by a configuration reload.
										Utils.removeWarp(target.getUniqueId().toString());
										PlayerWarps.get().reloadConfig();
										
										// Only when Main-world names a loaded world and the record
										// still reads Building "true" is the online target moved
										// to that world's spawn, switched to survival, emptied and
										// stripped of potion effects.
										if ((!(Bukkit.getWorld(PlayerWarps.get().getCustomData().getString("Main-world")) == null))){
											if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")){
												target.teleport(Bukkit.getWorld(PlayerWarps.get().getCustomData().getString("Main-world")).getSpawnLocation());
												target.setGameMode(GameMode.SURVIVAL);
												target.getInventory().clear();
												// Each active effect is removed by its type, one at
												// a time.
												for (PotionEffect effects : target.getActivePotionEffects()){
													target.removePotionEffect(effects.getType());
												}
											}
										}
										
										Utils.sendMessage(sender, "&6" + target.getName() + "'s &eplayerwarp has been deleted!");
										
									} else {
										Utils.sendMessage(sender, "&6" + target.getName() + " &edoesn't have a playerwarp.");
									}
									
								} else {
									
									// Offline targets only have their stored record removed; no
									// player state is changed.
									final OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(args[1]);

									if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + offlineTarget.getUniqueId().toString()) == null)){
										Utils.removeWarp(offlineTarget.getUniqueId().toString());
										PlayerWarps.get().reloadConfig();
										Utils.sendMessage(sender, "&6" + offlineTarget.getName() + "'s &eplayerwarp has been deleted!");
									} else {
										Utils.sendMessage(sender, "&6" + offlineTarget.getName() + " &edoesn't have a playerwarp.");
									}
									
								}
								
							}
						} else if (args[0].equalsIgnoreCase("fix")) {
							if (!sender.hasPermission("core.warpcreates.fix")){
								Utils.sendMessage(sender, noPerms);
							} else {
								
								Player target = Bukkit.getPlayer(args[1]);
								final Player player = (Player) sender;
								
								if (target != null) {

									if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + target.getUniqueId().toString()) == null)){
										
										// Utils.fixWarp resets the record, which the message below
										// reports as a ready-to-build state; the online reset that
										// follows mirrors the delete branch.
										Utils.fixWarp(target.getUniqueId().toString());
										PlayerWarps.get().reloadConfig();

										if ((!(Bukkit.getWorld(PlayerWarps.get().getCustomData().getString("Main-world")) == null))){
											if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")){
												target.teleport(Bukkit.getWorld(PlayerWarps.get().getCustomData().getString("Main-world")).getSpawnLocation());
												target.setGameMode(GameMode.SURVIVAL);
												target.getInventory().clear();
												for (PotionEffect effects : target.getActivePotionEffects()){
													target.removePotionEffect(effects.getType());
												}
											}
										}
										
										Utils.sendMessage(sender, "&6" + target.getName() + "'s &eplayerwarp was put in ready to build state (Fixed if broken)!");
										
									} else {
										Utils.sendMessage(sender, "&6" + target.getName() + " &edoesn't have a playerwarp.");
									}
									
								} else {
									
									// Offline path: the record is reset only, with no player state
									// changes.
									final OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(args[1]);

									if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + offlineTarget.getUniqueId().toString()) == null)){
										Utils.fixWarp(offlineTarget.getUniqueId().toString());
										PlayerWarps.get().reloadConfig();
										Utils.sendMessage(sender, "&6" + offlineTarget.getName() + "'s &eplayerwarp was put in ready to build state (Fixed if broken)!");
									} else {
										Utils.sendMessage(sender, "&6" + offlineTarget.getName() + " &edoesn't have a playerwarp.");
									}
									
								}
								
							}
						} else if (args[0].equalsIgnoreCase("warpqueue")) {
							// warpqueue <page>: lists players whose finished warps wait for
							// approval.
							if (!sender.hasPermission("core.warpcreates.warpqueue")){
								Utils.sendMessage(sender, noPerms);
							} else {
								if(args.length == 2){
									// Collects the names to show; it is a local list, so each call
									// starts empty.
									ArrayList<String> warpqueue = new ArrayList<String>();
									
									// No Warps-Created-By section means there are no records at
									// all, so the queue is reported empty.
									if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null){
										Utils.sendMessage(sender, "&eThere are no &6warps &ein queue for &6approval&e.");
										return false;
									}
									
									// counts the warps that are not listed
									int count = 0;
									// Keys are read one level deep, one per warp owner; each must
									// parse with UUID.fromString, which throws
									// IllegalArgumentException on any other string.
									for (String key : PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false)){
										final UUID uuid = UUID.fromString(key);
										final OfflinePlayer target = Bukkit.getOfflinePlayer(uuid);
										final Player player = (Player) sender;
										// Skips entries whose record or Building value is missing,
										// or whose Building is anything but "false", so warps
										// still being built are counted but not listed.
										if (!target.hasPlayedBefore() && target == null ||
												PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + uuid.toString()) == null ||
												(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) ||
												!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false"))){
											count++;
											continue;
										} else {
											// Finished warps with Need-Approval "true" go into the
											// list; other finished warps only raise count.
											if ((PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval").equalsIgnoreCase("true"))){
												warpqueue.add(target.getName());
											} else {
												count++;
											}
										}
									}
									
									// The empty-queue message is sent only when every key was
									// counted, so none was listed. Example: 3 keys with 2 counted
									// gives 3 != 2, so paging goes ahead.
									if ((PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false).size() == count)){
										Utils.sendMessage(sender, "&eThere are no &6warps &ein queue for &6approval&e.");
										return false;
									}
									
									// The page argument gets the same digit check as the time
									// values; a failure here returns true, so Bukkit prints no
									// usage.
									Pattern pattern = Pattern.compile("[^0-9 ]");
									Matcher match= pattern.matcher(args[1]);
									boolean found= match.find();
									
									if (found){
										Utils.sendMessage(sender, "&cPlease enter a page number.");
										return true;
									}
									
									Utils.sendMessage(sender, "&eShowing all results for &3PlayerWarps &eneeding approval: ");
									// Paging is left to Utils.paginate with the parsed page
									// number.
									Utils.paginate(sender, warpqueue, Integer.parseInt(args[1]));
									return true;
									
								}
								
								Utils.sendMessage(sender, "&cPlease enter a page number.");
								
							}
						} else if (args[0].equalsIgnoreCase("approve")) {
							if (!sender.hasPermission("core.warpcreates.approve")){
								Utils.sendMessage(sender, noPerms);
							} else {
								// The owner is looked up as an OfflinePlayer by name, so approval
								// works whether or not they are online.
								final OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
								final Player player = (Player) sender;
								
								if (target.hasPlayedBefore() || target != null){

									if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + target.getUniqueId().toString()) == null)){
										
										// Approval needs a finished warp: Building present and
										// "false", and Approved present and "false".
										if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building").equalsIgnoreCase("false")){
											if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Approved") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Approved").equalsIgnoreCase("false")){
												
												// WorldListener.approveVoidWorld receives both the
												// reviewing player and the warp owner.
												WorldListener.approveVoidWorld(player, target);
												PlayerWarps.get().reloadConfig();
												
											} else {
												Utils.sendMessage(sender, "&6" + target.getName() + "'s &eplayerwarp is already approved.");
											}
										} else {
											Utils.sendMessage(sender, "&6" + target.getName() + "'s &eplayerwarp cannot be approved while they are building.");
										}
									} else {
										Utils.sendMessage(sender, "&6" + target.getName() + " &edoesn't have a playerwarp.");
									}
									
								}
								
							}
						} else if (args[0].equalsIgnoreCase("approveconfirm")) {
							// Confirmation shares the approve permission node rather than having
							// its own.
							if (!sender.hasPermission("core.warpcreates.approve")){
								Utils.sendMessage(sender, noPerms);
							} else {
								final OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);

								// Confirmation needs a record, Building "false", Approved "false"
								// and Need-Approval "true", checked in that order, and each failed
								// check has its own message.
								if (!(PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + target.getUniqueId().toString()) == null)){
									if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building").equalsIgnoreCase("false")){
										if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Approved") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Approved").equalsIgnoreCase("false")){
											if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Need-Approval") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Need-Approval").equalsIgnoreCase("true")){

												// Confirmation only goes ahead when
												// WorldListener.ready holds the target; otherwise
												// the sender is told to run approve first, so
												// approve must come before approveconfirm.
												if (WorldListener.ready.containsKey(target)){
													WorldListener.approveConfirmVoidWorld(target, false);
													Utils.sendMessage(sender, "&eYou have confirmed approval of &6" + target.getName() + "'s &eplayerwarp!");
												} else {
													Utils.sendMessage(sender, "&eYou cannot confirm approval for &6" + target.getName() + "'s &eplayerwarp as no one has looked at it:");
													Utils.sendMessage(sender, "&f/&ewarpcreate approve &6" + target.getName());
												}
												
												// The configuration is reloaded whether or not the
												// confirmation went ahead.
												PlayerWarps.get().reloadConfig();
											} else {
												Utils.sendMessage(sender, "&6" + target.getName() + "'s &eplayerwarp is not ready yet.");
											}
										} else {
											Utils.sendMessage(sender, "&6" + target.getName() + "'s &eplayerwarp is already approved.");
										}
									} else {
										Utils.sendMessage(sender, "&6" + target.getName() + "'s &eplayerwarp cannot be approved while they are building.");
									}
								} else {
									Utils.sendMessage(sender, "&6" + target.getName() + " &edoesn't have a playerwarp.");
								}
								
							}
						} else {
							helpMenu(sender);
						}
					} else if (args.length>=1) {
						// Reached by whatever the branches above leave out, commandAdd and
						// commandDel with a command of any length among them; args[0] is matched
						// case-sensitively here. Example: commandAdd kit tools stores the entry
						// "kit tools".
						if (args[0].equals("commandAdd")) {
							if (!sender.hasPermission("core.warpcreates.commandAdd")){
								Utils.sendMessage(sender, noPerms);
							} else {
								if (args.length>=1) {
									// Only players may edit the whitelist; other senders get a
									// refusal.
									if (sender instanceof Player) {
										String command = "";
										// Joins every word after the subcommand, each followed by
										// a space; StringUtils.chop then drops the last character,
										// the trailing space. Example: kit, tools becomes "kit
										// tools " and then "kit tools".
										for (int i = 1; i < args.length; i++) {
											final String arg = args[i] + " ";
											command += arg;
										}
										final Player p = (Player) sender;
										// Entries already present are refused, so this path never
										// adds the same entry twice.
										if (PlayerWarps.get().getCustomData().getStringList("command-whitelist").contains(StringUtils.chop(command))) {
											p.sendMessage(Utils.replace("&6" + command + "&eis already whitelisted"));
											return true;
										}
										// The list is read again, extended and written back with
										// set, then saveConfig and reloadConfig run in that order.
										List<String> commands = PlayerWarps.get().getCustomData().getStringList("command-whitelist");
										commands.add(StringUtils.chop(command));
										PlayerWarps.get().getCustomData().set("command-whitelist", commands);
										PlayerWarps.get().saveConfig();
										PlayerWarps.get().reloadConfig();
										p.sendMessage(Utils.replace("&6" + command + "&ehas been added to the command whitelist"));
										return true;
									} else {
										sender.sendMessage(Utils.replace("&eOnly players can execute that command"));
									}
								} else {
									sender.sendMessage(Utils.replace("&ePlease specify a command to whitelist"));
								}
							}
						} else if (args[0].equals("commandDel")) {
							if (!sender.hasPermission("core.warpcreates.commandDel")){
								Utils.sendMessage(sender, noPerms);
							} else {
								if (args.length>=1) {
									if (sender instanceof Player) {
										String command = "";
										// The words are kept as typed, as commandAdd stores them.
										for (int i = 1; i < args.length; i++) {
											final String arg = args[i] + " ";
											command += arg;
										}
										final Player p = (Player) sender;
										if (!PlayerWarps.get().getCustomData().getStringList("command-whitelist").contains(StringUtils.chop(command))) {
											p.sendMessage(Utils.replace("&6" + command + "&ewasn't already whitelisted"));
											return true;
										}
										List<String> commands = PlayerWarps.get().getCustomData().getStringList("command-whitelist");
										// List.remove(Object) removes only the first equal entry.
										commands.remove(StringUtils.chop(command));
										PlayerWarps.get().getCustomData().set("command-whitelist", commands);
										PlayerWarps.get().saveConfig();
										PlayerWarps.get().reloadConfig();
										p.sendMessage(Utils.replace("&6" + command + "&ehas been removed from the command whitelist"));
										return true;
									} else {
										sender.sendMessage(Utils.replace("&eOnly players can execute that command"));
									}
								} else {
									sender.sendMessage(Utils.replace("&ePlease specify a command to unwhitelist"));
								}
							}
						} else {
							helpMenu(sender);
						}
					}
					
				}
			} else {
				Utils.sendConsoleMessage("&cYou cannot use this command in console.");
			}

		} else if (cmd.getName().equalsIgnoreCase("warpcreateblock")) {
			
			// The permission is checked before the sender type, for console and players alike.
			if(!sender.hasPermission("core.warpcreates.giveblock")){
				
				Utils.sendMessage(sender, noPerms);
				
			} else {
				
				// The console and player paths do the same work; the console path reports through
				// Utils.sendConsoleMessage, and its help omits the leading slash.
				if(sender instanceof ConsoleCommandSender) {
					
					if (args.length==0){
						
						giveBlockHelpMenuConsole();
						
					} else if (args.length==4) {
						// giveBlock <amount> <h|m|s> <player>: the target must be online, since
						// the item goes straight into their inventory.
						if (args[0].equalsIgnoreCase("giveBlock")){
							if (args[1] != null){
								
								// Same unit rule as warpcreate create; a bad unit returns true
								// here, so no usage text follows.
								if (!args[2].equalsIgnoreCase("h") && !args[2].equalsIgnoreCase("m") && !args[2].equalsIgnoreCase("s")){
									Utils.sendMessage(sender, "&cYou can only use 1 time span in warpcreation.");
									return true;
								}
								
								Player target = Bukkit.getPlayer(args[3]);
								
								if (target != null){
									// Refused while the target's record reads Building "true"; a
									// missing record or Building value lets the item be given.
									if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")){
										
										Utils.sendConsoleMessage("&6" + target.getName() + " &ccannot be given this item as they're building a warp already.");
										
									} else {

										Pattern pattern = Pattern.compile("[^0-9 ]");
										Matcher match= pattern.matcher(args[1]);
										boolean found= match.find();
										if (found){
											Utils.sendMessage(sender, "&cError: the time is not alphabetic nor symbolized.");
											return false;
										}
										
										int time = 0;
										// Display form of the span: "10" and "m" give "10m", used
										// in the name, the lore and the WarpCreate tag.
										String timelength = args[1] + args[2];
										if (args[2].equalsIgnoreCase("h")){
											time = Integer.parseInt(args[1])*3600;
										} else if (args[2].equalsIgnoreCase("m")){
											time = Integer.parseInt(args[1])*60;
										} else if (args[1].equalsIgnoreCase("s")){
											time = Integer.parseInt(args[1]);
										}
										
										List<String> wclore = new ArrayList<String>();
										// The item is a lapis block whose display name and lore
										// carry the span.
										ItemStack wcblock = new ItemStack(Material.LAPIS_BLOCK);
										ItemMeta im = wcblock.getItemMeta();
										
										wclore.add(Utils.replace("&3This is a WarpCreate."));
										wclore.add(Utils.replace("&3WarpCreates allow the player with"));
										wclore.add(Utils.replace("&3this item to create a PlayerWarp."));
										wclore.add(Utils.replace("&3This will clear your inventory so put away any other items."));
										wclore.add(Utils.replace("&7[&eRight-Click this to create a " + timelength + " WarpCreate&7]"));
										
										im.setDisplayName(Utils.replace("&3WarpCreate &7[&3" + timelength + "&7]"));
										im.setLore(wclore);
										
										wcblock.setItemMeta(im);
										
										// A 35-character random string is stored under AntiDupe,
										// so each issued block carries its own tag;
										// ItemMetadata.setMetadata returns the stack to keep,
										// hence the reassignment.
										final String antiDupe = RandomStringGenerator.randomString(35,  true,  true,  false);
										wcblock = ItemMetadata.setMetadata(wcblock, "AntiDupe", antiDupe);
										// The WarpCreate tag holds the span text such as "10m",
										// not a seconds value.
										target.getInventory().addItem(ItemMetadata.setMetadata(wcblock, "WarpCreate", timelength));
										
										Utils.sendConsoleMessage("&eYou have given a &3" + timelength + " &eWarpCreate &eto &6" + target.getName() + " &e.");
										Utils.sendMessage(target, "&eYou have been given a &3" + timelength + " &eWarpCreate &eto &6" + target.getName() + " &e.");
										
									}
								} else {
									Utils.sendMessage(sender, "&6" + args[3] + " &eis not online.");
								}
							} else {
								giveBlockHelpMenuConsole();
							}
						} else {
							giveBlockHelpMenuConsole();
						}
					} else {
						giveBlockHelpMenuConsole();
					}
					
				} else if (sender instanceof Player){
					
					// Player path: the same checks and item as the console path, with replies sent
					// to the sending player.
					if (args.length==0){
						
						giveBlockHelpMenu(sender);
						
					} else if (args.length==4) {
						if (args[0].equalsIgnoreCase("giveBlock")){
							if (args[1] != null){
								
								if (!args[2].equalsIgnoreCase("h") && !args[2].equalsIgnoreCase("m") && !args[2].equalsIgnoreCase("s")){
									Utils.sendMessage(sender, "&cYou can only use 1 time span in warpcreation.");
									return true;
								}
								
								Player target = Bukkit.getPlayer(args[3]);
								final Player player = (Player) sender;
								
								if (target != null){
									if (!(PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building") == null) && PlayerWarps.get().getCustomData().getString("Warps-Created-By." + target.getUniqueId().toString() + ".Building").equalsIgnoreCase("true")){
										
										Utils.sendMessage(sender, "&6" + target.getName() + "&ccannot be given this item as they're building a warp already.");
										
									} else {
										
										Pattern pattern = Pattern.compile("[^0-9 ]");
										Matcher match= pattern.matcher(args[1]);
										boolean found= match.find();
										if (found){
											Utils.sendMessage(sender, "&cError: the time is not alphabetic nor symbolized.");
											return false;
										}
										
										int time = 0;
										String timelength = args[1] + args[2];
										if (args[2].equalsIgnoreCase("h")){
											time = Integer.parseInt(args[1])*3600;
										} else if (args[2].equalsIgnoreCase("m")){
											time = Integer.parseInt(args[1])*60;
										} else if (args[1].equalsIgnoreCase("s")){
											time = Integer.parseInt(args[1]);
										}
										
										List<String> wclore = new ArrayList<String>();
										ItemStack wcblock = new ItemStack(Material.LAPIS_BLOCK);
										ItemMeta im = wcblock.getItemMeta();
										
										im.setDisplayName(Utils.replace("&3WarpCreate &7[&3" + timelength + "&7]"));
										
										wclore.add(Utils.replace("&3This is a WarpCreate."));
										wclore.add(Utils.replace("&3WarpCreates allow the player with"));
										wclore.add(Utils.replace("&3this item to create a PlayerWarp."));
										wclore.add(Utils.replace("&3This will clear your inventory so put away any other items."));
										wclore.add(Utils.replace("&7[&eRight-Click this to create a " + timelength + " WarpCreate&7]"));
										
										im.setLore(wclore);
										wcblock.setItemMeta(im);
										
										// Same per-item AntiDupe tag and WarpCreate span tag as
										// the console path.
										final String antiDupe = RandomStringGenerator.randomString(35,  true,  true,  false);
										wcblock = ItemMetadata.setMetadata(wcblock, "AntiDupe", antiDupe);
										target.getInventory().addItem(ItemMetadata.setMetadata(wcblock, "WarpCreate", timelength));
										
										Utils.sendMessage(sender, "&eYou have given a &3" + timelength + " &eWarpCreate &eto &6" + target.getName() + " &e.");
										Utils.sendMessage(target, "&eYou have been given a &3" + timelength + " &eWarpCreate &eto &6" + target.getName() + " &e.");
									}
								} else {
									Utils.sendMessage(sender, "&6" + args[3] + " &eis not online.");
								}
							} else {
								giveBlockHelpMenu(sender);
							}
						} else {
							giveBlockHelpMenu(sender);
						}
					} else {
						giveBlockHelpMenu(sender);
					}
					
				}
				
			}
			
		}
		
		// Every path that did not return earlier ends here with true, so Bukkit prints no usage
		// text.
		return true;
	}
	
	/**
	 * Builds the warpcreate help with one line for each subcommand the sender has permission for,
	 * and count tracks how many were added. Example: a sender with only create and delete sees two
	 * lines and "(2 results)". The footer always says page 1 of 1.
	 */
	private void helpMenu(CommandSender player){
		List<String> helpMenu = new ArrayList<String>();
		int count = 0;
		
		helpMenu.add(Utils.replace(help));
		
		if (player.hasPermission("core.warpcreates.create")){
			helpMenu.add(Utils.replace(" &e- /warpcreate create <time> <time-span> <player-name> &e- &3Example: &e/warpcreate create 10 m ExampleBuilder"));
			count++;
		}
		if (player.hasPermission("core.warpcreates.delete")){
			helpMenu.add(Utils.replace(" &e- /warpcreate delete <player-name> &e- &3Example: &e/warpcreate delete ExampleBuilder"));
			count++;
		}
		if (player.hasPermission("core.warpcreates.fix")){
			helpMenu.add(Utils.replace(" &e- /warpcreate fix <player-name> &e- &3Example: &e/warpcreate fix ExampleBuilder"));
			count++;
		}
		if (player.hasPermission("core.warpcreates.warpqueue")){
			helpMenu.add(Utils.replace(" &e- /warpcreate warpqueue <page> &e- &3Example: &e/warpcreate warpqueue 4"));
			count++;
		}
		if (player.hasPermission("core.warpcreates.approve")){
			helpMenu.add(Utils.replace(" &e- /warpcreate approve <player-name> &e- &3Example: &e/warpcreate approve ExampleBuilder"));
			count++;
		}
		if (player.hasPermission("core.warpcreates.approveconfirm")){
			helpMenu.add(Utils.replace(" &e- /warpcreate approveconfirm <player-name> &e- &3Example: &e/warpcreate approveconfirm ExampleBuilder"));
			count++;
		}
		if (player.hasPermission("core.warpcreates.commandAdd")){
			helpMenu.add(Utils.replace(" &e- /warpcreate commandAdd <command> &e- &3Example: &e/warpcreate commandAdd kit tools"));
			count++;
		}
		if (player.hasPermission("core.warpcreates.commandDel")){
			helpMenu.add(Utils.replace(" &e- /warpcreate commandDel <command> &e- &3Example: &e/warpcreate commandDel kit tools"));
			count++;
		}
		
		helpMenu.add(Utils.replace("&e- Showing page &61 &eof &61 &e(" + count + " results)."));

		for (String s : helpMenu) {
			Utils.sendMessage(player, s);
		}
		
	}
	
	/**
	 * Console variant that lists all eight subcommands without permission checks, so count always
	 * ends at 8; lines are sent through Utils.sendConsoleMessage.
	 */
	private void helpMenuConsole(){
		List<String> helpMenu = new ArrayList<String>();
		int count = 0;
		
		helpMenu.add(Utils.replace(help));
		helpMenu.add(Utils.replace(" &e- warpcreate create <time> <time-span> <player-name> &e- &3Example: &ewarpcreate create 10 m ExampleBuilder"));
		count++;
		helpMenu.add(Utils.replace(" &e- warpcreate delete <player-name> &e- &3Example: &ewarpcreate delete ExampleBuilder"));
		count++;
		helpMenu.add(Utils.replace(" &e- warpcreate fix <player-name> &e- &3Example: &ewarpcreate fix ExampleBuilder"));
		count++;
		helpMenu.add(Utils.replace(" &e- warpcreate warpqueue <page> &e- &3Example: &ewarpcreate warpqueue 4"));
		count++;
		helpMenu.add(Utils.replace(" &e- warpcreate approve <player-name> &e- &3Example: &ewarpcreate approve ExampleBuilder"));
		count++;
		helpMenu.add(Utils.replace(" &e- warpcreate approveconfirm <player-name> &e- &3Example: &ewarpcreate approveconfirm ExampleBuilder"));
		count++;
		helpMenu.add(Utils.replace(" &e- warpcreate commandAdd <command> &e- &3Example: &ewarpcreate commandAdd kit tools"));
		count++;
		helpMenu.add(Utils.replace(" &e- warpcreate commandDel <command> &e- &3Example: &ewarpcreate commandDel kit tools"));
		count++;
		helpMenu.add(Utils.replace("&e- Showing page &61 &eof &61 &e(" + count + " results)."));
		
		for (String s : helpMenu) {
			Utils.sendConsoleMessage(s);
		}
		
	}
	
	/**
	 * warpcreateblock help: the giveBlock line appears only with core.warpcreates.giveblock, so
	 * count is 0 or 1.
	 */
	private void giveBlockHelpMenu(CommandSender player){
		List<String> helpMenu = new ArrayList<String>();
		int count = 0;
		
		helpMenu.add(Utils.replace(help));
		
		if (player.hasPermission("core.warpcreates.giveblock")){
			helpMenu.add(Utils.replace(" &e- /warpcreateblock giveBlock <time-span> <player-name> &e- &3Example: &e/warpcreateblock giveBlock 10 m ExampleBuilder"));
			count++;
		}
		
		helpMenu.add(Utils.replace("&e- Showing page &61 &eof &61 &e(" + count + " results)."));

		for (String s : helpMenu) {
			Utils.sendMessage(player, s);
		}
		
	}
	
	/**
	 * Console warpcreateblock help; it always has one entry, so the footer reads "(1 results)".
	 */
	private void giveBlockHelpMenuConsole(){
		List<String> helpMenu = new ArrayList<String>();
		int count = 0;
		
		helpMenu.add(Utils.replace(help));
		
		helpMenu.add(Utils.replace(" &e- warpcreateblock giveBlock <time-span> <player-name> &e- &3Example: &ewarpcreateblock giveBlock 10 m ExampleBuilder"));
		count++;
		
		helpMenu.add(Utils.replace("&e- Showing page &61 &eof &61 &e(" + count + " results)."));
		
		for (String s : helpMenu) {
			Utils.sendConsoleMessage(s);
		}
		
	}
	
}
