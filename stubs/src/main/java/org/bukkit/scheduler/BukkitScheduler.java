/*
 * Stand-in for Bukkit's BukkitScheduler: runs each task on the server's one thread when its tick comes.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(long due, Runnable run) {
    }

    public int currentTick;
    private final List<Task> tasks = new ArrayList<>();

    public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + delay, task));
    }

    /** Moves on one tick and runs, in the order they were scheduled, the tasks that are then due. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.due <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.run.run());
    }

    public boolean hasPendingTasks() {
        return !tasks.isEmpty();
    }
}
