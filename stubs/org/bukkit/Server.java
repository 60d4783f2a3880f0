// Stand-in for the server's API (org.bukkit): the server, which finds its online players by name and
// holds the scheduler of its tasks.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public void addPlayer(Player player) {
		players.put(player.getName(), player);
	}

	/** the online player of that name, or null */
	public Player getPlayer(String name) {
		// This matches exact names only; Bukkit's getPlayer also matches the start of a name.
		Player player = players.get(name);
		return player != null && player.isOnline() ? player : null;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
