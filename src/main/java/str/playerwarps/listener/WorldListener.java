/*
 * Runs the player-warp lifecycle in one world named "PlayerWarps-World". createWarp builds a plot
 * there and stores its entry point, and createVoidWorld starts a timed creative editing session
 * with a countdown scoreboard. approveVoidWorld sends a staff member to review a warp, and
 * approveConfirmVoidWorld saves the warp and reschedules the task that ranks warps by how many
 * players stand in them. Each path that cancels a countdown calls endSb to tear the session down.
 * Shared state lives in the public static maps keyed by player, in sortTask, and in the plugin's
 * custom data.
 */
package str.playerwarps.listener;

import be.maximvdw.featherboard.api.FeatherBoardAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

import str.playerwarps.PlayerWarps;
import str.playerwarps.util.ScoreboardWrapper;
import str.playerwarps.util.Utils;
import str.playerwarps.util.Zone;

public class WorldListener implements Listener {

	private static BukkitTask scoreboard;

	/**
	 * Set to true when an editing session starts and to false by endSb, so a player keeps an entry
	 * after the session; its value, not its presence, tells whether building is toggled on.
	 */
	public static HashMap<Player, Boolean> toggleBuild = new HashMap<Player, Boolean>();
	/**
	 * Holds true while a session runs; endSb removes the entry, so the presence of a key marks an
	 * active session.
	 */
	public static HashMap<Player, Boolean> building = new HashMap<Player, Boolean>();
	/**
	 * Filled by approveVoidWorld with the warp owner once staff are sent to review it; keyed by
	 * OfflinePlayer because the owner may be offline. Nothing in this class removes entries.
	 */
	public static HashMap<OfflinePlayer, Boolean> ready = new HashMap<OfflinePlayer, Boolean>();
	/**
	 * Set to true at the start of each session; this class does not clear it, not even in endSb.
	 */
	public static HashMap<Player, Boolean> prevent = new HashMap<Player, Boolean>();
	public static HashMap<Player, Boolean> confirm = new HashMap<Player, Boolean>();

	/** The id of the one ranking task, scheduled by onEnable or the latest approveconfirm. */
	public static int sortTask;

