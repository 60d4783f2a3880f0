// Stand-in for the server's API (org.bukkit.command): a command that a server routes to a plug-in.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) { this.name = name; }
	public String getName() { return name; }
}
