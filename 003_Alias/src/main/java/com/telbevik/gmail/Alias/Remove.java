/*
 * Removes an alias from the sender's stores. The arguments are joined into one lowercased alias
 * name. If the sender has alias.admin and the name is in the global config, it is deleted there
 * and from the replacements map. Otherwise it is deleted from the sender's own users file and
 * their personal_replacements entry. When neither holds it, the sender is told the alias doesn't
 * exist.
 */
package com.telbevik.gmail.Alias;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Remove implements CommandExecutor {

    private AliasPlugin plugin;

    public Remove(AliasPlugin p) {
        this.plugin = p;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no alias given, returning false makes Bukkit show the usage.
        if (args.length < 1) {
            return false;
        }
        if (!(sender.hasPermission("alias.admin") || sender.hasPermission("alias.use"))) {
            sender.sendMessage(ChatColor.RED + "You don't have access to this command");
            return true;
        } else if (args.length > 1) {
            StringBuilder alias = new StringBuilder(args[0]);
            for (int i = 1; i < args.length; i += 1) {
                alias.append(" ").append(args[i]);
            }
            // A multi-word alias such as "my home" arrives split, so it is rejoined into a single
            // argument.
            args = new String[]{ alias.toString() };
        }

        // Loading the sender's personal alias file, if there is one
        boolean users = true;
        FileConfiguration config = null;
        File f = null;
        File dir = new File(plugin.getDataFolder() + File.separator + "users");
        if (!dir.exists()) {
            // users stays false when there is no personal file, leaving config null; the && below
            // then never reads it.
            users = false;
        } else {
            f = new File(plugin.getDataFolder() + File.separator + "users" + File.separator + sender.getName().toLowerCase() + ".yml");
            if (!f.exists()) {
                users = false;
            } else {
                // This is a players command file
                config = YamlConfiguration.loadConfiguration(f);
            }
        }

        args[0] = args[0].toLowerCase();
        // An admin whose alias isn't global falls through to the personal file.
        if (sender.hasPermission("alias.admin") && plugin.getConfig().contains("Commands." + args[0])) {
            plugin.getConfig().set("Commands." + args[0], null);
            plugin.replacements.remove("/" + args[0]);
            // The sender is told and the map entry dropped before saving, so a failed save is only
            // logged.
            sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0]);
            try {
                plugin.getConfig().save(new File(plugin.getDataFolder(), "config.yml"));
            } catch (IOException ex) {
                plugin.getLogger().log(Level.SEVERE, "Failed to save Config", ex);
            }
            return true;
        } else if (users && config.contains("Commands." + args[0])) {
            config.set("Commands." + args[0], null);
            Map<String, AliasPlugin.Command> cmds = plugin.personal_replacements.get(sender.getName().toLowerCase());
            if (cmds != null) {
                cmds.remove("/" + args[0]);
            }
            sender.sendMessage(ChatColor.YELLOW + "Removed alias /" + args[0]);
            try {
                config.save(f);
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Failed to save Config", e);
            }
            return true;
        } else {
            sender.sendMessage(ChatColor.YELLOW + "Alias doesn't exist.");
        }

        return true;
    }
}
