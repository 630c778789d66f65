/*
 * Handles the alias-removing command: after the same quote merging as the add command, it deletes
 * one alias name from the shared config or from the sender's users/<name>.yml. Senders with
 * alias.remove have the shared config checked first and then their own file, while others can only
 * change their own file. After a successful save, the matching lookup in AliasPlugin is rebuilt.
 */
package com.telbevik.gmail.Alias;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Remove implements CommandExecutor {
	private AliasPlugin plugin;

	public Remove(AliasPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Join quoted arguments into a single argument and drop the emptied slots.
		int opening = -1, closing = -1;
		// Words from one starting with a quote to the next ending with one are joined into the
		// first slot without the quotes, for example ["\"old", "name\""] becomes ["old name", ""].
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("\"") && opening == -1) opening = i;
			if (args[i].endsWith("\"") && closing == -1) closing = i;
			if (opening != -1 && closing != -1) {
				for (int j = opening + 1; j < closing + 1; j++) {
					String s = args[opening];
					args[opening] = s + " " + args[j];
					args[j] = "";
				}			
				if (closing > opening) args[opening] = args[opening].substring(1, args[opening].length() - 1);
				opening = -1;
				closing = -1;
			}
		}
		List<String> list = new ArrayList<String>();
		for (String s : args)
			if (!s.equals("")) list.add(s);
		args = list.toArray(new String[list.size()]);

		if (args.length == 1) {
			// users stays true only when the player's file exists, and config is loaded only in
			// that case, so later code checks users before it uses config.
			boolean users = true;
			FileConfiguration config = null;

		    File dir = new File(plugin.getDataFolder() + File.separator + "users");
		    if (!dir.exists())
		    	users = false;
			File f = new File(plugin.getDataFolder() + File.separator + "users" + File.separator + sender.getName() + ".yml");
		    if (!f.exists())
		    	users = false;
		    else config = YamlConfiguration.loadConfiguration(f);

			if (sender.hasPermission("alias.remove")) {
				// When a name exists in both places, one call removes only the shared entry.
				if (plugin.getConfig().contains("Commands." + args[0])) {
					// Setting a path to null deletes that key.
					plugin.getConfig().set("Commands." + args[0], null);
					plugin.saveConfig();
					// Clears the global lookup and rebuilds it, so the removed alias stops
					// applying.
					plugin.reloadReplacements();
					sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0].toLowerCase());
					return true;
				} else if (users && config.contains("Commands." + args[0])) {
					config.set("Commands." + args[0], null);
					try {
				    	config.save(f);
				    	sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0].toLowerCase());
						plugin.reloadReplacements(sender.getName());
					} catch (IOException e) {
						sender.sendMessage("Unable to save command alias.");
					}
					return true;
				} else {
					sender.sendMessage(ChatColor.YELLOW + "Alias doesn't exist.");
					return true;
				}
			} else {
				// With no file and no permission, control reaches the final return false, so
				// Bukkit shows the usage text.
				if (users) {
					if (config.contains("Commands." + args[0])) {
						config.set("Commands." + args[0], null);
						try {
					    	config.save(f);
					    	sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0].toLowerCase());
							plugin.reloadReplacements(sender.getName());
						} catch (IOException e) {
							sender.sendMessage("Unable to save command alias.");
						}
					} else {
						sender.sendMessage(ChatColor.YELLOW + "Alias doesn't exist.");
					}
					return true;
				}
			}
		}
		return false;
	}
}
