// Stand-in for the server's CraftScheduler: tasks run on the server's ticks, twenty a second. A delay of 0 runs on
// the next tick; asynchronous tasks run on the ticks too.
package org.bukkit.craftbukkit.v1_5_R2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
	private final CraftServer server;
	private final List<Task> tasks = new ArrayList<Task>();
	private int nextId = 1;
	private long currentTick;

	private class Task implements BukkitTask {
		final int id = nextId++;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		long next;

		Task(Plugin owner, Runnable runnable, long delay, long period) {
			this.owner = owner;
			this.runnable = runnable;
			this.period = period;
			this.next = currentTick + Math.max(1, delay);
		}

		@Override
		public int getTaskId() {
			return id;
		}
	}

	public CraftScheduler(CraftServer server) {
		this.server = server;
	}

	private Task add(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(plugin, runnable, delay, period);
		tasks.add(task);
		return task;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1).id;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return scheduleSyncDelayedTask(plugin, task, 0);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, Math.max(1, period));
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(t -> t.owner == plugin);
	}

	/** One tick: every task that is due runs, in the order it was scheduled. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next > currentTick || !tasks.contains(task))
				continue;
			if (task.period > 0)
				task.next += task.period;
			else
				tasks.remove(task);
			try {
				task.runnable.run();
			} catch (Throwable ex) {
				server.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getDescription().getFullName() + " generated an exception", ex);
			}
		}
	}
}
