// Stand-in for the server's API (org.bukkit.command): who types a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	boolean hasPermission(String permission);
}
