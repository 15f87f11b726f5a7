// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A world kept in memory: its blocks (AIR unless set, or a flat ground), spawn and game rules. */
public class World {
    private final String name;
    private final boolean flatGround;
    private final Map<String, Block> blocks = new HashMap<>();
    private final Map<String, String> gameRules = new HashMap<>();
    private Location spawn;

    /** flatGround: bedrock at y 0, dirt up to 62, grass at 63; otherwise every block is AIR. */
    public World(String name, boolean flatGround) {
        this.name = name;
        this.flatGround = flatGround;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        String key = x + "," + y + "," + z;
        Block block = blocks.get(key);
        if (block == null) {
            block = new Block(this, x, y, z, groundAt(y));
            blocks.put(key, block);
        }
        return block;
    }

    /** The blocks set or looked at so far (stand-in only: Multiverse-Core's stand-in saves them). */
    public java.util.Collection<Block> getBlocks() {
        return blocks.values();
    }

    public Block getBlockAt(Location loc) {
        return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    private Material groundAt(int y) {
        if (!flatGround || y < 0 || y > 63) {
            return Material.AIR;
        }
        if (y == 0) {
            return Material.BEDROCK;
        }
        return y == 63 ? Material.GRASS : Material.DIRT;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public boolean setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x, y, z);
        return true;
    }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                list.add(p);
            }
        }
        return list;
    }

    public boolean setGameRuleValue(String rule, String value) {
        gameRules.put(rule, value);
        return true;
    }

    public String getGameRuleValue(String rule) {
        return gameRules.get(rule);
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
