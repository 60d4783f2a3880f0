// Stand-in for the server's API (org.bukkit.scheduler): sync tasks wait here until the server's own
// thread runs them, one tick() a server tick of 50 ms.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final TreeMap<Long, List<Runnable>> waiting = new TreeMap<Long, List<Runnable>>();
	private long currentTick;

	/** runs the task at the next tick */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) {
		scheduleSyncDelayedTask(plugin, task, 0);
	}

	/** runs the task on the server's thread after that many ticks, and at the next tick at the soonest */
	public synchronized void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		waiting.computeIfAbsent(currentTick + Math.max(delay, 1), tick -> new ArrayList<Runnable>()).add(task);
	}

	/** the server's thread calls it each tick: it runs the tasks that are due, in the order they were scheduled */
	public void tick() {
		List<Runnable> due = new ArrayList<Runnable>();
		synchronized (this) {
			Map<Long, List<Runnable>> dueTicks = waiting.headMap(++currentTick, true);
			dueTicks.values().forEach(due::addAll);
			dueTicks.clear();
		}
		due.forEach(Runnable::run);
	}
}
