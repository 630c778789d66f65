/*
 * Handles the add-alias command, where args[0] is the target command and args[1] the alias name.
 * Senders lacking the alias.add permission get the alias stored in their own users/<name>.yml
 * file. That file is created with an empty Commands section on first use, and their cached
 * personal list is then rebuilt. Other senders write to the plugin's shared config, which is then
 * saved and reloaded. Either way the pair is stored under the key Commands.<alias>.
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

public class Add implements CommandExecutor {

	// Instance of the main class
	private AliasPlugin plugin;
	
	// Constructor
	public Add(AliasPlugin plugin) {
		this.plugin = plugin;
	}
	
	// Handles command call
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Validate arguments
		if (args.length != 2) {
			// Any count other than two returns false, which makes Bukkit show the command's usage
			// text.
			return false;
		}

		// Standard user check
		if (!sender.hasPermission("alias.add")) {
			
			// Users' alias folder
			File user_dir = new File(plugin.getDataFolder() + File.separator + "users");
					
			// Create directory
			if (!user_dir.exists()) {
						
				// Failed
				if (!user_dir.mkdir()) {
					// mkdir creates only the last directory, so this fails if the plugin data
					// folder itself is missing.
					sender.sendMessage("Unable to create users folder.");
					return true;
				}
			}
				
			// Create file
			File file = new File(plugin.getDataFolder() + File.separator + "users" + File.separator + sender.getName() + ".yml");
			
			// A new file gets an empty Commands section so the loader finds a section; an existing
			// file is left as it is.
			if (!file.exists()) {
			
				try {
					// Failed
					if (!file.createNewFile()) {
						sender.sendMessage("Unable to add a command alias (unable to create new file).");
						return true;
					}
					
					// Create commands config branch
					FileConfiguration config = YamlConfiguration.loadConfiguration(file);
					config.createSection("Commands");
					// Save file
					config.save(file);
					
				} catch (IOException e) {
					// Failed 
					sender.sendMessage("Unable to add a command alias (" + e.getMessage() + ").");
					return true;
				}
			}
			
			// Loaded here for both new and existing files, so the alias is added next to any the
			// user already has.
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			
			// Set alias
			config.set("Commands." + args[1], args[0]);
			
			// The per-user cache is rebuilt only after a successful save; for example, "cadd home
			// h" stores Commands.h as home, and the reload lets /h run /home on the sender's next
			// command.
			try {
				
				// Save file
				config.save(file);
				
				// Load the user's replacements and display message
				plugin.reloadReplacements(sender.getName());
				sender.sendMessage(ChatColor.YELLOW + "Now using /" + args[1] + " as an alias for /" + args[0]);
				
			} catch (IOException e) {
				sender.sendMessage("Unable to save command alias.");
			}
			
			return true;
		}
		
		// Set alias
		plugin.getConfig().set("Commands." + args[1], args[0]);
		// Save
		plugin.saveConfig();
		// Reload
		plugin.loadReplacements();
		// Display message
		sender.sendMessage(ChatColor.YELLOW + "Now using /" + args[1] + " as an alias for /" + args[0]);
		// loadReplacements does not clear the shared map, so the new alias is added or replaces an
		// older entry with the same name.
		return true;
	}

}
