// Stand-in for the server's API (org.bukkit): the server, which finds its online players by name.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class Server {
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();

	public void addPlayer(Player player) {
		players.put(player.getName(), player);
	}

	/** the online player of that name, or null */
	public Player getPlayer(String name) {
		Player player = players.get(name);
		return player != null && player.isOnline() ? player : null;
	}
}
