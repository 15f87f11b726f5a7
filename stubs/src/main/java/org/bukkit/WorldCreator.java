// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit;

/** Describes a world to make; createWorld asks the server for it. */
public class WorldCreator {
    private final String name;
    private WorldType type = WorldType.NORMAL;
    private String generatorSettings = "";

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public WorldCreator type(WorldType newType) {
        this.type = newType;
        return this;
    }

    public WorldType type() {
        return type;
    }

    public WorldCreator generatorSettings(String settings) {
        this.generatorSettings = settings;
        return this;
    }

    public String generatorSettings() {
        return generatorSettings;
    }

    public World createWorld() {
        return Bukkit.getServer().createWorld(this);
    }
}
