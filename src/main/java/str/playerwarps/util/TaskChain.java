package str.playerwarps.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

import str.playerwarps.PlayerWarps;

/**
 * Runs a list of tasks in order on the server's main thread.
 */
public class TaskChain {

    private final List<GenericTask> tasks = new ArrayList<GenericTask>();

    public static TaskChain newChain() {
        return new TaskChain();
    }

    public TaskChain add(GenericTask task) {
        tasks.add(task);
        return this;
    }

    /**
     * Hands the tasks to the scheduler, which runs them one after another on the next tick.
     */
    public void execute() {
        Bukkit.getScheduler().runTask(PlayerWarps.get(), new Runnable() {
            @Override
            public void run() {
                for (GenericTask task : tasks) {
                    task.run();
                }
            }
        });
    }

    public abstract static class GenericTask {
        public abstract void run();
    }
}
