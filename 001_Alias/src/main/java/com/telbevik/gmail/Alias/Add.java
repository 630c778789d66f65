/*
 * Handles the alias-adding command: quoted words are merged into one argument, then a
 * target-to-alias pair is stored in the plugin's shared config for senders with alias.add, or
 * otherwise in that sender's own users/<name>.yml. Each branch writes the file first and then asks
 * AliasPlugin to rebuild the matching lookup, so the alias works without a restart. Any count
 * other than two arguments after merging returns false, which makes Bukkit show the command's
 * usage text.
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

public class Add implements CommandExecutor {
	private AliasPlugin plugin;

	public Add(AliasPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Join quoted arguments into a single argument and drop the emptied slots.
		int opening = -1, closing = -1;
		// Words from one starting with a quote to the next ending with one are merged into the
		// opening slot, without the quotes. For example, ["\"my", "cmd\"", "x"] becomes ["my cmd",
		// "x"]. A single word with quotes at both ends stays as it is.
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
		// Slots emptied by the merge are dropped here, so ["my cmd", "", "x"] becomes ["my cmd",
		// "x"].
		List<String> list = new ArrayList<String>();
		for (String s : args)
			if (!s.equals("")) list.add(s);
		args = list.toArray(new String[list.size()]);

		// args[0] is the command being aliased and args[1] is the new alias name.
		if (args.length == 2) {
			if (sender.hasPermission("alias.add")) {
				// The alias name becomes part of a config path, so a dot in it nests the entry
				// under a parent section.
				plugin.getConfig().set("Commands." + args[1], args[0]);
				plugin.saveConfig();
				// Rereads the saved Commands section into the global lookup, so the alias applies
				// to the next command typed.
				plugin.loadReplacements();
				sender.sendMessage(ChatColor.YELLOW + "Now using /" + args[1] + " as an alias for /" + args[0]);
				return true;
			} else {
			    File dir = new File(plugin.getDataFolder() + File.separator + "users");
			    if (!dir.exists()) {
			    	if (!dir.mkdir()) {
			    		sender.sendMessage("Unable to create users folder.");
			    		return true;
			    	}
			    }
				File f = new File(plugin.getDataFolder() + File.separator + "users" + File.separator + sender.getName() + ".yml");
			    // A new file is seeded with an empty Commands section before the alias is written
			    // into it.
			    if (!f.exists()) {
			    	try {
				    	if (!f.createNewFile()) {
				    		sender.sendMessage("Unable to add a command alias (unable to create new file).");
				    		return true;
				    	}
			    		FileConfiguration config = YamlConfiguration.loadConfiguration(f);
				    	config.createSection("Commands");
						config.save(f);
			    	} catch (IOException e) {
			    		sender.sendMessage("Unable to add a command alias (" + e.getMessage() + ").");
			    		return true;
			    	}
			    }
			    FileConfiguration config = YamlConfiguration.loadConfiguration(f);
			    config.set("Commands." + args[1], args[0]);
			    try {
			    	config.save(f);
			    	// Drops this player's alias list and rebuilds it from the file just saved.
			    	plugin.reloadReplacements(sender.getName());
			    	sender.sendMessage(ChatColor.YELLOW + "Now using /" + args[1] + " as an alias for /" + args[0]);
			    	return true;
			    } catch (IOException e) {
			    	sender.sendMessage("Unable to save command alias.");
			    	return true;
			    }
			}
		}
		return false;
	}
}
