// Stand-in for the WorldGuard/WorldEdit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The WorldGuard plugin: cuboid regions per world, kept in memory. Console command
 * "rg define <id> <world> <x1> <y1> <z1> <x2> <y2> <z2>" makes one.
 */
public class WorldGuardPlugin extends JavaPlugin {
    private final Map<String, RegionManager> managers = new HashMap<>();

    @Override
    public void onEnable() {
        getCommand("rg").setExecutor((sender, command, label, args) -> define(sender, args));
    }

    private boolean define(CommandSender sender, String[] args) {
        if (args.length != 9 || !args[0].equalsIgnoreCase("define")) {
            return false;
        }
        World world = Bukkit.getWorld(args[2]);
        if (world == null) {
            sender.sendMessage("Unknown world " + args[2]);
            return true;
        }
        int[] c = new int[6];
        try {
            for (int i = 0; i < 6; i++) {
                c[i] = Integer.parseInt(args[3 + i]);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        getRegionManager(world).addRegion(new ProtectedRegion(args[1], c[0], c[1], c[2], c[3], c[4], c[5]));
        sender.sendMessage("Region " + args[1] + " defined in " + world.getName());
        return true;
    }

    public RegionManager getRegionManager(World world) {
        return managers.computeIfAbsent(world.getName(), k -> new RegionManager());
    }
}
