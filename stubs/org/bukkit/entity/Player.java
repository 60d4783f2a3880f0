// Stand-in for the server's API (org.bukkit.entity): a player, who remembers the messages that it got
// and the fake blocks that its client was sent, by position, the newest winning.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final Location eye;
	private final Set<String> permissions;
	private volatile boolean online = true;
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private final Map<List<Integer>, int[]> sentBlocks = new ConcurrentHashMap<List<Integer>, int[]>();

	public Player(String name, Location eye, Set<String> permissions) {
		this.name = name;
		this.eye = eye;
		this.permissions = permissions;
	}

	public String getName() { return name; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean online) { this.online = online; }
	/**
	 * Only the given set counts here; Bukkit also grants permissions to ops and by default.
	 */
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
	public void sendMessage(String message) { messages.add(message); }
	public List<String> getMessages() { return messages; }

	/** a copy, as each call of a server gives: the caller may move it */
	public Location getEyeLocation() {
		return eye.clone();
	}

	public void sendBlockChange(Location loc, int typeId, byte data) {
		sentBlocks.put(Arrays.asList(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()), new int[] { typeId, data });
	}

	/** the fake blocks that the client was sent, each position to its type id and data */
	public Map<List<Integer>, int[]> getSentBlocks() { return sentBlocks; }
}
