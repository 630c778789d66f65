// Stand-in for the server's console command sender: has every permission; what it is told is printed as [console] text.
package org.bukkit.craftbukkit.v1_5_R2;

import org.bukkit.command.ConsoleCommandSender;

public class ConsoleSender implements ConsoleCommandSender {
	private final CraftServer server;

	public ConsoleSender(CraftServer server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[console] " + message);
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String message : messages)
			sendMessage(message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public CraftServer getServer() {
		return server;
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	@Override
	public boolean isOp() {
		return true;
	}
}
