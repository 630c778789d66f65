package com.telbevik.gmail.Alias;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AliasPlugin extends JavaPlugin implements Listener {
	/**
	 * The key is "/" plus the lowercased alias, which matches the first word of a lowercased chat
	 * command.
	 */
	Map<String, Command> replacements = new HashMap<String, Command>();
	/**
	 * Keyed by player name. Each player has their own list, checked before the global map.
	 */
	Map<String, List<PersonalCommand>> personal_replacements = new HashMap<String, List<PersonalCommand>>();
	/**
	 * These characters get a backslash when an alias name is turned into a regex.
	 */
	final char[] regexOperators = new char[]{'.', '*', '+', '-', '?', '{', '}', '[', ']', '(', ')', '|', '^', '$'};

	@Override
	public void onEnable() {
		saveDefaultConfig();
		loadReplacements();
		// Players already online when the plugin enables get their personal aliases loaded here.
		for (Player player : getServer().getOnlinePlayers())
			loadReplacements(player.getName());

		getServer().getPluginManager().registerEvents(this, this);
		getCommand("cadd").setExecutor(new Add(this));
		getCommand("cremove").setExecutor(new Remove(this));
		enableMetrics();
	}

	public void loadReplacements() {
		Object value = getConfig().get("Commands");
		// A missing Commands entry, or one that is not a section, loads nothing.
		MemorySection commandList = (value instanceof MemorySection ? (MemorySection) value : null);
		if (commandList == null) return;
		for (String cmd : commandList.getKeys(true)) {
			// Iterate through the characters, and run across an operator. So I know what to escape.
			String rcmd = "/";
			// For example, alias "T.p" gives the regex "/t\.p".
			for (char ch : cmd.toCharArray()) {
				for (char operator : regexOperators)
					if (ch == operator) {rcmd += "\\"; break;}
				rcmd += Character.toLowerCase(ch);
			}
			String rep = commandList.getString(cmd);
			// The parent section of a dotted alias holds no command.
			if (rep == null) continue;
			// put returns null only for a new key, so only first-time aliases are logged. Existing
			// entries are replaced silently.
			if (replacements.put("/" + cmd.toLowerCase(), new Command(rcmd, rep)) == null)
				getLogger().info("Using /" + cmd + " as an alias for /" + rep);
		}
	}

	public void reloadReplacements() {
		replacements.clear();
		loadReplacements();
	}

	/**
	 * Drops the player's personal list and loads it again from users/<name>.yml.
	 */
	public void reloadReplacements(String name) {
		personal_replacements.remove(name);
		loadReplacements(name);
	}

	public void loadReplacements(String name) {
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(this.getDataFolder() + File.separator + "users" + File.separator + name + ".yml"));
		Object value = config.get("Commands");
		MemorySection commandList = (value instanceof MemorySection ? (MemorySection) value : null);
		if (commandList == null) return;
		for (String cmd : commandList.getKeys(true)) {
			// Iterate through the characters, and run across an operator. So I know what to escape.
			String rcmd = "/";
			for (char ch : cmd.toCharArray()) {
				for (char operator : regexOperators)
					if (ch == operator) {rcmd += "\\"; break;}
				rcmd += Character.toLowerCase(ch);
			}
			String rep = commandList.getString(cmd);
			if (rep == null) continue;

			// Adds a new set of regex replacement for the player.
			if (!personal_replacements.containsKey(name))
				personal_replacements.put(name, new ArrayList<PersonalCommand>());
			// The list is copied, extended, and put back. Entries from earlier calls for the same
			// name remain.
			List<PersonalCommand> personal = new ArrayList<PersonalCommand>(personal_replacements.get(name));
			personal.add(new PersonalCommand(rcmd, rep, "/" + cmd.toLowerCase()));
			if (personal_replacements.put(name, personal) == null)
				this.getLogger().info("User " + name + " is using /" + cmd + " as an alias for /" + rep);
		}
	}

	private void enableMetrics() {
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDisable() {
		// Discards any in-memory config changes that were not saved.
		reloadConfig();
	}
	
	@EventHandler
	protected void onJoin(PlayerJoinEvent e) {
		reloadReplacements(e.getPlayer().getName());
	}

	@EventHandler
	protected void onPreprocess(PlayerCommandPreprocessEvent e) {
        // The first word, lowercased and including the slash, such as "/h".
        String cmd = e.getMessage().toLowerCase().split(" ")[0];
        String[] args = new String[0];
        if (e.getMessage().indexOf(" ") > 0) args = e.getMessage().substring(e.getMessage().indexOf(" ") + 1).split(" ");
        
        // If the player has personal replacements.
        if (personal_replacements.containsKey(e.getPlayer().getName())) {
	        // A personal alias with the same name takes precedence over a global one, because of
	        // the return below.
	        for (PersonalCommand pc : personal_replacements.get(e.getPlayer().getName())) {
	        	// If the player has a replacement for the command.
	        	if (pc.replacement.equalsIgnoreCase(cmd)) {
	        		String command = pc.command.replaceAll("\\$player", e.getPlayer().getName());
					command = command.replaceAll("\\$world", e.getPlayer().getWorld().getName());
					for (int i = 0; i < args.length; i++) {
						// Each argument is removed from the message once with its space, so only
						// the alias word is left for the regex replace. For example, "/h foo" with
						// alias h → "home $arg0" ends up as "/home foo".
						e.setMessage(e.getMessage().replaceFirst(" " + Pattern.quote(args[i]), ""));
						command = command.replaceAll("\\$arg" + i, Matcher.quoteReplacement(args[i]));
					}
					// Block coordinates, formatted like "10, 64, -5".
					command = command.replaceAll("\\$location", 
							e.getPlayer().getLocation().getBlockX() + ", " +
							e.getPlayer().getLocation().getBlockY() + ", " +
							e.getPlayer().getLocation().getBlockZ()
					);
					// quoteReplacement keeps any $ or \ in the built command literal. The alias may be
					// typed in any case.
					e.setMessage(e.getMessage().replaceAll("(?i)" + pc.regex, Matcher.quoteReplacement("/" + command)));
					return;
	        	}
	        }
        }
        // end personalization.

        // If a global replacement contains the command.
		if (replacements.containsKey(cmd)) {
            Command alias = replacements.get(cmd);
			String command = alias.command.replaceAll("\\$player", e.getPlayer().getName());
			command = command.replaceAll("\\$world", e.getPlayer().getWorld().getName());
			for (int i = 0; i < args.length; i++) {
				e.setMessage(e.getMessage().replaceFirst(" " + Pattern.quote(args[i]), ""));
				command = command.replaceAll("\\$arg" + i, Matcher.quoteReplacement(args[i]));
			}
			command = command.replaceAll("\\$location", 
					e.getPlayer().getLocation().getBlockX() + ", " +
					e.getPlayer().getLocation().getBlockY() + ", " +
					e.getPlayer().getLocation().getBlockZ()
			);
			e.setMessage(e.getMessage().replaceAll("(?i)" + alias.regex, Matcher.quoteReplacement("/" + command)));
            return;
		}
	}

	private final class Command {
		public String regex;
		public String command;
		Command(String regex, String command) {
			this.regex = regex;
			this.command = command;
		}
	}

	private final class PersonalCommand {
		public String regex;
		public String command;
		public String replacement;
		PersonalCommand(String regex, String command, String replacement) {
			this.regex = regex;
			this.command = command;
			this.replacement = replacement;
		}
	}
}
