// Stand-in for the server API's PluginCommand: runs its executor, or sends the usage when that answers false.
package org.bukkit.command;

import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owner = owner;
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		if (!owner.isEnabled())
			return false;
		boolean success;
		try {
			success = (executor == null ? owner : executor).onCommand(sender, this, commandLabel, args);
		} catch (Throwable ex) {
			// Logs the throwable and returns false, where Bukkit wraps it in a CommandException
			// and throws it.
			owner.getServer().getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLabel + "' in plugin " + owner.getName(), ex);
			return false;
		}
		if (!success && usageMessage.length() > 0)
			for (String line : usageMessage.replace("<command>", commandLabel).split("\n"))
				sender.sendMessage(line);
		return success;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public Plugin getPlugin() {
		return owner;
	}
}
