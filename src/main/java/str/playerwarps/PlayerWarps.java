/*
 * Bukkit plugin entry point that keeps its warp data in data.yml rather than config.yml, since
 * saveConfig and reloadConfig are overridden to read and write that file. Enabling loads the file,
 * registers listeners and paginated GUIs, and checks for the four required plugins; the first one
 * missing disables the plugin and ends setup. If all are present, it restores placed warp blocks,
 * the warp ranking and the next free X position, and may schedule a repeating task that ranks
 * warps by how many players stand in each zone. Other classes reach the shared state through the
 * static fields and getters, which are set only after onEnable has run. Disabling writes the next
 * X position and the placed blocks back to data.yml.
 */
package str.playerwarps;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import str.playerwarps.commands.Commands;
import str.playerwarps.commands.gui.GUI;
import str.playerwarps.gui.types.PaginatedGUI;
import str.playerwarps.gui.types.PaginatedGUIAllPages;
import str.playerwarps.gui.types.PaginatedGUICP;
import str.playerwarps.listener.InventoryListener;
import str.playerwarps.listener.PlayerListener;
import str.playerwarps.listener.WarpBlockListener;
import str.playerwarps.listener.WorldListener;
import str.playerwarps.setup.WarpBox;
import str.playerwarps.util.Utils;
import str.playerwarps.util.Zone;

public class PlayerWarps extends JavaPlugin implements Listener {

    /**
     * Set during enable by whether a FeatherBoard plugin is loaded; it is optional and only
     * toggles this flag.
     */
    public boolean featherboardAPIEnabled = false;

    private boolean depend1;
    private boolean depend2;
    private boolean depend3 = true;

    /**
     * Built when the class loads, so the world lookup can return null if PlayerWarps-World is not
     * loaded yet; loadNextLocation replaces it when data.yml holds nextXLocation.
     */
    public static Location nextLocation = new Location(Bukkit.getWorld("PlayerWarps-World"), -10000, 0, 0);
    /**
     * Assigned first in onEnable, so get() returns null before enable.
     */
    public static PlayerWarps plugin;

    /**
     * Set only once every required plugin is found, which is why onDisable uses it to tell whether
     * data was loaded.
     */
    public static WarpBox wb;
    public static WarpBlockListener wbl;
    public static WorldListener wl;

    public static GUI gui;

    private File dataFile;
    private FileConfiguration data;

    /**
     * Ranking entries of the form "count - uuid", loaded from WarpSort and rebuilt by the
     * repeating task.
     */
    public static List<String> warpsort;

