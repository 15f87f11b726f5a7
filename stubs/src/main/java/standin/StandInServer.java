// Stand-in server: runs PlayerWarps in memory, since a real Minecraft server can't be had here.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * An in-memory server that loads the stand-in plugins and PlayerWarps (from the plugin.yml on the
 * classpath) and takes console lines. Started from the command line (main) or from tests:
 * {@code start(dir, without...)}, {@code run(line)}, {@code log()}, {@code stop()}.
 * Every line printed while it runs goes to the log and to the real standard output, with
 * section-sign colour codes stripped.
 */
public class StandInServer implements Server {
    /** The main world, made flat at every start. */
    public static final String MAIN_WORLD = "world";

    private final File runDir;
    private final Set<String> without;
    private final List<String> log = new ArrayList<>();
    private PrintStream originalOut;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> offlinePlayers = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Items lying on the ground, the one dropped last on top. */
    private final Deque<ItemStack> dropped = new ArrayDeque<>();
    private boolean stopped;

    private StandInServer(File runDir, Collection<String> without) {
        this.runDir = runDir;
        this.without = new HashSet<>(without);
    }

    // ---------------------------------------------------------------- start, run, stop

    /** Boots a server in runDir, leaving out the named plugins, and enables the plugins. */
    public static StandInServer start(File runDir, String... without) {
        if (Bukkit.getServer() instanceof StandInServer) {
            ((StandInServer) Bukkit.getServer()).stop();
        }
        StandInServer server = new StandInServer(runDir, Arrays.asList(without));
        server.boot();
        return server;
    }

    /** Every line printed since start, boot lines included. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** Runs one console line and returns the lines printed while it ran. */
    public synchronized List<String> run(String line) {
        if (stopped) {
            throw new IllegalStateException("The server has stopped");
        }
        int from = log.size();
        try {
            handle(line.trim());
        } catch (RuntimeException e) {
            printError("Error running '" + line + "'", e);
        }
        System.out.flush();
        return new ArrayList<>(log.subList(from, log.size()));
    }

