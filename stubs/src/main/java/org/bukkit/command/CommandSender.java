// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.command;

/** Whoever can run commands and receive messages: the console or an entity. */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String node);

    boolean isOp();

    String getName();
}
