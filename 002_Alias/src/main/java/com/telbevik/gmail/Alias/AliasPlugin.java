package com.telbevik.gmail.Alias;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Rewrites typed commands before they run. A player's personal aliases are tried first, then the
 * global ones from the Commands section of config.yml.
 */
public class AliasPlugin extends JavaPlugin implements Listener {

	// Every replacement (mapped by its lower-case command)
	Map<String, Command> replacements = new HashMap<String, Command>();
	
	/**
	 * Keyed by player name. Filled from users/<name>.yml by loadReplacements(name).
	 */
	Map<String, List<PersonalCommand>> personal_replacements = new HashMap<String, List<PersonalCommand>>();
	
	// Regular expression operators
	final char[] regexOperators = new char[] {
		'.',
		'*',
		'+',
		'-',
		'?',
		'{',
		'}',
		'[',
		']',
		'(',
		')',
		'|',
		'^',
		'$',
	};
	
	// Execute on start-up
	public void onEnable() {
		
		// Save the default (example) config
		saveDefaultConfig();
		
		// Load replacements
		loadReplacements();
		
		// Players online at enable time get their personal aliases loaded here.
		for (Player p : getServer().getOnlinePlayers()) {
			loadReplacements(p.getName());
		}
		
		// Register the event handler
		getServer().getPluginManager().registerEvents(this, this);
		
		// Register the cadd command
		getCommand("cadd").setExecutor(new Add(this));
		
		// Register the cremove command
		getCommand("cremove").setExecutor(
			new Remove(this)
		);
		
		enableMetrics();
	}
	
	// Loads all of the replacements
	public void loadReplacements() {
		
		// Use as a MemorySection if it is one
		Object section = getConfig().get("Commands");
		// A missing or non-section Commands value becomes null, and nothing is loaded.
		MemorySection commandList = section instanceof MemorySection ? (MemorySection)section : null;
		
		if (commandList != null) {
			
			// Get commands
			for (String cmd : commandList.getKeys(true)) {

				// Initialize the replacement regex
				String rcmd = "/";

				// Loop through every character
				for (char c : cmd.toCharArray()) {

					// Loop through all of the operators
					for (char operator : regexOperators) {

						// Found a match
						if (c == operator) {

							// Escape the character
							rcmd += "\\";
							// Metacharacters are escaped so the alias matches literally, and the
							// rest is lowercased. For example, key "A.b" becomes the pattern
							// "/a\.b".
							break;
						}
					}

					// Append the character to the replacement
					rcmd += Character.toLowerCase(c);
				}

				// Get the replacement command (none for the parent section of a dotted alias)
				String rep = commandList.getString(cmd);
				if (rep == null) {
					continue;
				}

				// Add the replacement to the list
				if (replacements.put("/" + cmd.toLowerCase(), new Command(rcmd, rep)) == null) {

					// Display message
					getLogger().info("Using /" + cmd + " as an alias for /" + rep);
				}
			}
		}
	}
	
	// Clears and loads all replacements
	public void reloadReplacements() {
		// Clearing first drops aliases deleted from the config; loadReplacements() alone only adds
		// or overwrites entries.
		replacements.clear();
		loadReplacements();
	}
	
	// Drops and loads again one player's replacements
	public void reloadReplacements(String name) {
		personal_replacements.remove(name);
		loadReplacements(name);
	}
	
