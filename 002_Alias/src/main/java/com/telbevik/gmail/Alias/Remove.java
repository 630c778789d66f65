/*
 * Handles the remove-alias command for a single alias name. The sender's users/<name>.yml is
 * loaded first, and the users flag stays true only when both the users folder and that file exist.
 * Holders of alias.remove have the shared config checked first and fall back to their own file.
 * Other senders can only remove from their own file. After each removal the matching replacement
 * cache is rebuilt, so the alias stops applying at once.
 */
package com.telbevik.gmail.Alias;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Remove implements CommandExecutor {

	// Instance of the main class
	private AliasPlugin plugin;
	
	// Constructor
	public Remove(AliasPlugin plugin) {
		this.plugin = plugin;
	}
	
	// Handles command call
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Validate arguments
		if (args.length == 1) {
			
			// This flag gates every use of config, which is left null when the file is missing.
			boolean users = true;
			FileConfiguration config = null;
			
			File user_dir = new File(plugin.getDataFolder() + File.separator + "users");
			
			if (!user_dir.exists()) {
				
				users = false;
			}
			
			File file = new File(plugin.getDataFolder() + File.separator + "users" + File.separator + sender.getName() + ".yml");
			
			if (!file.exists()) {
				
				users = false;
			} else {
				config = YamlConfiguration.loadConfiguration(file);
			}
				
			// Permission check
			if (sender.hasPermission("alias.remove")) {
				
				// Alias isn't in the main config
				if (!plugin.getConfig().contains("Commands." + args[0])) {

					// users is tested first so a missing file never leads to a call on the null
					// config.
					if (users && config.contains("Commands." + args[0])) {
						
						// Remove alias
						config.set("Commands." + args[0], null);
						// Save
						try {
							config.save(file);
							// Display message
							sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0].toLowerCase());
							// Rebuilding drops the removed alias from the sender's cached personal
							// list.
							plugin.reloadReplacements(sender.getName());
						} catch (IOException e) {
							sender.sendMessage("Unable to save command alias.");
						}
						return true;
					}
					
					// Display message
					sender.sendMessage(ChatColor.YELLOW + "Alias doesn't exist.");
					return true;
				} else {
					
					// Remove alias
					plugin.getConfig().set("Commands." + args[0], null); 
					// Save and reload
					plugin.saveConfig();
					// reloadReplacements clears the shared map before loading, which is what drops
					// the removed key; loading alone would leave it in place.
					plugin.reloadReplacements();
					// Display message
					sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0].toLowerCase());
					return true;
				}
			} else {
				
				// Without the permission, a sender who has no personal file falls through to the
				// final false.
				if (users) {
					
					if (config.contains("Commands." + args[0])) {
						
						// Remove alias
						config.set("Commands." + args[0], null);
						// Save
						try {
							config.save(file);
							// Display message
							sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0].toLowerCase());
							plugin.reloadReplacements(sender.getName());
						} catch (IOException e) {
							sender.sendMessage("Unable to save command alias.");
						}
						
					} else {
						// Display message
						sender.sendMessage(ChatColor.YELLOW + "Alias doesn't exist.");
					}
					return true;
				}
			}
		}
		
		// Reached for any argument count other than one, or for such a sender, so Bukkit shows the
		// usage text.
		return false;
	}

}
