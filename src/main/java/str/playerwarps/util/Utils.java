/*
 * Static helpers for a player-warp plugin: colored chat output, list pagination, time formatting,
 * and reading and writing per-player warp records in the plugin's custom data under keys built
 * from a player's UUID string. A record under Warps-Created-By.<uuid> holds the warp location, a
 * set of "before" coordinates, the Building, Approved and Need-Approval flags and two wall items.
 * Edit history lives under Warp-Edit-Transactions and Warp-Edit-Time, and a one-time flag lives
 * under Used-Warp-Blocks. Each writer calls saveConfig and then reloadConfig after its changes.
 * saveWarp makes a warp count in getWarps and gives teleportToWarp its target, while
 * removeWarpBuilding puts a warp back into the awaiting-approval state.
 */
package str.playerwarps.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import str.playerwarps.PlayerWarps;

/**
 * Has no fields; the data methods reach the shared store through PlayerWarps.get().getCustomData()
 * on each call.
 */
public class Utils {

    /**
     * Splits a second count into days, hours, minutes and seconds and drops leading units that are
     * zero, so 90061 gives "1d1h1m1s", 3725 gives "1h2m5s" and 0 gives "0s".
     */
    public static String formatSeconds(long seconds) {
        long hh, mm, ss;
        long days;
        // Whole days come off first, and the remainder below 86400 feeds the hour step.
        days = seconds / 86400L;
        seconds = seconds % 86400L;
        hh = (seconds / 60L) / 60L;
        // Keeps only the part below one hour, so the minutes come from at most 3599 seconds; for
        // 3661 that leaves 61, giving one minute and one second.
        seconds = seconds % 3600L;
        mm = seconds / 60L;
        seconds %= 60L;
        ss = seconds % 60L;
        // A non-zero larger unit always prints every smaller unit after it, even when those are
        // zero, as in "1d0h0m5s".
        if (days > 0L) {
            return days + "d" + hh + "h" + mm + "m" + ss + "s";
        } else if (hh > 0L) {
            return hh + "h" + mm + "m" + ss + "s";
        } else if (mm > 0L) {
            return mm + "m" + ss + "s";
        } else {
            return ss + "s";
        }
    }

    /**
     * Sorts "count - uuid" ranking entries by the count as a number, the highest first, so 10
     * ranks above 9; equal counts keep the reverse text order of the whole entry.
     */
    public static void sortByPlayerCount(List<String> warpsort) {
        // Each entry must start with an integer followed by " - ", or parseInt throws
        // NumberFormatException. For example "3 - a", "10 - b" and "3 - c" sort to "10 - b", "3 -
        // c", "3 - a".
        Collections.sort(warpsort, Collections.reverseOrder(Comparator.comparingInt((String entry) -> Integer.parseInt(entry.split(" - ")[0])).thenComparing(Comparator.naturalOrder())));
    }

    /**
     * Turns '&' color codes into the section-sign codes the client renders, so "&eHi" shows as
     * yellow text.
     */
    public static String replace(String word) {
        return ChatColor.translateAlternateColorCodes('&', word);
    }

    /**
     * Every message sent through the helpers below passes through replace, so callers can use '&'
     * codes directly.
     */
    public static void sendMessage(CommandSender send, String message) {
        send.sendMessage(replace(message));
    }

