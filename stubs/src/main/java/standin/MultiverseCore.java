// Stand-in server: runs PlayerWarps in memory, since a real Minecraft server can't be had here.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stands in for Multiverse-Core: "mv import <world> normal" makes the world (empty) if needed and
 * remembers it in worlds.txt in the data folder, so it is made again at every later start, with the
 * blocks it held at the last stop (kept in <world>.blocks); "mvm set respawnWorld ..." is accepted.
 */
public class MultiverseCore extends JavaPlugin {
    @Override
    public void onEnable() {
        for (String name : remembered()) {
            if (Bukkit.getWorld(name) == null) {
                World world = new WorldCreator(name).createWorld();
                try {
                    if (blocksFile(name).isFile()) {
                        for (String line : Files.readAllLines(blocksFile(name).toPath(), StandardCharsets.UTF_8)) {
                            String[] b = line.split(" ");
                            Block block = world.getBlockAt(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
                            block.setType(Material.valueOf(b[3]));
                            block.setData(Byte.parseByte(b[4]));
                        }
                    }
                } catch (IOException e) {
                    getLogger().warning("Could not read the blocks of " + name + ": " + e);
                }
                getLogger().info("Loaded world " + name);
            }
        }
        getCommand("mv").setExecutor((sender, command, label, args) -> mv(sender, args));
        getCommand("mvm").setExecutor((sender, command, label, args) -> mvm(sender, args));
    }

    @Override
    public void onDisable() {
        for (String name : remembered()) {
            World world = Bukkit.getWorld(name);
            if (world == null) {
                continue;
            }
            List<String> lines = new ArrayList<>();
            for (Block b : world.getBlocks()) {
                if (b.getType() != Material.AIR) {
                    lines.add(b.getX() + " " + b.getY() + " " + b.getZ() + " " + b.getType() + " " + b.getData());
                }
            }
            try {
                Files.write(blocksFile(name).toPath(), lines, StandardCharsets.UTF_8);
            } catch (IOException e) {
                getLogger().warning("Could not write the blocks of " + name + ": " + e);
            }
        }
    }

    private File blocksFile(String world) {
        return new File(getDataFolder(), world + ".blocks");
    }

    private File worldsFile() {
        return new File(getDataFolder(), "worlds.txt");
    }

    private List<String> remembered() {
        List<String> names = new ArrayList<>();
        if (worldsFile().isFile()) {
            try {
                for (String line : Files.readAllLines(worldsFile().toPath(), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty()) {
                        names.add(line.trim());
                    }
                }
            } catch (IOException e) {
                getLogger().warning("Could not read worlds.txt: " + e);
            }
        }
        return names;
    }

    /** Joins the arguments again and splits them Multiverse's way: "a quoted name" is one argument. */
    private static List<String> words(String[] args) {
        List<String> words = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(String.join(" ", args));
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    private boolean mv(CommandSender sender, String[] rawArgs) {
        List<String> args = words(rawArgs);
        if (args.size() < 2 || !args.get(0).equalsIgnoreCase("import")) {
            return false;
        }
        String name = args.get(1);
        if (Bukkit.getWorld(name) == null) {
            // Unlike Multiverse-Core, which imports an existing world folder and refuses a name
            // that has none, this makes an empty world under any name it is given.
            new WorldCreator(name).createWorld();
        }
        List<String> names = remembered();
        if (!names.contains(name)) {
            names.add(name);
            try {
                getDataFolder().mkdirs();
                Files.write(worldsFile().toPath(), names, StandardCharsets.UTF_8);
            } catch (IOException e) {
                getLogger().warning("Could not write worlds.txt: " + e);
            }
        }
        sender.sendMessage("Import of world " + name + " complete");
        return true;
    }

    private boolean mvm(CommandSender sender, String[] rawArgs) {
        List<String> args = words(rawArgs);
        if (args.size() < 3 || !args.get(0).equalsIgnoreCase("set")) {
            return false;
        }
        // The property and its value are neither stored nor applied, whereas Multiverse-Core would
        // change that setting of the world.
        sender.sendMessage("Property " + args.get(1) + " set");
        return true;
    }
}
