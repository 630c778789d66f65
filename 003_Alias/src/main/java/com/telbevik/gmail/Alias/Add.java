/*
 * Parses an alias and the command it stands for from the arguments, then stores the pair. The
 * alias may be quoted across several words. Senders with alias.admin write it to the plugin's
 * global config and the replacements map. Senders with only alias.use write it to their own
 * users/<name>.yml and their entry in personal_replacements. Both stores use the lowercased alias
 * with a leading slash as the key, the form AliasPlugin.onPreprocess looks up.
 */
package com.telbevik.gmail.Alias;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Add implements CommandExecutor {

    private AliasPlugin plugin;

    public Add(AliasPlugin p) {
        this.plugin = p;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes Bukkit show the usage; at least an alias and one command word are
        // needed.
        if (args.length < 2) {
            return false;
        }

        int i = 1;
        String alias = args[0];
        // A quoted alias may span several words, e.g. args "'my", "home'", "tp", "0" give alias
        // "my home" and command "tp 0", or be one word such as "'s'".
        if (alias.startsWith("'")) {
            // When the closing quote arrives, the break skips the loop's own increment, so i is
            // raised by hand to point at the first command word.
            for (; i < args.length && !alias.matches("'.+'"); i++) {
                alias += " " + args[i];
                if (alias.endsWith("'")) {
                    i += 1;
                    break;
                }
            }
            // The outer quotes are stripped even if no closing quote was found; i has then reached
            // the end and the check below reports the error.
            alias = alias.substring(1, (alias.length() - 1));
        } else if (alias.startsWith("\"")) {
            for (; i < args.length && !alias.matches("\".+\""); i++) {
                alias += " " + args[i];
                if (alias.endsWith("\"")) {
                    i += 1;
                    break;
                }
            }
            alias = alias.substring(1, (alias.length() - 1));
        }
        // Reached when the alias used up every argument, e.g. "'my", "home'" alone, leaving no
        // command.
        if (i >= args.length) {
            sender.sendMessage(ChatColor.RED + "Alias Parse Error");
            return false;
        }
        StringBuilder cmd = new StringBuilder(args[i++]);

        for (; i < args.length; i += 1) {
            cmd.append(" ").append(args[i]);
        }

        // Making alias lowercase to make retrieval easier
        alias = alias.toLowerCase();

        // Admins are checked first, so an admin's alias always goes global, never into a personal
        // file.
        if (sender.hasPermission("alias.admin")) {
            plugin.getConfig().set("Commands." + alias, cmd.toString());
            plugin.saveConfig();
            // Keys carry a leading slash so they match the start of the typed command.
            plugin.replacements.put("/" + alias, AliasPlugin.loadCommand(alias, cmd.toString()));
            sender.sendMessage(ChatColor.YELLOW + "Now using /" + alias + " as an alias for /" + cmd.toString());
            return true;
        } else if (sender.hasPermission("alias.use")) {
            File dir = new File(plugin.getDataFolder() + File.separator + "users");
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    sender.sendMessage("Unable to create users folder.");
                    return true;
                }
            }
            // The file is named by the lowercased sender name, so the name's case doesn't matter.
            File f = new File(plugin.getDataFolder() + File.separator + "users" + File.separator + sender.getName().toLowerCase() + ".yml");
            if (!f.exists()) {
                try {
                    if (!f.createNewFile()) {
                        sender.sendMessage("Unable to add a command alias (unable to create new file).");
                        return true;
                    }
                    FileConfiguration config = YamlConfiguration.loadConfiguration(f);
                    // A new file is seeded with the Commands section that
                    // AliasPlugin.loadReplacements reads.
                    config.createSection("Commands");
                    config.save(f);
                } catch (IOException e) {
                    sender.sendMessage("Unable to add a command alias (" + e.getMessage() + ").");
                    return true;
                }
            }
            FileConfiguration config = YamlConfiguration.loadConfiguration(f);
            config.set("Commands." + alias, cmd.toString());
            try {
                config.save(f);

                // The map is only updated after the save succeeds, so a failed save leaves the
                // alias neither stored nor active.
                if (!plugin.personal_replacements.containsKey(sender.getName().toLowerCase())) {
                    plugin.personal_replacements.put(sender.getName().toLowerCase(), new HashMap<String, AliasPlugin.Command>());
                }
                plugin.personal_replacements.get(sender.getName().toLowerCase()).put("/" + alias, AliasPlugin.loadCommand(alias, cmd.toString()));

                sender.sendMessage(ChatColor.YELLOW + "Now using /" + alias + " as an alias for /" + cmd.toString());
            } catch (IOException e) {
                sender.sendMessage("Unable to save command alias.");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "You don't have access to this command");
        }

        return true;
    }
}