    /**
     * Sends the colored message to each player online at the moment of the call.
     */
    public static void bMsg(String message) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            sendMessage(p, message);
        }
    }

    public static void sendConsoleMessage(String message) {
        PlayerWarps.get().getServer().getConsoleSender().sendMessage(Utils.replace(message));
    }

    /**
     * Marks the player in Used-Warp-Blocks with the boolean true, which getUsedWarpCreate reads
     * back as the text "true".
     */
    public static void saveUsedWarpCreate(final String playeruuid) {
        PlayerWarps.get().getCustomData().set("Used-Warp-Blocks." + playeruuid, true);
        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Returns true only when the Used-Warp-Blocks section exists and this player's value reads
     * "true" in any letter case. A missing section or missing player key gives false.
     */
    public static boolean getUsedWarpCreate(final String playeruuid) {
        boolean duped = false;
        if (PlayerWarps.get().getCustomData().getConfigurationSection("Used-Warp-Blocks") != null) {
            if (PlayerWarps.get().getCustomData().get("Used-Warp-Blocks." + playeruuid) != null) {
                if (PlayerWarps.get().getCustomData().getString("Used-Warp-Blocks." + playeruuid).equalsIgnoreCase("true")) {
                    duped = true;
                }
            }
        }
        return duped;
    }

    /**
     * Stores the location under the b-suffixed keys xb, yb, zb and worldnameb. These keys are kept
     * apart from the x, y, z and worldname keys that saveWarp writes. The location must have a
     * world, since its name is read.
     */
    public static void saveWarpCoordsBefore(final String playeruuid, final Location loc) {
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".xb", loc.getX());
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".yb", loc.getY());
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".zb", loc.getZ());
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".worldnameb", loc.getWorld().getName());

        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Returns the stored edit time, or 0 when the section or the player's entry is absent, so
     * callers cannot tell a missing entry from a stored zero.
     */
    public static int getEditTime(final String playeruuid) {
        if (PlayerWarps.get().getCustomData().getConfigurationSection("Warp-Edit-Time") != null) {
            if (PlayerWarps.get().getCustomData().get("Warp-Edit-Time." + playeruuid) != null) {
                return PlayerWarps.get().getCustomData().getInt("Warp-Edit-Time." + playeruuid);
            }
        }
        return 0;
    }

    /**
     * True as soon as any value is stored for the player under Warp-Edit-Transactions, whatever
     * its type or length.
     */
    public static boolean getTransactions(final String playeruuid) {
        if (PlayerWarps.get().getCustomData().getConfigurationSection("Warp-Edit-Transactions") != null) {
            if (PlayerWarps.get().getCustomData().get("Warp-Edit-Transactions." + playeruuid) != null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Clears the player's transaction history, their edit time and their whole Warps-Created-By
     * record. The checks only skip clearing keys that are already absent.
     */
    public static void deleteWarpTransactions(final String playeruuid) {
        if (PlayerWarps.get().getCustomData().getConfigurationSection("Warp-Edit-Transactions") != null) {
            if (PlayerWarps.get().getCustomData().get("Warp-Edit-Transactions." + playeruuid) != null) {
                PlayerWarps.get().getCustomData().set("Warp-Edit-Transactions." + playeruuid, null);
            }
        }
        if (PlayerWarps.get().getCustomData().getConfigurationSection("Warp-Edit-Time") != null) {
            if (PlayerWarps.get().getCustomData().get("Warp-Edit-Time." + playeruuid) != null) {
                PlayerWarps.get().getCustomData().set("Warp-Edit-Time." + playeruuid, null);
            }
        }
        // The warp record is cleared even when neither history section exists.
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid, null);
        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Prepends one history line, green (&a) when adding is "true" in any case and red (&c)
     * otherwise, so the list runs from newest to oldest. It then updates the edit time.
     */
    public static void saveEditTime(final String playeruuid, int time, String transaction, final String adding) {
        final List<String> transactions = new ArrayList<String>();
        int count = 1;
        // The first entry for a player starts a fresh one-item list.
        if (PlayerWarps.get().getCustomData().get("Warp-Edit-Transactions." + playeruuid) == null) {
            transactions.add((adding.equalsIgnoreCase("true") ? "&a" : "&c") + transaction);
            PlayerWarps.get().getCustomData().set("Warp-Edit-Transactions." + playeruuid, transactions);
            PlayerWarps.get().saveConfig();
            PlayerWarps.get().reloadConfig();
        } else {
            // Below ten entries, the new line goes in front and all older lines follow in their
            // existing order.
            if (PlayerWarps.get().getCustomData().getStringList("Warp-Edit-Transactions." + playeruuid).size() < 10) {
                count = 1;
                final List<String> t = PlayerWarps.get().getCustomData().getStringList("Warp-Edit-Transactions." + playeruuid);
                transactions.add((adding.equalsIgnoreCase("true") ? "&a" : "&c") + transaction);
                for (int i = 0; i < t.size(); ++i) {
                    transactions.add(t.get(i));
                }
                PlayerWarps.get().getCustomData().set("Warp-Edit-Transactions." + playeruuid, transactions);
                PlayerWarps.get().saveConfig();
                PlayerWarps.get().reloadConfig();
            } else if (PlayerWarps.get().getCustomData().getStringList("Warp-Edit-Transactions." + playeruuid).size() == 10) {
                count = 1;
                final List<String> t = PlayerWarps.get().getCustomData().getStringList("Warp-Edit-Transactions." + playeruuid);
                // Drop the oldest entry so the history stays at ten
                t.remove(9);
                PlayerWarps.get().getCustomData().set("Warp-Edit-Transactions." + playeruuid, t);
                PlayerWarps.get().saveConfig();
                PlayerWarps.get().reloadConfig();
                transactions.add((adding.equalsIgnoreCase("true") ? "&a" : "&c") + transaction);
                for (int i = 0; i < t.size(); ++i) {
                    transactions.add(t.get(i));
                }
                PlayerWarps.get().getCustomData().set("Warp-Edit-Transactions." + playeruuid, transactions);
                PlayerWarps.get().saveConfig();
                PlayerWarps.get().reloadConfig();
            }
        }
        // With no stored time, the given time is stored as it is, even when adding is not "true".
        if (PlayerWarps.get().getCustomData().get("Warp-Edit-Time." + playeruuid) == null) {
            PlayerWarps.get().getCustomData().set("Warp-Edit-Time." + playeruuid, time);
            PlayerWarps.get().saveConfig();
            PlayerWarps.get().reloadConfig();
        } else {
            // When adding, the new time is added to the stored one, so a stored 300 and a time of
            // 60 give 360. Otherwise the given time replaces the stored value: with adding "false"
            // the same inputs store 60.
            if (adding.equalsIgnoreCase("true")) {
                time += PlayerWarps.get().getCustomData().getInt("Warp-Edit-Time." + playeruuid);
            }
            PlayerWarps.get().getCustomData().set("Warp-Edit-Time." + playeruuid, time);
            PlayerWarps.get().saveConfig();
            PlayerWarps.get().reloadConfig();
        }
    }

    /**
     * Sets only the Building flag, which isPlayerBuilding reads while the player is in their own
     * warp world.
     */
    public static void saveWarpBuilding(final String playeruuid) {
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Building", true);
        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Ends building and marks the warp as unapproved and needing approval. getWarps skips a warp
     * in this state until saveWarp sets Need-Approval back to false.
     */
    public static void removeWarpBuilding(final String playeruuid) {
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Building", false);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Approved", false);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Need-Approval", true);
        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Stores the live warp location that teleportToWarp reads and sets Need-Approval to false.
     * Together with worldname, this lets getWarps count the warp.
     */
    public static void saveWarp(final String playeruuid, final Location loc) {
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".x", loc.getX());
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".y", loc.getY());
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".z", loc.getZ());
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".worldname", loc.getWorld().getName());
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Need-Approval", false);
        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Saves and reloads only when the record exists, so an unknown UUID changes nothing.
     */
    public static void removeWarp(final String playeruuid) {
        if (PlayerWarps.get().getCustomData().contains("Warps-Created-By." + playeruuid)) {
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid, null);
            PlayerWarps.get().saveConfig();
            PlayerWarps.get().reloadConfig();
        }
    }

    /**
     * Returns null when the player has no record. Otherwise first selects roomWallItem and false
     * selects warpWallItem, and either can still be null if it was never saved.
     */
    public static ItemStack getWallData(final String playeruuid, boolean first) {
        if (!PlayerWarps.get().getCustomData().contains("Warps-Created-By." + playeruuid)) {
            return null;
        }
        if (first) {
            return PlayerWarps.get().getCustomData().getItemStack("Warps-Created-By." + playeruuid + ".roomWallItem");
        } else {
            return PlayerWarps.get().getCustomData().getItemStack("Warps-Created-By." + playeruuid + ".warpWallItem");
        }
    }

    /**
     * Writes the item even when no record exists yet, which creates Warps-Created-By.<uuid> with
     * just that key.
     */
    public static void saveWallData(final String playeruuid, final ItemStack block, boolean first) {
        if (first) {
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".roomWallItem", block);
        } else {
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".warpWallItem", block);
        }
        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Clears the location and the three flags but keeps the b-suffixed coordinates and wall items,
     * so the record itself still exists afterwards.
     */
    public static void fixWarp(final String playeruuid) {
        if (PlayerWarps.get().getCustomData().contains("Warps-Created-By." + playeruuid)) {
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".x", null);
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".y", null);
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".z", null);
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".worldname", null);
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Building", null);
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Approved", null);
            PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Need-Approval", null);
            PlayerWarps.get().saveConfig();
            PlayerWarps.get().reloadConfig();
        }
    }

    /**
     * Clears the same keys as fixWarp, returning early when the player has no record.
     */
    public static void saveEditingWarp(final String playeruuid) {
        if (!PlayerWarps.get().getCustomData().contains("Warps-Created-By." + playeruuid)) {
            return;
        }
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".x", null);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".y", null);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".z", null);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".worldname", null);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Building", null);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Approved", null);
        PlayerWarps.get().getCustomData().set("Warps-Created-By." + playeruuid + ".Need-Approval", null);
        PlayerWarps.get().saveConfig();
        PlayerWarps.get().reloadConfig();
    }

    /**
     * Teleports to the location saved by saveWarp in the world named by worldname, then names the
     * owner in the message. playeruuid must be a valid UUID string, or UUID.fromString throws.
     * Nothing happens when the owner has no record.
     */
    public static void teleportToWarp(final Player p, final String playeruuid) {
        if (PlayerWarps.get().getCustomData().contains("Warps-Created-By." + playeruuid)) {
            final double x = PlayerWarps.get().getCustomData().getDouble("Warps-Created-By." + playeruuid + ".x");
            final double y = PlayerWarps.get().getCustomData().getDouble("Warps-Created-By." + playeruuid + ".y");
            final double z = PlayerWarps.get().getCustomData().getDouble("Warps-Created-By." + playeruuid + ".z");
            final String worldname = PlayerWarps.get().getCustomData().getString("Warps-Created-By." + playeruuid + ".worldname");
            final Location loc = new Location(Bukkit.getWorld(worldname), x, y, z);
            p.teleport(loc);
            // An online owner's name comes from the live player. Otherwise it comes from the
            // offline player record, whose name may be null for someone who never joined.
            if (Bukkit.getPlayer(UUID.fromString(playeruuid)) != null) {
                sendMessage(p, "&eTeleporting to &6" + Bukkit.getPlayer(UUID.fromString(playeruuid)).getName() + "'s &eplayerwarp.");
            } else {
                sendMessage(p, "&eTeleporting to &6" + Bukkit.getOfflinePlayer(UUID.fromString(playeruuid)).getName() + "'s &eplayerwarp.");
            }
        }
    }

    /**
     * Reads the b-suffixed coordinates saved by saveWarpCoordsBefore, but always places them in
     * the world named "PlayerWarps-World" rather than in the stored worldnameb. Returns null when
     * the player has no record.
     */
    public static Location getPlayerWarpLocation(final String playeruuid) {
        if (!PlayerWarps.get().getCustomData().contains("Warps-Created-By." + playeruuid)) {
            return null;
        }
        final double x = PlayerWarps.get().getCustomData().getDouble("Warps-Created-By." + playeruuid + ".xb");
        final double y = PlayerWarps.get().getCustomData().getDouble("Warps-Created-By." + playeruuid + ".yb");
        final double z = PlayerWarps.get().getCustomData().getDouble("Warps-Created-By." + playeruuid + ".zb");
        return new Location(Bukkit.getWorld("PlayerWarps-World"), x, y, z);
    }

    /**
     * Returns null for a UUID that has never joined this server, so callers can treat unknown
     * players as absent.
     */
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        return offlinePlayer.hasPlayedBefore() ? offlinePlayer : null;
    }

    /**
     * Counts only warps whose Need-Approval reads "false" and that have a worldname stored, none
     * before the first warp is created. Each key must parse as a UUID, or UUID.fromString throws.
     */
    public static int getWarps() {
        int i = 0;
        if (PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By") == null) {
            return i;
        }
        final Set<String> set = PlayerWarps.get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
        for (final String str : set) {
            final UUID uuid = UUID.fromString(str);
            if (PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString()) != null) {
                if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null) {
                    if (PlayerWarps.get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval").equalsIgnoreCase("false")) {
                        if (PlayerWarps.get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null) {
                            ++i;
                        }
                    }
                }
            }
        }
        return i;
    }

    /**
     * Swaps every '&' for a section sign, including ones not followed by a color code. replace
     * only converts '&' when a valid code character follows it.
     */
    public static String replaceEveryAmpersand(final String message) {
        return message.replaceAll("&", "§");
    }

    /**
     * True only when the player is in their own world, named "PlayerWarp " followed by their UUID,
     * and their Building flag reads "true"; a missing flag reads as false.
     */
    public static boolean isPlayerBuilding(final Player p) {
        // The worlds are compared by reference. If the player's personal world is not loaded,
        // getWorld gives null, which never equals the player's current world.
        if (p.getWorld() == Bukkit.getWorld(new StringBuilder("PlayerWarp ").append(p.getUniqueId().toString()).toString())) {
            if (PlayerWarps.get().getCustomData().getConfigurationSection(new StringBuilder("Warps-Created-By.").append(p.getUniqueId().toString()).toString()) != null) {
                if ("true".equalsIgnoreCase(PlayerWarps.get().getCustomData().getString(new StringBuilder("Warps-Created-By.").append(p.getUniqueId().toString()).append(".Building").toString()))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shows one page of five entries, each a clickable line that runs "/warpcreate approve
     * <entry>" and shows a hover hint. The sender must be a Player, or the cast throws
     * ClassCastException.
     */
    public static void paginate(CommandSender sender, ArrayList<String> list, int page) {
        final int contentLinesPerPage = 5;
        int totalPageCount = 1;
        // The page count rounds up, with at least one page: 0 entries give 1 page, 10 give 2, and
        // 11 give 3.
        if (list.size() % contentLinesPerPage == 0) {
            if (list.size() > 0) {
                totalPageCount = list.size() / contentLinesPerPage;
            }
        } else {
            totalPageCount = list.size() / contentLinesPerPage + 1;
        }
        // Pages past the last one only report the total. A page of zero or below passes this check
        // and prints the header, but no entry matches because k starts at 1.
        if (page <= totalPageCount) {
            final String paginatefirstline = "&ePage &3" + page + "&f/&3" + totalPageCount + "&e.";
            Utils.sendMessage(sender, paginatefirstline);
            if (!list.isEmpty()) {
                int i = 0;
                int k = 0;
                // Turns the page into a zero-based index, so page 2 covers entries 6 to 10,
                // counting k from 1.
                --page;
                final Player player = (Player) sender;
                for (String entry : list) {
                    ++k;
                    // Matches the next entry on the page, since i counts the lines already shown.
                    // The second check stops once k reaches the first entry of the following page.
                    if (page * contentLinesPerPage + i + 1 == k) {
                        if (k != page * contentLinesPerPage + contentLinesPerPage + 1) {
                            ++i;
                            TextComponent msg = new TextComponent(Utils.replace(" - &3" + entry + " &f- &eClick to view and approve warp."));
                            msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Utils.replace("&eClick to view and approve warp.")).create()));
                            msg.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/warpcreate approve " + entry));
                            player.spigot().sendMessage(msg);
                        }
                    }
                }
            } else {
                Utils.sendMessage(sender, "&cThere is nothing to show...");
            }
        } else {
            Utils.sendMessage(sender, "&eThere are only &3" + totalPageCount + " &epage(s).");
        }
    }

    /**
     * Works like paginate, with the same page count, bounds and Player cast, but prints each entry
     * as plain colored text with no click or hover action.
     */
    public static void paginatePlain(CommandSender sender, ArrayList<String> list, int page) {
        final int contentLinesPerPage = 5;
        int totalPageCount = 1;
        if (list.size() % contentLinesPerPage == 0) {
            if (list.size() > 0) {
                totalPageCount = list.size() / contentLinesPerPage;
            }
        } else {
            totalPageCount = list.size() / contentLinesPerPage + 1;
        }
        if (page <= totalPageCount) {
            final String paginatefirstline = "&ePage &3" + page + "&f/&3" + totalPageCount + "&e.";
            Utils.sendMessage(sender, paginatefirstline);
            if (!list.isEmpty()) {
                int i = 0;
                int k = 0;
                --page;
                final Player player = (Player) sender;
                for (String entry : list) {
                    ++k;
                    if (page * contentLinesPerPage + i + 1 == k) {
                        if (k != page * contentLinesPerPage + contentLinesPerPage + 1) {
                            ++i;
                            TextComponent msg = new TextComponent(Utils.replace(" &e- &6" + entry));
                            player.spigot().sendMessage(msg);
                        }
                    }
                }
            } else {
                Utils.sendMessage(sender, "&cThere is nothing to show...");
            }
        } else {
            Utils.sendMessage(sender, "&eThere are only &3" + totalPageCount + " &epage(s).");
        }
    }

    /**
     * Makes the player send "/" plus the command as chat, which the server runs as that player's
     * own command with their permissions. The call runs inside a task added to a new TaskChain and
     * started by execute.
     */
    public static void performCommand(final Player player, final String command) {
        TaskChain.newChain().add(new TaskChain.GenericTask() {
            @Override
            public void run() {
                player.chat("/" + command);
            }
        }).execute();
    }
}