    public void onEnable() {
        plugin = this;
        gui = new GUI();
        System.out.println("[PlayerWarps] Loading Config");
        // Must run before any getCustomData call, because data stays null until the file is read.
        createCustomData();
        if (!isEnabled()) {
            return;
        }
        System.out.println("[PlayerWarps] Loaded Config");

        System.out.println("[PlayerWarps] Registering Events");
        getServer().getPluginManager().registerEvents(this, this);
        PaginatedGUI.prepare(this);
        PaginatedGUIAllPages.prepare(this);
        PaginatedGUICP.prepare(this);

        if (Bukkit.getServer().getPluginManager().getPlugin("FeatherBoard") != null) {
            featherboardAPIEnabled = true;
            Utils.sendConsoleMessage("&a[PlayerWarps] Featherboard support enabled");
        } else {
            featherboardAPIEnabled = false;
            Utils.sendConsoleMessage("&c[PlayerWarps] Featherboard not found, disabling support");
        }

        // Multiverse-Core, WorldEdit, WorldGuard and FastAsyncWorldEdit are checked in that order;
        // the first one missing disables the plugin and returns, so nothing after it runs and wb
        // stays null.
        if (Bukkit.getServer().getPluginManager().getPlugin("Multiverse-Core") != null) {
            Utils.sendConsoleMessage("&a[PlayerWarps] Dependencies found: Multiverse-Core");
        } else {
            Utils.sendConsoleMessage("&c[PlayerWarps] Dependencies not found: Multiverse-Core");
            Utils.sendConsoleMessage("&c[PlayerWarps] Disabling plugin as required dependencies not found!");
            // Disabling unregisters this class's own listener and the prepared GUIs; onDisable
            // then finds nothing loaded to save.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        if (Bukkit.getServer().getPluginManager().getPlugin("WorldEdit") != null) {
            Utils.sendConsoleMessage("&a[PlayerWarps] Dependencies found: WorldEdit");
        } else {
            Utils.sendConsoleMessage("&c[PlayerWarps] Dependencies not found: WorldEdit");
            Utils.sendConsoleMessage("&c[PlayerWarps] Disabling plugin as required dependencies not found!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        if (Bukkit.getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            Utils.sendConsoleMessage("&a[PlayerWarps] Dependencies found: WorldGuard");
        } else {
            Utils.sendConsoleMessage("&c[PlayerWarps] Dependencies not found: WorldGuard");
            Utils.sendConsoleMessage("&c[PlayerWarps] Disabling plugin as required dependencies not found!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        if (Bukkit.getServer().getPluginManager().getPlugin("FastAsyncWorldEdit") != null) {
            Utils.sendConsoleMessage("&a[PlayerWarps] Dependencies found: FastAsyncWorldEdit");
        } else {
            Utils.sendConsoleMessage("&c[PlayerWarps] Dependencies not found: FastAsyncWorldEdit");
            Utils.sendConsoleMessage("&c[PlayerWarps] Disabling plugin as required dependencies not found!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        Bukkit.getServer().getPluginManager().registerEvents(new WorldListener(), this);
        Bukkit.getServer().getPluginManager().registerEvents(new InventoryListener(), this);
        Bukkit.getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        Bukkit.getServer().getPluginManager().registerEvents(new WarpBlockListener(), this);
        // The WarpBox and WorldListener registered here are separate instances from the ones
        // stored in wb and wl below.
        Bukkit.getServer().getPluginManager().registerEvents(new WarpBox(), this);
        System.out.println("[PlayerWarps] Loading Variables");
        wb = new WarpBox();
        wl = new WorldListener();
        System.out.println("[PlayerWarps] Loaded Variables");
        System.out.println("[PlayerWarps] Loaded Events");

        System.out.println("[PlayerWarps] Registering Commands");
        // Each command name must be declared in plugin.yml, or getCommand returns null.
        getCommand("warpcreate").setExecutor(new Commands(this));
        getCommand("warpcreateblock").setExecutor(new Commands(this));
        getCommand("pw").setExecutor(new GUI());

        System.out.println("[PlayerWarps] Loaded Commands");

        System.out.println("[PlayerWarps] Loading Cache");

        // Coordinates are saved as doubles but read back with getInt, so a saved x of 12.0 comes
        // back as 12; a world that is not loaded gives a Location with a null world.
        if (getCustomData().getConfigurationSection("Saved-Blocks") != null) {
            for (String blockid: getCustomData().getConfigurationSection("Saved-Blocks").getKeys(false)) {
                WarpBlockListener.placedBlock.add(new Location(Bukkit.getWorld(getCustomData().getString("Saved-Blocks." + blockid + ".world")),
                    getCustomData().getInt("Saved-Blocks." + blockid + ".x"),
                    getCustomData().getInt("Saved-Blocks." + blockid + ".y"),
                    getCustomData().getInt("Saved-Blocks." + blockid + ".z")));
            }
        }

        // A missing WarpSort key gives an empty list, so warpsort is a list even on first start.
        warpsort = get().getCustomData().getStringList("WarpSort");

        // Defaults the refresh rate to 5 seconds and writes it back, through the overridden
        // saveConfig, to data.yml.
        if (get().getCustomData().get("guiRefreshRateInSeconds") == null) {
            get().getCustomData().set("guiRefreshRateInSeconds", 5);
            get().saveConfig();
        }

        // The ranking task is scheduled here only when warps exist at enable time and the warp
        // world is loaded; otherwise the first approveconfirm schedules it.
        if (get().getCustomData().getConfigurationSection("Warps-Created-By") != null && Bukkit.getWorld("PlayerWarps-World") != null) {
            // The first run comes after 20 ticks and later runs every 20 × rate ticks, so the
            // default of 5 gives 100 ticks; the rate is read only here, so a change takes effect
            // only when the task is scheduled again.
            BukkitScheduler scheduler = getServer().getScheduler();

            // Periodically ranks finished warps by the number of players inside each warp's zone
            WorldListener.sortTask = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
                @Override
                public void run() {
                    // Each run starts from an empty list, so warps that no longer qualify drop
                    // out.
                    warpsort.clear();
                    // Each top-level key must be a UUID string, since UUID.fromString throws
                    // IllegalArgumentException on anything else and ends that run.
                    Set<String> warplist = get().getCustomData().getConfigurationSection("Warps-Created-By").getKeys(false);
                    for (String playeruuid: warplist) {
                        UUID uuid = UUID.fromString(playeruuid);
                        if (get().getCustomData().getString("Warps-Created-By." + uuid.toString()) != null) {
                            // A warp is ranked only if Need-Approval is present (any value),
                            // Building equals "false" ignoring case, and worldname is set.
                            if (get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Need-Approval") != null) {
                                if (get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building") != null) {
                                    if (get().getCustomData().getString("Warps-Created-By." + uuid.toString() + ".Building").equalsIgnoreCase("false")) {
                                        if (get().getCustomData().get("Warps-Created-By." + uuid.toString() + ".worldname") != null) {
                                            int playercount = 0;
                                            Location loc = Utils.getPlayerWarpLocation(Bukkit.getOfflinePlayer(uuid).getUniqueId().toString());
                                            for (Player players: Bukkit.getWorld("PlayerWarps-World").getPlayers()) {
                                                // Only players in the warp world are counted; for a
                                                // warp at block X 1000, Zone.contains gets 1025 and
                                                // 951 (1000 + 20 − 69), plus the fixed values −7 and
                                                // 66.
                                                if (Zone.contains(players.getLocation(),
                                                    loc.getBlockX() + 25,
                                                    loc.getBlockX() + (20) - 69,
                                                    -7,
                                                    66)) {
                                                    playercount++;
                                                }
                                            }
                                            // Entries are "count - uuid" strings.
                                            warpsort.add(String.valueOf(playercount) + " - " + uuid.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The highest count first, as a number, so 10 ranks above 9.
                    Utils.sortByPlayerCount(warpsort);
                    // Each run writes the ranking to data.yml and then rereads the file, so data
                    // matches what was saved.
                    if (get().getCustomData().getStringList("WarpList") == null) {
                        get().getCustomData().set("WarpSort", warpsort);
                        get().saveConfig();
                        get().reloadConfig();
                    } else {
                        get().getCustomData().set("WarpSort", null);
                        get().getCustomData().set("WarpSort", warpsort);
                        get().saveConfig();
                        get().reloadConfig();
                    }
                }
            }, 20L, 20 * get().getCustomData().getLong("guiRefreshRateInSeconds"));
        }

        // Runs after the cache is loaded so that nextLocation picks up the saved X, or the default
        // X is stored.
        loadNextLocation();
        System.out.println("[PlayerWarps] Loaded Cache");

        System.out.println("[PlayerWarps] Loading FilterList");

        System.out.println("[PlayerWarps] Loaded FilterList");

        System.out.println("[PlayerWarps] Enabled");
    }

    @Override
    public void onDisable() {
        // wb is set once data.yml is read and the dependencies are found; before that nothing
        // was loaded, and saving would write the defaults over data.yml.
        if (wb == null) {
            return;
        }
        get().getCustomData().set("nextXLocation", nextLocation.getX());
        get().saveConfig();

        // Keys are renumbered from 1 on every save, so the old entries are cleared first.
        get().getCustomData().set("Saved-Blocks", null);
        // Counting starts at 1, so three placed blocks are saved under keys 1, 2 and 3.
        int i = 0;
        for (Location loc: WarpBlockListener.placedBlock) {
            i++;
            get().getCustomData().set("Saved-Blocks." + i + ".x", loc.getX());
            get().getCustomData().set("Saved-Blocks." + i + ".y", loc.getY());
            get().getCustomData().set("Saved-Blocks." + i + ".z", loc.getZ());
            get().getCustomData().set("Saved-Blocks." + i + ".world", loc.getWorld().getName());
        }
        get().saveConfig();

        System.out.println("[PlayerWarps] Disabled");
    }

    public boolean getFeatherboardSupport() {
        return featherboardAPIEnabled;
    }

    /**
     * Only the X coordinate is stored; Y and Z are always 0. With no saved value, the current X,
     * −10000 on first start, is written so the key exists from then on.
     */
    public void loadNextLocation() {
        if (get().getCustomData().contains("nextXLocation")) {
            double x = get().getCustomData().getDouble("nextXLocation");
            nextLocation = new Location(Bukkit.getWorld("PlayerWarps-World"), x, 0, 0);
        } else {
            get().getCustomData().set("nextXLocation", nextLocation.getX());
            get().saveConfig();
        }
    }

    /**
     * Returns whatever reloadConfig last loaded, so callers should fetch it again rather than keep
     * an old reference.
     */
    public FileConfiguration getCustomData() {
        return this.data;
    }

    /**
     * Copies the bundled data.yml on first start, then loads it; a load failure is printed and
     * disables the plugin, so the unread file is never saved over.
     */
    private void createCustomData() {
        // The parent folders are created before saveResource copies the data.yml bundled in the
        // plugin jar; an existing file is never replaced.
        dataFile = new File(getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            saveResource("data.yml", false);
        }

        data = new YamlConfiguration();
        try {
            data.load(dataFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Static access used across the plugin, including inside the scheduled task.
     */
    public static PlayerWarps get() {
        return plugin;
    }

    public static WarpBox getWarpBox() {
        return wb;
    }

    public static WorldListener getWorldSetup() {
        return wl;
    }

    public static WarpBlockListener getWarpBlock() {
        return wbl;
    }

    /**
     * Overrides JavaPlugin's saveConfig so every save goes to data.yml; a failed write only logs a
     * warning, and the changes stay in memory.
     */
    public void saveConfig() {
        try {
            data.save(dataFile);
        } catch (IOException e) {
            getLogger().warning("Unable to save data.yml");
        }
    }

    /**
     * Overrides JavaPlugin's reloadConfig and swaps in a new YamlConfiguration read from data.yml,
     * dropping any unsaved changes.
     */
    public void reloadConfig() {
        data = YamlConfiguration.loadConfiguration(dataFile);
    }
}