    /** Disables the plugins (last enabled first) and ends the run. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        System.out.println("Stopping the server");
        List<JavaPlugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        for (JavaPlugin p : reversed) {
            if (p.isEnabled()) {
                System.out.println("[" + p.getName() + "] Disabling " + p.getName() + " v" + p.getDescription().getVersion());
                try {
                    p.onDisable();
                } catch (RuntimeException | Error e) {
                    printError("Error disabling " + p.getName(), e);
                }
                p.setEnabled(false);
            }
        }
        scheduler.cancelAll();
        System.out.println("Server stopped");
        System.out.flush();
        System.setOut(originalOut);
    }

    public boolean isStopped() {
        return stopped;
    }

    public File getRunDir() {
        return runDir;
    }

    /** Options: --dir <folder> (default run), --without <plugin> (repeatable). Reads console lines from stdin. */
    public static void main(String[] args) throws IOException {
        File dir = new File("run");
        List<String> leaveOut = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir") && i + 1 < args.length) {
                dir = new File(args[++i]);
            } else if (args[i].equals("--without") && i + 1 < args.length) {
                leaveOut.add(args[++i]);
            } else {
                System.err.println("Unknown option " + args[i] + " (use --dir <folder>, --without <plugin>)");
                return;
            }
        }
        StandInServer server = start(dir, leaveOut.toArray(new String[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            server.originalOut.println("> " + line);
            server.run(line);
        }
        server.stop();
    }

    private void boot() {
        runDir.mkdirs();
        originalOut = System.out;
        try {
            System.setOut(new PrintStream(new LineTee(), true, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Bukkit.setServer(this);
        System.out.println("Starting the stand-in server in " + runDir.getPath());
        worlds.put(MAIN_WORLD, new World(MAIN_WORLD, true));

        Map<String, Map<String, Object>> rg = new LinkedHashMap<>();
        rg.put("rg", usage("/rg define <id> <world> <x1> <y1> <z1> <x2> <y2> <z2>"));
        Map<String, Map<String, Object>> mv = new LinkedHashMap<>();
        mv.put("mv", usage("/mv import <world> normal"));
        mv.put("mvm", usage("/mvm set <property> <value>"));
        load(new MultiverseCore(), "Multiverse-Core", "2.5", mv);
        load(new EmptyPlugin(), "WorldEdit", "6.1", new LinkedHashMap<String, Map<String, Object>>());
        load(new EmptyPlugin(), "FastAsyncWorldEdit", "1.12", new LinkedHashMap<String, Map<String, Object>>());
        load(new com.sk89q.worldguard.bukkit.WorldGuardPlugin(), "WorldGuard", "6.2", rg);
        load(new FeatherBoardPlugin(), "FeatherBoard", "4.0", new LinkedHashMap<String, Map<String, Object>>());
        loadFromPluginYml();

        for (JavaPlugin p : plugins) {
            System.out.println("[" + p.getName() + "] Enabling " + p.getName() + " v" + p.getDescription().getVersion());
            p.setEnabled(true);
            try {
                p.onEnable();
            } catch (RuntimeException | Error e) {
                printError("Error enabling " + p.getName(), e);
                p.setEnabled(false);
            }
        }
        System.out.println("Done: the stand-in server is running");
    }

    private static Map<String, Object> usage(String text) {
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("usage", text);
        return props;
    }

    private void load(JavaPlugin plugin, String name, String version, Map<String, Map<String, Object>> commands) {
        if (without.contains(name)) {
            System.out.println("Left out plugin " + name);
            return;
        }
        PluginDescriptionFile desc = new PluginDescriptionFile(name, version, plugin.getClass().getName(),
                Collections.<String>emptyList(), Collections.<String>emptyList(), commands);
        plugin.init(this, desc, new File(new File(runDir, "plugins"), name));
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
    }

    /** Loads the plugin that plugin.yml names, its own package through a fresh child-first loader. */
    private void loadFromPluginYml() {
        ClassLoader parent = StandInServer.class.getClassLoader();
        Map<String, Object> yaml;
        try (InputStream in = parent.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                System.out.println("! No plugin.yml on the classpath");
                return;
            }
            yaml = new Yaml().load(in);
        } catch (IOException e) {
            printError("Could not read plugin.yml", e);
            return;
        }
        PluginDescriptionFile desc = PluginDescriptionFile.fromYaml(yaml);
        if (without.contains(desc.getName())) {
            System.out.println("Left out plugin " + desc.getName());
            return;
        }
        String main = desc.getMain();
        String ownPackage = main.substring(0, main.indexOf('.') + 1);
        ClassLoader loader = new PluginClassLoader(parent, ownPackage);
        Thread thread = Thread.currentThread();
        ClassLoader before = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Class<?> mainClass = Class.forName(main, true, loader);
            JavaPlugin plugin = (JavaPlugin) mainClass.getDeclaredConstructor().newInstance();
            plugin.init(this, desc, new File(new File(runDir, "plugins"), desc.getName()));
            plugins.add(plugin);
            pluginManager.addPlugin(plugin);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            printError("Could not load " + desc.getName(), e);
        } finally {
            thread.setContextClassLoader(before);
        }
    }

    private static void printError(String what, Throwable e) {
        StackTraceElement[] st = e.getStackTrace();
        System.out.println("! " + what + ": " + e + (st.length > 0 ? " at " + st[0] : ""));
        e.printStackTrace();
    }

    /** Collects printed lines into the log (colour codes stripped) and passes them on. */
    private final class LineTee extends OutputStream {
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            synchronized (StandInServer.this) {
                if (b == '\n') {
                    String line = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
                    buffer.reset();
                    if (line.endsWith("\r")) {
                        line = line.substring(0, line.length() - 1);
                    }
                    line = stripColours(line);
                    log.add(line);
                    originalOut.println(line);
                } else {
                    buffer.write(b);
                }
            }
        }

        @Override
        public void write(byte[] bytes, int off, int len) {
            for (int i = off; i < off + len; i++) {
                write(bytes[i]);
            }
        }
    }

    /** Removes section-sign colour and format codes; an ampersand code stays as it is. */
    public static String stripColours(String line) {
        return line.replaceAll("\u00a7[0-9a-fA-Fk-oK-OrRxX]", "");
    }

    // ---------------------------------------------------------------- console lines

    private void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] t = line.split("\\s+");
        switch (t[0].toLowerCase(Locale.ROOT)) {
            case "join":
                if (need(t, 2, "join <name>")) {
                    join(t[1]);
                }
                break;
            case "op":
                if (need(t, 2, "op <name>")) {
                    Player p = playerObject(t[1]);
                    p.setOp(true);
                    System.out.println("Made " + p.getName() + " a server operator");
                }
                break;
            case "perm":
                if (need(t, 3, "perm <name> <node>")) {
                    Player p = playerObject(t[1]);
                    p.addPermission(t[2]);
                    System.out.println("Gave " + p.getName() + " the permission " + t[2]);
                }
                break;
            case "gamemode":
                if (need(t, 3, "gamemode <mode> <name>")) {
                    Player p = playerObject(t[2]);
                    p.setGameMode(GameMode.valueOf(t[1].toUpperCase(Locale.ROOT)));
                    System.out.println("Set " + p.getName() + "'s game mode to " + p.getGameMode());
                }
                break;
            case "give":
                if (need(t, 3, "give <name> <material> [amount]")) {
                    give(t);
                }
                break;
            case "as":
                if (need(t, 3, "as <name> <text or action>")) {
                    String rest = line.replaceFirst("^\\S+\\s+\\S+\\s+", "");
                    as(t[1], rest);
                }
                break;
            case "tick":
                scheduler.tick(t.length > 1 ? Long.parseLong(t[1]) : 1);
                break;
            case "look":
                if (need(t, 2, "look <name>")) {
                    look(t[1]);
                }
                break;
            case "block":
                if (need(t, 5, "block <world> <x> <y> <z>")) {
                    World w = getWorld(t[1]);
                    if (w == null) {
                        System.out.println("Unknown world " + t[1]);
                    } else {
                        Block b = w.getBlockAt(Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]));
                        System.out.println("block " + w.getName() + " " + b.getX() + " " + b.getY() + " " + b.getZ()
                                + ": " + b.getType() + " data " + b.getData());
                    }
                }
                break;
            case "stop":
                stop();
                break;
            default:
                dispatchCommand(console, line);
        }
    }

    private static boolean need(String[] t, int count, String usage) {
        if (t.length < count) {
            System.out.println("Usage: " + usage);
            return false;
        }
        return true;
    }

    /** The one Player object for this name, made (offline, at the main world's spawn) if new. */
    private Player playerObject(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        if (p == null) {
            p = new Player(name, worlds.get(MAIN_WORLD).getSpawnLocation());
            players.put(name.toLowerCase(Locale.ROOT), p);
        }
        return p;
    }

    /** The Player object with this UUID, online or not, or null if none was ever made. */
    Player knownPlayer(UUID id) {
        for (Player p : players.values()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private void join(String name) {
        Player p = playerObject(name);
        if (p.isOnline()) {
            System.out.println(p.getName() + " is already online");
            return;
        }
        p.setOnline(true);
        System.out.println(p.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    private void give(String[] t) {
        Player p = playerObject(t[1]);
        Material m = Material.getMaterial(t[2]);
        if (m == null) {
            System.out.println("Unknown material " + t[2]);
            return;
        }
        int amount = t.length > 3 ? Integer.parseInt(t[3]) : 1;
        if (!p.getInventory().addItem(new ItemStack(m, amount)).isEmpty()) {
            System.out.println(p.getName() + "'s inventory is full");
            return;
        }
        System.out.println("Gave " + amount + " " + m + " to " + p.getName());
    }

    private void as(String name, String rest) {
        Player p = getPlayer(name);
        if (p == null) {
            System.out.println(name + " is not online");
            return;
        }
        String[] r = rest.split("\\s+");
        switch (r[0].toLowerCase(Locale.ROOT)) {
            case "click":
                click(p, Integer.parseInt(r[1]));
                break;
            case "clone":
                cloneStack(p, Integer.parseInt(r[1]));
                break;
            case "close":
                p.closeInventory();
                break;
            case "hold":
                p.getInventory().setHeldItemSlot(Integer.parseInt(r[1]));
                break;
            case "use":
                use(p, r);
                break;
            case "tp":
                tp(p, r);
                break;
            case "break":
                breakBlock(p, r);
                break;
            case "place":
                place(p, r);
                break;
            case "drop":
                drop(p);
                break;
            case "pickup":
                pickup(p);
                break;
            case "fly":
                p.setAllowFlight(true);
                p.setFlying(true);
                break;
            case "hurt":
                hurt(p, r);
                break;
            case "hit":
                hit(p, r);
                break;
            case "shoot":
                ProjectileLaunchEvent launch = new ProjectileLaunchEvent(new Arrow(p));
                pluginManager.callEvent(launch);
                outcome(launch.isCancelled(), "(shot)");
                break;
            case "quit":
                quit(p);
                break;
            default:
                p.chat(rest);
        }
    }

    private static void outcome(boolean cancelled, String done) {
        System.out.println(cancelled ? "(cancelled)" : done);
    }

    /** Called by Player.chat: a line starting with "/" is a command, anything else chat. */
    public void chat(Player p, String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent ev = new PlayerCommandPreprocessEvent(p, message);
            pluginManager.callEvent(ev);
            if (ev.isCancelled()) {
                System.out.println("(cancelled)");
                return;
            }
            dispatchCommand(p, ev.getMessage().substring(1));
        } else {
            System.out.println("<" + p.getName() + "> " + message);
        }
    }

    private void click(Player p, int rawSlot) {
        InventoryView view = p.getOpenInventory();
        int total = view.getTopInventory().getSize() + view.getBottomInventory().getSize();
        if (rawSlot < 0 || rawSlot >= total) {
            System.out.println("No slot " + rawSlot + " in " + p.getName() + "'s view");
            return;
        }
        InventoryClickEvent ev = p.getGameMode() == GameMode.CREATIVE && !p.hasGuiOpen()
                ? new InventoryCreativeEvent(view, rawSlot, InventoryAction.PICKUP_ALL)
                : new InventoryClickEvent(view, rawSlot, InventoryAction.PICKUP_ALL);
        pluginManager.callEvent(ev);
        if (ev.isCancelled()) {
            System.out.println("(cancelled)");
        }
    }

    /** A creative player's middle-click: a copy of the stack at that raw slot goes to a free slot. */
    private void cloneStack(Player p, int rawSlot) {
        InventoryView view = p.getOpenInventory();
        if (p.getGameMode() != GameMode.CREATIVE || rawSlot < view.getTopInventory().getSize()) {
            System.out.println("Only a creative player clones, from their own inventory");
            return;
        }
        InventoryClickEvent ev = new InventoryCreativeEvent(view, rawSlot, InventoryAction.CLONE_STACK);
        pluginManager.callEvent(ev);
        outcome(ev.isCancelled(), "(cloned)");
        if (!ev.isCancelled()) {
            p.getInventory().addItem(ev.getCurrentItem().clone());
        }
    }

    private void use(Player p, String[] r) {
        ItemStack held = p.getInventory().getItem(p.getInventory().getHeldItemSlot());
        PlayerInteractEvent ev;
        if (r.length >= 4) {
            Block b = p.getWorld().getBlockAt(Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]));
            ev = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held, b);
        } else {
            ev = new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held, null);
        }
        pluginManager.callEvent(ev);
        if (ev.isCancelled()) {
            System.out.println("(cancelled)");
        }
    }

    private void tp(Player p, String[] r) {
        if (r.length < 4) {
            System.out.println("Usage: as <name> tp <x> <y> <z> [world]");
            return;
        }
        World w = r.length > 4 ? getWorld(r[4]) : p.getWorld();
        if (w == null) {
            System.out.println("Unknown world " + r[4]);
            return;
        }
        Location to = new Location(w, Double.parseDouble(r[1]), Double.parseDouble(r[2]), Double.parseDouble(r[3]));
        PlayerMoveEvent ev = new PlayerMoveEvent(p, p.getLocation(), to);
        pluginManager.callEvent(ev);
        if (!ev.isCancelled()) {
            p.teleport(ev.getTo());
        }
        outcome(ev.isCancelled(), "(moved)");
    }

    private void breakBlock(Player p, String[] r) {
        Block b = p.getWorld().getBlockAt(Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]));
        BlockBreakEvent ev = new BlockBreakEvent(b, p);
        pluginManager.callEvent(ev);
        if (!ev.isCancelled()) {
            b.setType(Material.AIR);
        }
        outcome(ev.isCancelled(), "(broken)");
    }

    private void place(Player p, String[] r) {
        Material m = r.length > 4 ? Material.getMaterial(r[4]) : null;
        if (m == null) {
            System.out.println("Usage: as <name> place <x> <y> <z> <material>");
            return;
        }
        Block b = p.getWorld().getBlockAt(Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]));
        Material oldType = b.getType();
        byte oldData = b.getData();
        b.setType(m);
        BlockPlaceEvent ev = new BlockPlaceEvent(b, p);
        pluginManager.callEvent(ev);
        if (ev.isCancelled()) {
            b.setType(oldType);
            b.setData(oldData);
        }
        outcome(ev.isCancelled(), "(placed)");
    }

    private void drop(Player p) {
        PlayerInventory inv = p.getInventory();
        ItemStack held = inv.getItem(inv.getHeldItemSlot());
        if (held == null) {
            System.out.println("(nothing to drop)");
            return;
        }
        PlayerDropItemEvent ev = new PlayerDropItemEvent(p, held);
        pluginManager.callEvent(ev);
        if (!ev.isCancelled()) {
            inv.setItem(inv.getHeldItemSlot(), null);
            dropped.push(held);
        }
        outcome(ev.isCancelled(), "(dropped)");
    }

    /** Picks up the item dropped last, by anyone. */
    private void pickup(Player p) {
        if (dropped.isEmpty()) {
            System.out.println("(nothing to pick up)");
            return;
        }
        p.getInventory().addItem(dropped.pop());
        System.out.println("(picked up)");
    }

    private static DamageCause cause(String name) {
        try {
            return DamageCause.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            System.out.println("Unknown damage cause " + name);
            return null;
        }
    }

    private void hurt(Player p, String[] r) {
        DamageCause c = r.length > 1 ? cause(r[1]) : DamageCause.CUSTOM;
        if (c == null) {
            return;
        }
        EntityDamageEvent ev = new EntityDamageEvent(p, c, 1.0);
        pluginManager.callEvent(ev);
        outcome(ev.isCancelled(), "(damaged)");
    }

    private void hit(Player p, String[] r) {
        Player target = r.length > 1 ? getPlayer(r[1]) : null;
        if (target == null) {
            System.out.println("Usage: as <name> hit <online player> [cause]");
            return;
        }
        DamageCause c = r.length > 2 ? cause(r[2]) : DamageCause.ENTITY_ATTACK;
        if (c == null) {
            return;
        }
        EntityDamageByEntityEvent ev = new EntityDamageByEntityEvent(p, target, c, 1.0);
        pluginManager.callEvent(ev);
        outcome(ev.isCancelled(), "(hit)");
    }

    private void quit(Player p) {
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        p.setOnline(false);
        System.out.println(p.getName() + " left the game");
    }

    // ---------------------------------------------------------------- look

    private void look(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        if (p == null) {
            System.out.println("Unknown player " + name);
            return;
        }
        String n = p.getName();
        Location l = p.getLocation();
        System.out.println(n + " (" + (p.isOnline() ? "online" : "offline") + ") at "
                + (l.getWorld() == null ? "no world" : l.getWorld().getName()) + " " + num(l.getX()) + " " + num(l.getY())
                + " " + num(l.getZ()) + ", " + p.getGameMode() + ", flying " + p.isFlying()
                + ", allow-flight " + p.getAllowFlight());
        PlayerInventory inv = p.getInventory();
        ItemStack held = inv.getItem(inv.getHeldItemSlot());
        System.out.println(n + " hand " + inv.getHeldItemSlot() + ": " + (held == null ? "empty" : describe(held)));
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) {
                System.out.println(n + " inventory " + i + ": " + describe(inv.getItem(i)));
            }
        }
        if (p.hasGuiOpen()) {
            Inventory top = p.getOpenInventory().getTopInventory();
            System.out.println(n + " view \"" + top.getTitle() + "\" (" + top.getSize() + " slots)");
            for (int i = 0; i < top.getSize(); i++) {
                if (top.getItem(i) != null) {
                    System.out.println(n + " view " + i + ": " + describe(top.getItem(i)));
                }
            }
        } else {
            System.out.println(n + " view: none");
        }
        Scoreboard board = p.getScoreboard();
        Objective side = board == null ? null : board.getObjective(DisplaySlot.SIDEBAR);
        if (side == null) {
            System.out.println(n + " sidebar: none");
        } else {
            System.out.println(n + " sidebar \"" + side.getDisplayName() + "\"");
            for (String entry : side.getLinesTopDown()) {
                System.out.println(n + " sidebar " + side.getScore(entry).getScore() + ": " + entry);
            }
        }
        FeatherBoardPlugin fb = (FeatherBoardPlugin) pluginManager.getPlugin("FeatherBoard");
        if (fb != null) {
            System.out.println(n + " featherboard: " + (fb.isShown(p) ? "shown" : "hidden"));
        }
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** TYPE x<amount> data <d>, then name "..", lore [".."], owner .., tag {k=v} when set. */
    public static String describe(ItemStack item) {
        StringBuilder s = new StringBuilder();
        s.append(item.getType()).append(" x").append(item.getAmount()).append(" data ").append(item.getDurability());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (meta.hasDisplayName()) {
                s.append(" name \"").append(meta.getDisplayName()).append('"');
            }
            if (meta.hasLore()) {
                s.append(" lore [");
                List<String> lore = meta.getLore();
                for (int i = 0; i < lore.size(); i++) {
                    s.append(i > 0 ? ", " : "").append('"').append(lore.get(i)).append('"');
                }
                s.append(']');
            }
            if (meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner()) {
                s.append(" owner ").append(((SkullMeta) meta).getOwner());
            }
            if (!meta.getStandInTag().isEmpty()) {
                s.append(" tag ").append(meta.getStandInTag());
            }
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- Server

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches here, whereas Bukkit's getPlayer also falls
        // back to an online player whose name starts with the given text.
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.isOnline() ? p : null;
    }

    @Override
    public Player getPlayer(UUID id) {
        Player p = knownPlayer(id);
        return p != null && p.isOnline() ? p : null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player p : players.values()) {
            if (p.isOnline()) {
                online.add(p);
            }
        }
        return online;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        if (p != null && p.isOnline()) {
            return p;
        }
        UUID id = p != null ? p.getUniqueId() : Player.offlineUuid(name);
        return offlinePlayers.computeIfAbsent(id, k -> new StandInOfflinePlayer(this, k, name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        if (p != null) {
            return p;
        }
        return offlinePlayers.computeIfAbsent(id, k -> new StandInOfflinePlayer(this, k, null));
    }

    @Override
    public World getWorld(String name) {
        return name == null ? null : worlds.get(name.toLowerCase(Locale.ROOT));
    }

    /** Makes an empty world (every block AIR) unless one of that name exists. */
    @Override
    public World createWorld(WorldCreator creator) {
        World w = getWorld(creator.name());
        if (w == null) {
            // Unlike Bukkit's createWorld, nothing is read from or generated into a world folder
            // on disk, so the world exists only in this server object's map.
            w = new World(creator.name(), false);
            worlds.put(creator.name().toLowerCase(Locale.ROOT), w);
            System.out.println("Created world " + creator.name());
        }
        return w;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand cmd = findCommand(label);
        // Here only the console can kick, only an online player can be kicked, and this is tried
        // only when no enabled plugin has a kick command; on a real server the built-in kick also
        // serves players who hold the permission for it.
        if (cmd == null && label.equals("kick") && sender == console && args.length > 0 && getPlayer(args[0]) != null) {
            // The server's own kick, which data.yml's Duped-WarpCreate-Punishment uses.
            Player p = getPlayer(args[0]);
            System.out.println("Kicked " + p.getName() + ": " + String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
            quit(p);
            return true;
        }
        if (cmd == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        try {
            cmd.execute(sender, label, args);
        } catch (RuntimeException | Error e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            printError("Command '" + commandLine + "' of " + cmd.getPlugin().getName() + " threw", e);
        }
        return true;
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin p : plugins) {
            if (!p.isEnabled()) {
                continue;
            }
            for (PluginCommand c : p.getCommands()) {
                if (c.getName().equalsIgnoreCase(label)) {
                    return c;
                }
                for (String alias : c.getAliases()) {
                    if (alias.equalsIgnoreCase(label)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        // Any size is accepted here, whereas Bukkit rejects a chest inventory whose size is not a
        // multiple of 9.
        return new Inventory(holder, size, title);
    }
}
