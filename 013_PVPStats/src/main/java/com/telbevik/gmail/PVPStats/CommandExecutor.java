/*
 * Handles the pvpstats and ps commands. With one argument, "reload" disables and then re-enables
 * the plugin through its loader, and "disable" only disables it. No arguments, any other single
 * argument, or two or more arguments show the help page. A player must be op to reload or disable
 * and then gets a gold confirmation, while a console sender acts without a message.
 */
package com.telbevik.gmail.PVPStats;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandExecutor implements org.bukkit.command.CommandExecutor {

	private PVPStats stats;
	
	public CommandExecutor(PVPStats main) {
		stats = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String commandName = cmd.getName().toLowerCase();
		// Both command names are bound to this executor, so either one is accepted; a name
		// matching neither falls through to the help page below.
		if(commandName.equals("pvpstats") || commandName.equals("ps")) {
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("reload")) {
					if(sender instanceof Player) {
						Player theSender = (Player) sender;
						// A non-op player gets no message and the plugin keeps running, but true
						// is still returned, so no usage text appears.
						if(theSender.isOp()) {
							theSender.sendMessage(ChatColor.GOLD + "PVPStats has been successfully reloaded.");
							// The message is sent first; disabling then enabling runs onDisable
							// and onEnable, which reconnect to the database and register the
							// handlers again.
							stats.getPluginLoader().disablePlugin(stats);
							stats.getPluginLoader().enablePlugin(stats);
						}
					} else {
						stats.getPluginLoader().disablePlugin(stats);
						stats.getPluginLoader().enablePlugin(stats);
					}
					return true;
				} else if(args[0].equalsIgnoreCase("disable")){
					if(sender instanceof Player) {
						Player theSender = (Player) sender;
						if(theSender.isOp()) {
							theSender.sendMessage(ChatColor.GOLD + "PVPStats has been successfully disabled.");
							stats.getPluginLoader().disablePlugin(stats);
						}
					} else {
						stats.getPluginLoader().disablePlugin(stats);
					}
					return true;
				}
			} else if(args.length == 0) {
				executeHelpPage(sender);
				return true;
			}
		}
		// Reached for any unrecognised single argument and for two or more arguments.
		executeHelpPage(sender);
		return true;
	}
	
	/**
	 * Players get coloured chat lines; any other sender, such as the console, gets the same box
	 * through the plugin logger.
	 */
	private void executeHelpPage(CommandSender sender) {
		if(sender instanceof Player) {
			Player theSender = (Player) sender;
			theSender.sendMessage(ChatColor.DARK_BLUE + "==========================");
			theSender.sendMessage(ChatColor.DARK_AQUA + "=     Please visit us online     =");
			theSender.sendMessage(ChatColor.DARK_AQUA + "=    for detailed PVP / PVE    =");
			theSender.sendMessage(ChatColor.DARK_AQUA + "=             statistics            =");
			theSender.sendMessage(ChatColor.DARK_BLUE + "==========================");
		} else {
			stats.getLogger().info("==========================");
			stats.getLogger().info("= Please visit us online =");
			stats.getLogger().info("= for detailed PVP / PVE =");
			stats.getLogger().info("=       statistics       =");
			stats.getLogger().info("==========================");
		}
	}

}
