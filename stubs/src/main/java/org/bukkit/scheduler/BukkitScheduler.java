// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Tasks on the server's tick count. Time passes only when the server is told to let ticks
 * pass (20 a second); a task due at a tick runs in the order it was scheduled.
 */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(id);
        }
    }

    private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        Task t = new Task(plugin, runnable, delay, period);
        tasks.put(t.id, t);
        return t;
    }

    /** Runs at the next tick. */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 1, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1, period));
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1, period)).id;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1).id;
    }

    public void cancelTask(int id) {
        Task t = tasks.get(id);
        if (t != null) {
            t.cancel();
        }
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Stand-in only: lets n ticks pass, running what falls due. */
    public void tick(long n) {
        for (long i = 0; i < n; i++) {
            currentTick++;
            List<Task> due = new ArrayList<>();
            for (Task t : tasks.values()) {
                if (t.nextRun <= currentTick) {
                    due.add(t);
                }
            }
            for (Task t : due) {
                if (t.cancelled) {
                    continue;
                }
                if (t.period > 0) {
                    t.nextRun = currentTick + t.period;
                } else {
                    tasks.remove(t.id);
                }
                try {
                    t.runnable.run();
                } catch (RuntimeException | Error e) {
                    StackTraceElement[] st = e.getStackTrace();
                    System.out.println("! Task #" + t.id + " of " + t.plugin.getName() + " threw " + e
                            + (st.length > 0 ? " at " + st[0] : ""));
                    e.printStackTrace();
                }
            }
        }
    }

    /** Stand-in only: drops every task (at stop). */
    public void cancelAll() {
        tasks.clear();
    }
}