	/**
	 * Starts a timed creative editing session, with timelimit in seconds. When the warp world is
	 * loaded, it moves other players out of the owner's plot, teleports the owner there and
	 * returns early. Otherwise it runs the same setup without a teleport, and only that path uses
	 * notify. Both paths start a countdown task that ends the session through endSb.
	 */
	public static void createVoidWorld(final Player player, final boolean notify, final int timelimit) {
		final String worldname = "PlayerWarps-World";
		final World mainworld = Bukkit.getWorld(PlayerWarps.get().getCustomData().getString("Main-world"));
		if (Bukkit.getWorld(worldname) != null) {
			String playeruuid = player.getUniqueId().toString();
			if (Utils.getPlayerWarpLocation(playeruuid) != null) {
				Location loc = Utils.getPlayerWarpLocation(playeruuid);
				for (Player players : Bukkit.getWorld(worldname).getPlayers()) {
					if (!players.getName().equalsIgnoreCase(player.getName())) {
						if (mainworld != null) {
							// Anyone but the editor whose location Zone.contains reports inside
							// the range built from the warp's block X is sent to the main world's
							// spawn. When Main-world names no loaded world, nobody is moved.
							if (Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66)) {
								players.teleport(mainworld.getSpawnLocation());
								Utils.sendMessage(players, "&6" + player.getName() + " &eis editing their playerwarp!");
							}
						}
					}
				}
				player.teleport(loc);
				Utils.saveEditingWarp(playeruuid);
			}
			// Inventory and potion effects are wiped before creative mode is set, so nothing
			// carried in survival stays with the player while editing.
			player.getInventory().clear();
			player.setGameMode(GameMode.CREATIVE);
			Bukkit.getPlayer(player.getName()).setGameMode(GameMode.CREATIVE);
			for (PotionEffect effects : player.getActivePotionEffects()) {
				player.removePotionEffect(effects.getType());
			}
			Utils.sendMessage(player, "&6&lWarp Create &eYou've started to edit your warp with &6" + Utils.formatSeconds(timelimit) + " &eremaining.");
			Utils.sendMessage(player, "&6&lWarp Create &eYou may open the control panel to stop editing your warp.");
			// The countdown rewrites line index 3 every second with the remaining time, so the
			// order of these addLine and addBlankSpace calls decides which slot shows the time.
			final ScoreboardWrapper initSB = new ScoreboardWrapper(Utils.replace(PlayerWarps.get().getCustomData().getString("Server-name")));
			initSB.addLine(Utils.replace("&7&m-------------------"));
			initSB.addLine(Utils.replace("&6&lWarp Create"));
			initSB.addLine(Utils.replace(" &e&l* &fTime Available:"));
			initSB.addBlankSpace();
			initSB.addBlankSpace();
			initSB.addLine(Utils.replace("&7You can stop editing"));
			initSB.addLine(Utils.replace("&7by opening the"));
			initSB.addLine(Utils.replace("&7control panel."));
			initSB.addLine(Utils.replace("&7&m-------------------"));
			// When FeatherBoard support is on and its board is toggled for the player, it is
			// toggled so the session board set next can show; endSb shows the "default"
			// FeatherBoard board again afterwards.
			if (PlayerWarps.get().getFeatherboardSupport()) {
				if (FeatherBoardAPI.isToggled(player)) {
					FeatherBoardAPI.toggle(player, true);
				}
			}
			player.setScoreboard(initSB.getScoreboard());
			Utils.saveWarpBuilding(playeruuid);
			// Runs on the main thread every 20 ticks, roughly once per second. Example with
			// timelimit 120: the first run announces the full time (120 % 60 == 0) and shows 119,
			// and the run at 60 announces again. The 121st run finds 0, announces it and ends the
			// session, giving about 120 seconds of editing.
			new BukkitRunnable() {
				int seconds = timelimit;

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					// The check comes before the decrement, so a timelimit of 0 announces once and
					// ends on the first run.
					if (seconds % 60 == 0) {
						Utils.sendMessage(player, "&6&lWarp Create &6" + Utils.formatSeconds(seconds) + " &aleft.");
					}
					if (seconds > 0) {
						seconds--;
						String formatBoardSec = Utils.formatSeconds(seconds);
						initSB.setLine(3, Utils.replace(" &e&l* &3" + formatBoardSec));
						// The player has left the server. cancel() only stops later runs; the rest
						// of this run still executes, so the Building checks below are evaluated
						// in this same tick. The remaining seconds are saved with a label of the
						// time used. For example, timelimit 300 and seconds 200 save 200 with the
						// used time formatted from 100.
						if (Bukkit.getServer().getPlayer(player.getName()) == null) {
							cancel();
							Date now = new Date();
							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
							Utils.saveEditTime(player.getUniqueId().toString(), seconds,
									"(-" + Utils.formatSeconds(timelimit - seconds) + ") " + format.format(now), "false");
							WorldListener.endSb(player);
						}
						// A missing section means the warp's data was removed during editing,
						// which the else branch handles. A Building value of "false" written
						// elsewhere ends the session early and keeps the remaining time.
						if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + player.getUniqueId().toString()) != null) {
							if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Building") != null) {
								if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Building").equalsIgnoreCase("false")) {
									cancel();
									player.setGameMode(GameMode.SURVIVAL);
									player.setGameMode(GameMode.SURVIVAL);
									WorldListener.endSb(player);
									if (Bukkit.getServer().getPlayer(player.getName()) != null) {
										Date now = new Date();
										SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
										Utils.saveEditTime(player.getUniqueId().toString(), seconds,
												"(-" + Utils.formatSeconds(timelimit - seconds) + ") " + format.format(now), "false");
										Utils.sendMessage(player, "&6&lWarp Create &eYou've ended your editing session in your warp with &6" + Utils.formatSeconds(seconds) + " &eremaining for further use.");
										Utils.sendMessage(player, "&6&lWarp Create &eYou may open the control panel to start editing your warp again.");
										Utils.sendMessage(player, "&6&lWarp Create &eStaff will approve your warp once they look at it.");
									}
								}
							}
						} else {
							// The warp's data is gone, so its transactions are deleted and the
							// player is told, but only while the player is still online.
							cancel();
							player.setGameMode(GameMode.SURVIVAL);
							player.setGameMode(GameMode.SURVIVAL);
							WorldListener.endSb(player);
							if (Bukkit.getServer().getPlayer(player.getName()) != null) {
								Utils.deleteWarpTransactions(player.getUniqueId().toString());
								Utils.sendMessage(player, "&6&lWarp Create &cYour warp was forcefully deleted.");
								Utils.sendMessage(player, "&6&lWarp Create &cPlease contact staff if you think this was a mistake.");
							}
						}
					} else {
						// Time ran out: 0 seconds are saved, and the used-time label covers the
						// whole timelimit because seconds is 0 here.
						cancel();
						player.setGameMode(GameMode.SURVIVAL);
						player.setGameMode(GameMode.SURVIVAL);
						Date now = new Date();
						SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
						Utils.saveEditTime(player.getUniqueId().toString(), 0,
								"(-" + Utils.formatSeconds(timelimit - seconds) + ") " + format.format(now), "false");
						Utils.sendMessage(player, "&6&lWarp Create &eYou've ended your editing session in your warp with &6" + Utils.formatSeconds(seconds) + " &eremaining.");
						Utils.sendMessage(player, "&6&lWarp Create &eStaff will approve your warp once they look at it.");
						WorldListener.endSb(player);
					}
				}
			}.runTaskTimer(PlayerWarps.get(), 0L, 20L);
			// Marks the session in the shared maps; endSb later sets toggleBuild to false and
			// removes the building entry, while prevent stays true.
			toggleBuild.put(player, true);
			building.put(player, true);
			prevent.put(player, true);
			player.setScoreboard(initSB.getScoreboard());
			PlayerWarps.get().reloadConfig();
			return;
		}
		// The warp world is not loaded, so the same setup runs without a teleport or
		// saveEditingWarp.
		player.getInventory().clear();
		player.setGameMode(GameMode.CREATIVE);
		Bukkit.getPlayer(player.getName()).setGameMode(GameMode.CREATIVE);
		for (PotionEffect effects : player.getActivePotionEffects()) {
			player.removePotionEffect(effects.getType());
		}
		Utils.sendMessage(player, "&6&lWarp Create &eYou've started to edit your warp with &6" + Utils.formatSeconds(timelimit) + " &eremaining.");
		Utils.sendMessage(player, "&6&lWarp Create &eYou may open the control panel to stop editing your warp.");
		final ScoreboardWrapper initSB = new ScoreboardWrapper(Utils.replace(PlayerWarps.get().getCustomData().getString("Server-name")));
		initSB.addLine(Utils.replace("&7&m-------------------"));
		initSB.addLine(Utils.replace("&6&lWarpCreate"));
		initSB.addLine(Utils.replace(" &e&l* &fTime Available:"));
		initSB.addBlankSpace();
		initSB.addBlankSpace();
		initSB.addLine(Utils.replace("&7You can stop editing"));
		initSB.addLine(Utils.replace("&7by opening the"));
		initSB.addLine(Utils.replace("&7control panel."));
		initSB.addLine(Utils.replace("&7&m-------------------"));
		if (PlayerWarps.get().getFeatherboardSupport()) {
			if (FeatherBoardAPI.isToggled(player)) {
				FeatherBoardAPI.toggle(player, true);
			}
		}
		player.setScoreboard(initSB.getScoreboard());
		// Same schedule and timing as the countdown above. Here each ending path also empties the
		// inventory and both views of the open inventory; the early-end and deletion paths touch
		// the player only while online.
		new BukkitRunnable() {
			int seconds = timelimit;

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if (seconds % 60 == 0) {
					Utils.sendMessage(player, "&6&lWarp Create &6" + Utils.formatSeconds(seconds) + " &aleft.");
				}
				if (seconds > 0) {
					seconds--;
					String formatBoardSec = Utils.formatSeconds(seconds);
					initSB.setLine(3, Utils.replace(" &e&l* &3" + formatBoardSec));
					if (Bukkit.getServer().getPlayer(player.getName()) == null) {
						cancel();
						player.setGameMode(GameMode.SURVIVAL);
						player.setGameMode(GameMode.SURVIVAL);
						player.getInventory().clear();
						player.getOpenInventory().getBottomInventory().clear();
						player.getOpenInventory().getTopInventory().clear();
						Date now = new Date();
						SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
						Utils.saveEditTime(player.getUniqueId().toString(), seconds,
								"(-" + Utils.formatSeconds(timelimit - seconds) + ") " + format.format(now), "false");
						WorldListener.endSb(player);
					}
					if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By." + player.getUniqueId().toString()) != null) {
						if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Building") != null) {
							if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + player.getUniqueId().toString() + ".Building").equalsIgnoreCase("false")) {
								cancel();
								WorldListener.endSb(player);
								if (Bukkit.getServer().getPlayer(player.getName()) != null) {
									player.setGameMode(GameMode.SURVIVAL);
									player.setGameMode(GameMode.SURVIVAL);
									player.getInventory().clear();
									player.getOpenInventory().getBottomInventory().clear();
									player.getOpenInventory().getTopInventory().clear();
									Date now = new Date();
									SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
									Utils.saveEditTime(player.getUniqueId().toString(), seconds,
											"(-" + Utils.formatSeconds(timelimit - seconds) + ") " + format.format(now), "false");
									Utils.sendMessage(player, "&6&lWarp Create &eYou've ended your editing session in your warp with &6" + Utils.formatSeconds(seconds) + " &eremaining for further use.");
									Utils.sendMessage(player, "&6&lWarp Create &eYou may open the control panel to start editing your warp again.");
									Utils.sendMessage(player, "&6&lWarp Create &eStaff will approve your warp once they look at it.");
								}
							}
						}
					} else {
						cancel();
						WorldListener.endSb(player);
						if (Bukkit.getServer().getPlayer(player.getName()) != null) {
							player.setGameMode(GameMode.SURVIVAL);
							player.setGameMode(GameMode.SURVIVAL);
							player.getInventory().clear();
							player.getOpenInventory().getBottomInventory().clear();
							player.getOpenInventory().getTopInventory().clear();
							Utils.deleteWarpTransactions(player.getUniqueId().toString());
							Utils.sendMessage(player, "&6&lWarp Create &cYour warp was forcefully deleted.");
							Utils.sendMessage(player, "&6&lWarp Create &cPlease contact staff if you think this was a mistake.");
						}
					}
				} else {
					cancel();
					player.setGameMode(GameMode.SURVIVAL);
					player.setGameMode(GameMode.SURVIVAL);
					player.getInventory().clear();
					player.getOpenInventory().getBottomInventory().clear();
					player.getOpenInventory().getTopInventory().clear();
					Date now = new Date();
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
					Utils.saveEditTime(player.getUniqueId().toString(), 0,
							"(-" + Utils.formatSeconds(timelimit - seconds) + ") " + format.format(now), "false");
					Utils.sendMessage(player, "&6&lWarp Create &eYou've ended your editing session in your warp with &6" + Utils.formatSeconds(seconds) + " &eremaining.");
					Utils.sendMessage(player, "&6&lWarp Create &eStaff will approve your warp once they look at it.");
					WorldListener.endSb(player);
				}
			}
		}.runTaskTimer(PlayerWarps.get(), 0L, 20);
		// Unlike the first branch, the building flag is saved after the task starts, and the
		// optional notice goes to both the player and the console.
		toggleBuild.put(player, true);
		building.put(player, true);
		prevent.put(player, true);
		String playeruuid = player.getUniqueId().toString();
		Utils.saveWarpBuilding(playeruuid);
		player.setScoreboard(initSB.getScoreboard());
		if (notify) {
			Utils.sendMessage(player, "&eYou're now editing your playerwarp.");
			Utils.sendConsoleMessage("&6" + player.getName() + " &eis editing their playerwarp!");
		}
		PlayerWarps.get().reloadConfig();
	}

	/**
	 * Sends a staff member to review a warp. It teleports sender to the owner's warp location when
	 * there is one, marks the owner in ready, and prints the approve and approveconfirm commands.
	 * Does nothing when the warp world is not loaded.
	 */
	public static void approveVoidWorld(Player sender, OfflinePlayer player) {
		String worldname = "PlayerWarps-World";
		if (Bukkit.getWorld(worldname) != null) {
			if (Utils.getPlayerWarpLocation(player.getUniqueId().toString()) != null) {
				Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
				sender.teleport(loc);
			}
			ready.put(player, true);
			Utils.sendMessage(sender, "&6" + player.getName() + " &eneeds their playerwarp approved.");
			Utils.sendMessage(sender, "&f/&ewarpcreate approve &6" + player.getName() + "&e.");
			Utils.sendMessage(sender, "&eOnce their playerwarp has been checked for blacklisted items and has passed. You can do &f/&ewarpcreate approveconfirm &6" + player.getName() + "&e.");
			PlayerWarps.get().reloadConfig();
		}
	}

	/**
	 * Saves the warp as live. When the warp world exists, it also schedules a repeating task that
	 * rebuilds the WarpSort ranking, in place of the one scheduled before.
	 */
	public static void approveConfirmVoidWorld(final OfflinePlayer player, boolean notify) {
		final String worldname = "PlayerWarps-World";
		if (Bukkit.getWorld(worldname) != null) {
			if (Utils.getPlayerWarpLocation(player.getUniqueId().toString()) != null) {
				Location loc = Utils.getPlayerWarpLocation(player.getUniqueId().toString());
				String playeruuid = player.getUniqueId().toString();
				// The warp world was found loaded above, so the second operand is false and
				// execution takes the else part. That part saves the warp and reschedules the
				// ranking task.
				if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null && Bukkit.getWorld("PlayerWarps-World") == null) {
					Utils.saveWarp(playeruuid, loc);
				} else {
					Utils.saveWarp(playeruuid, loc);
					BukkitScheduler scheduler = PlayerWarps.get().getServer().getScheduler();
					// Cancelling the previous id first leaves one ranking task running instead of
					// one per confirmed warp; sortTask then holds the new id for the next call.
					scheduler.cancelTask(sortTask);
					// First run after 20 ticks, then every 20 * guiRefreshRateInSeconds ticks; a
					// value of 30 gives 600 ticks. Each run rebuilds PlayerWarps.warpsort from
					// scratch. For each key under Warps-Created-By it counts the players inside
					// that warp's zone, but only for entries with Need-Approval set, Building
					// equal to "false" and a worldname value. Three players in one zone give "3 -
					// " followed by that key.
					sortTask = scheduler.scheduleSyncRepeatingTask(PlayerWarps.get(), new Runnable() {
						public void run() {
							int sort = 0;
							PlayerWarps.warpsort.clear();
							Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
							for (Iterator<String> it = set.iterator(); it.hasNext();) {
								// UUID.fromString throws IllegalArgumentException on a key that is
								// not a UUID, which ends the run before WarpSort is written.
								UUID uuid = UUID.fromString(it.next());
								if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString()) != null) {
									if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null) {
										if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null) {
											if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false")) {
												if (PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null) {
													// The count is reset for each warp so players are
													// not carried over from the previous one.
													sort = 0;
													Location loc = Utils.getPlayerWarpLocation(Bukkit.getOfflinePlayer(uuid).getUniqueId().toString());
													for (Player players : Bukkit.getWorld("PlayerWarps-World").getPlayers()) {
														if (Zone.contains(players.getLocation(), loc.getBlockX() + 25, loc.getBlockX() + 20 - 69, -7, 66)) {
															sort++;
														}
													}
													// Entries read "count - uuid", sorted below by the
													// count as a number, the highest first.
													PlayerWarps.warpsort.add(sort + " - " + uuid.toString());
												}
											}
										}
									}
								}
							}
							// After sorting, both branches store the list under WarpSort and save,
							// so readers of WarpSort see the latest ranking after each period.
							Utils.sortByPlayerCount(PlayerWarps.warpsort);
							if (PlayerWarps.get().getCustomData().getStringList("WarpList") == null) {
								PlayerWarps.get().getCustomData().set("WarpSort", PlayerWarps.warpsort);
								PlayerWarps.get().saveConfig();
								PlayerWarps.get().reloadConfig();
							} else {
								PlayerWarps.get().getCustomData().set("WarpSort", null);
								PlayerWarps.get().getCustomData().set("WarpSort", PlayerWarps.warpsort);
								PlayerWarps.get().saveConfig();
								PlayerWarps.get().reloadConfig();
							}
						}
					}, 20L, 20 * PlayerWarps.get().getCustomData().getLong("guiRefreshRateInSeconds"));
				}
				// The opening notice goes three times to every online player.
				if (notify) {
					for (Player players : Bukkit.getOnlinePlayers()) {
						Utils.sendMessage(players, "&6/PW " + player.getName() + " &eIS NOW &6OPEN&e.");
						Utils.sendMessage(players, "&6/PW " + player.getName() + " &eIS NOW &6OPEN&e.");
						Utils.sendMessage(players, "&6/PW " + player.getName() + " &eIS NOW &6OPEN&e.");
					}
				}
				PlayerWarps.get().reloadConfig();
			}
		}
	}

	/**
	 * Allocates a new plot for the player. When the warp world is not loaded, it is first created
	 * as a flat world with mob spawning and random ticks off. It is then registered with
	 * Multiverse through console commands and made the main world's respawn world. In that case
	 * the plot is built without checking for an existing warp. When the world exists, a plot is
	 * built only if the player has no warp location yet.
	 */
	public static void createWarp(OfflinePlayer player) {
		String worldname = "PlayerWarps-World";
		if (Bukkit.getWorld(worldname) == null) {
			WorldCreator wc = new WorldCreator(worldname);
			wc.type(WorldType.FLAT);
			wc.generatorSettings("2;0;1;");
			wc.createWorld();
			World w = Bukkit.getWorld(worldname);
			w.setGameRuleValue("doMobSpawning", "false");
			w.setGameRuleValue("randomTickSpeed", "0");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mv import \"" + worldname + "\" normal");
			if (Bukkit.getWorld(PlayerWarps.get().getCustomData().getString("Main-world")) != null) {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mvm set respawnWorld " + PlayerWarps.get().getCustomData().getString("Main-world") + " \"" + worldname + "\"");
			}

			// Plots sit 5000 blocks apart along X at Y 0, Z 0. With nextLocation X at 10000, the
			// plot starts at 15000 and its entry point is (15024.5, 15, -2.5). nextLocation then
			// moves to 15000 and is persisted as nextXLocation.
			Location loc = new Location(w, PlayerWarps.nextLocation.getX() + 5000, 0, 0);
			PlayerWarps.getWarpBox().generateCube(loc, new int[] { 49, 58, 49 }, new int[] { 9, 8, 7 }, new int[] { 7, 6, 0 },
					new int[] { 47, 11, 47 }, new int[] { 7, 1, 6 }, Material.GLASS, Material.GLOWSTONE, Material.AIR, Material.GRASS,
					Material.STONE, Material.BEACON);
			ItemStack block = new ItemStack(Material.GLASS);
			// Wall data is stored twice with GLASS, once for each value of the flag.
			Utils.saveWallData(player.getUniqueId().toString(), block, true);
			Utils.saveWallData(player.getUniqueId().toString(), block, false);
			Location entry = loc.clone().add(24.5, 15, -2.5);
			PlayerWarps.nextLocation.setX(PlayerWarps.nextLocation.getX() + 5000);
			PlayerWarps.get().getCustomData().set("nextXLocation", PlayerWarps.nextLocation.getX());
			PlayerWarps.get().saveConfig();
			PlayerWarps.get().reloadConfig();
			// The entry point is saved for the player, then removeWarpBuilding is called, as endSb
			// does when a session ends.
			Utils.saveWarpCoordsBefore(player.getUniqueId().toString(), entry);
			Utils.removeWarpBuilding(player.getUniqueId().toString());
		} else {
			// An existing warp location leaves the world untouched and nextLocation unchanged.
			if (Utils.getPlayerWarpLocation(player.getUniqueId().toString()) == null) {
				World w = Bukkit.getWorld(worldname);
				w.setGameRuleValue("randomTickSpeed", "0");
				Location loc = new Location(w, PlayerWarps.nextLocation.getX() + 5000, 0, 0);
				PlayerWarps.getWarpBox().generateCube(loc, new int[] { 49, 58, 49 }, new int[] { 9, 8, 7 }, new int[] { 7, 6, 0 },
						new int[] { 47, 11, 47 }, new int[] { 7, 1, 6 }, Material.GLASS, Material.GLOWSTONE, Material.AIR, Material.GRASS,
						Material.STONE, Material.BEACON);
				ItemStack block = new ItemStack(Material.GLASS);
				Utils.saveWallData(player.getUniqueId().toString(), block, true);
				Utils.saveWallData(player.getUniqueId().toString(), block, false);
				Location entry = loc.clone().add(24.5, 15, -2.5);
				PlayerWarps.nextLocation.setX(PlayerWarps.nextLocation.getX() + 5000);
				PlayerWarps.get().getCustomData().set("nextXLocation", PlayerWarps.nextLocation.getX());
				PlayerWarps.get().saveConfig();
				PlayerWarps.get().reloadConfig();
				Utils.saveWarpCoordsBefore(player.getUniqueId().toString(), entry);
				Utils.removeWarpBuilding(player.getUniqueId().toString());
			}
		}
	}

	/**
	 * Ends an editing session: switches the player to survival and empties the inventory. It sets
	 * toggleBuild to false, drops the building entry, calls removeWarpBuilding and restores the
	 * server's main scoreboard. The countdowns call it even after the player has left, so it acts
	 * on the stored Player object.
	 */
	@SuppressWarnings("deprecation")
	public static void endSb(Player player) {
		player.setGameMode(GameMode.SURVIVAL);
		player.setGameMode(GameMode.SURVIVAL);
		player.setGameMode(GameMode.SURVIVAL);
		player.setGameMode(GameMode.SURVIVAL);
		player.getInventory().clear();
		toggleBuild.put(player, false);
		building.remove(player);
		Utils.removeWarpBuilding(player.getUniqueId().toString());
		PlayerWarps.get().reloadConfig();
		player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
		// Shows FeatherBoard's "default" board again when FeatherBoard reports it off, undoing the
		// toggle done when the session started.
		if (PlayerWarps.get().getFeatherboardSupport()) {
			if (!FeatherBoardAPI.isToggled(player)) {
				FeatherBoardAPI.showScoreboard(player, "default");
			}
		}
		PlayerWarps.get().reloadConfig();
	}
}
