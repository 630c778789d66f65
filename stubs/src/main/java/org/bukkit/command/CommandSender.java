// Stand-in for the server API's CommandSender.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
	void sendMessage(String message);

	void sendMessage(String[] messages);

	String getName();

	Server getServer();

	boolean hasPermission(String name);

	boolean isOp();
}