	public void loadReplacements(String name) {
		
		// Load the user config
		FileConfiguration userConfig = YamlConfiguration.loadConfiguration(
			new File(getDataFolder() + File.separator + "users" + File.separator + name + ".yml")
		);
		
		// Use as a MemorySection if it is one
		Object section = userConfig.get("Commands");
		MemorySection commandList = section instanceof MemorySection ? (MemorySection)section : null;
		
		if (commandList != null) {
			
			// Get commands
			for (String cmd : commandList.getKeys(true)) {

				// Initialize the replacement regex
				String rcmd = "/";

				// Loop through every character
				for (char c : cmd.toCharArray()) {

					// Loop through all of the operators
					for (char operator : regexOperators) {

						// Found a match
						if (c == operator) {

							// Escape the character
							rcmd += "\\";
							break;
						}
					}

					// Append the character to the replacement
					rcmd += Character.toLowerCase(c);
				}

				// Get the replacement command (none for the parent section of a dotted alias)
				String rep = commandList.getString(cmd);
				if (rep == null) {
					continue;
				}
				
				// A player gets a list only once their file has at least one key under Commands.
				if (personal_replacements.containsKey(name) == false) {
					personal_replacements.put(name, new ArrayList<PersonalCommand>());
				}
				
				List<PersonalCommand> personal = new ArrayList<PersonalCommand>(personal_replacements.get(name));
				personal.add(new PersonalCommand(rcmd, rep, "/" + cmd.toLowerCase()));

				// Add the replacement to the list
				if (personal_replacements.put(name, personal) == null) {

					// Display message
					getLogger().info("User " + name + " is using /" + cmd  + " as an alias for /" + rep);
				}
			}
		}
		
	}
		
	
	/**
	 * A metrics failure only prints a stack trace, and enabling carries on.
	 */
	private void enableMetrics() {
		// Enable the metrics
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			// Failed to start the metrics
			e.printStackTrace();
		}
	}
	
	// Execute on shut-down
	public void onDisable() {
		
		// Reload config
		reloadConfig();
	}
	
	// Load a joining player's replacements
	@EventHandler
	protected void onJoin(PlayerJoinEvent e) {
		reloadReplacements(e.getPlayer().getName());
	}
	
	// Handle a pre-processed event
	@EventHandler
	protected void onPreprocess(PlayerCommandPreprocessEvent e) {
		
		// Get the command
		String cmd = e.getMessage().toLowerCase().split(" ")[0];
		
		// The typed command is the message's first space-separated token, lowercased, so "/Home x"
		// gives "/home". A matching personal alias wins, and the return skips the global lookup.
		if (personal_replacements.containsKey(e.getPlayer().getName())) {
			for (PersonalCommand pc : personal_replacements.get(e.getPlayer().getName())) {
				if (pc.replacement.equalsIgnoreCase(cmd)) {
					// $location expands to block coordinates, for example "10, 64, -3".
					String command = pc.command.replaceAll("\\$player", e.getPlayer().getName());
					command = command.replaceAll("\\$world", e.getPlayer().getWorld().getName());
					command = command.replaceAll("\\$location", (e.getPlayer().getLocation().getBlockX() + ", " + e.getPlayer().getLocation().getBlockY() + ", " + e.getPlayer().getLocation().getBlockZ()));
					// The alias at the start of the message, in any case, is replaced and arguments
					// are kept. With alias h for home, "/H foo" becomes "/home foo".
					e.setMessage(e.getMessage().replaceAll("(?i)^" + pc.regex, Matcher.quoteReplacement("/" + command)));
					return;
				}
			}
		}
		// Compare command to list of replacements
		if (replacements.containsKey(cmd)) {
			
			// Get the replacement
			Command c = replacements.get(cmd);
			// Get the command
			String command = c.command.replaceAll("\\$player", e.getPlayer().getName());
			command = command.replaceAll("\\$world", e.getPlayer().getWorld().getName());
			command = command.replaceAll("\\$location", (e.getPlayer().getLocation().getBlockX() + ", " + e.getPlayer().getLocation().getBlockY() + ", " + e.getPlayer().getLocation().getBlockZ()));
			// Set the message to the new command
			e.setMessage(e.getMessage().replaceAll("(?i)^" + c.regex, Matcher.quoteReplacement("/" + command)));
		}
	}
	
	/**
	 * regex is the escaped, lowercased "/alias" pattern. command is the target text without a
	 * leading slash.
	 */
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
		/**
		 * The lowercased "/alias", compared to the typed command ignoring case.
		 */
		public String replacement;
		
		PersonalCommand(String regex, String command, String replacement) {
			this.regex = regex;
			this.command = command;
			this.replacement = replacement;
		}
	}
}
