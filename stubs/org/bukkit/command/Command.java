// Stand-in for the server's API (org.bukkit.command): a command that a server routes to a plug-in;
// the plug-in reads only the label that comes with it.
package org.bukkit.command;

/**
 * Bukkit's Command is abstract and carries a name; this one holds nothing.
 */
public class Command {
}
