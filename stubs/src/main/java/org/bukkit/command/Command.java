// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** A named command with aliases and a usage line. */
public abstract class Command {
    private final String name;
    private List<String> aliases = new ArrayList<>();
    private String usage = "";

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> newAliases) {
        this.aliases = new ArrayList<>(newAliases);
        return this;
    }

    public String getUsage() {
        return usage;
    }

    public Command setUsage(String newUsage) {
        this.usage = newUsage == null ? "" : newUsage;
        return this;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
