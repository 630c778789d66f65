/*
 * Handles the /mh command by working out from the sender's type and permissions whether it may
 * disable or reload the plugin. It then runs the matching subcommand, sends the configured refusal
 * message, or shows help when no argument is given. Reload goes through the plugin loader, so it
 * relies on Main's disable and enable steps to cancel and reschedule the hopper task.
 */
package com.telbevik.gmail.MobHoppers;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class CommandListener implements CommandExecutor {
	
	private Main plugin;
	
	public CommandListener(Main plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The command name is compared lower-cased, but args[0] is matched case-sensitively, so
		// "Reload" does nothing.
		String name = cmd.getName().toLowerCase();
		boolean canDisable = false;
		boolean canReload = false;
		if(sender instanceof Player) {
			if(plugin.getPerms().hasPermission(((Player) sender), "MobHoppers.disable")) {
				canDisable = true;
			}
			if(plugin.getPerms().hasPermission(((Player) sender), "MobHoppers.reload")) {
				canReload = true;
			}
		}
		// The console gets both rights outright; a sender that is neither a player nor the console
		// keeps both flags false.
		if(sender instanceof ConsoleCommandSender) {
			canDisable = true;
			canReload = true;	
		}
		if(name.equals("mh") && args.length == 1) {
			if(args[0].equals("disable")) {
				if(canDisable) {
					disable(sender);
				}
				else {
					sender.sendMessage(plugin.getConfig().getString("Messages.NO_DISABLE"));
				}
			}
			else if(args[0].equals("reload")) {
				if(canReload) {
					reload(sender);
				} 
				else {
					sender.sendMessage(plugin.getConfig().getString("Messages.NO_RELOAD"));
				}
			}
		} 
		else if(name.equals("mh") && args.length == 0) {
			this.showHelp(sender);
		}
		// Always true, so Bukkit never prints the command's usage text, even for unknown or extra
		// arguments.
		return true;
	}

	private void showHelp(CommandSender p) {
		if((p instanceof Player)) {
			p.sendMessage("§e---------§f Help: MobHoppers §e----------------------");
			p.sendMessage("§7Below is a list of all MobHoppers commands:");
			p.sendMessage("§6/mh:§f Access to MobHoppers commands.");
			p.sendMessage("§6/mh reload:§f Reload MobHoppers (if currently enabled).");
			p.sendMessage("§6/mh disable:§f Disable MobHoppers.");
		}
		else {
			p.sendMessage("--------- Help: MobHoppers ----------------------");
			p.sendMessage("Below is a list of all MobHoppers commands:");
			p.sendMessage("/mh: Access to MobHoppers commands.");
			p.sendMessage("/mh reload: Reload MobHoppers (if currently enabled).");
			p.sendMessage("/mh disable: Disable MobHoppers.");
		}
	}

	private void disable(CommandSender p) {
		plugin.getPluginLoader().disablePlugin(plugin);
		p.sendMessage(plugin.getConfig().getString("Messages.DISABLE"));
	}
	
	private void reload(CommandSender p) {
		// Disabling then enabling runs onDisable and onEnable, which cancel the old timer, reread
		// the config and schedule a new one.
		plugin.getPluginLoader().disablePlugin(plugin);
		plugin.getPluginLoader().enablePlugin(plugin);
		p.sendMessage(plugin.getConfig().getString("Messages.RELOAD"));
	}

}
