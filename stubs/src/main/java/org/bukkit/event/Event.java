// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.event;

/** Something that happened, handed to the listeners by the PluginManager. */
public abstract class Event {
    // Kept here for every event that implements Cancellable.
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
