// Stand-in for the server API's JavaPlugin: the base of every plugin, with its config.yml, data folder and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File file, dataFolder, configFile;
	private PluginLoader loader;
	private Logger logger;
	private FileConfiguration newConfig;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();

	/** Called by the server that loads the plugin, before onEnable. */
	public final void initialize(Server server, PluginLoader loader, PluginDescriptionFile description, File file, File dataFolder, Logger logger) {
		this.server = server;
		this.loader = loader;
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
		this.configFile = new File(dataFolder, "config.yml");
		this.logger = logger;
		for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(e.getKey(), this);
			Object usage = e.getValue().get("usage"), aliases = e.getValue().get("aliases");
			command.setUsage(usage == null ? null : usage.toString());
			if (aliases instanceof List)
				for (Object alias : (List<?>) aliases)
					command.getAliases().add(String.valueOf(alias).toLowerCase());
			else if (aliases != null)
				command.getAliases().add(aliases.toString().toLowerCase());
			commands.put(e.getKey().toLowerCase(), command);
		}
	}

	public Map<String, PluginCommand> getCommands() {
		return commands;
	}

	public PluginCommand getCommand(String name) {
		// Only command names declared in plugin.yml match here, so aliases give null; the server
		// API resolves the name through the server's command map.
		return commands.get(name.toLowerCase());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String getName() {
		return description.getName();
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public PluginLoader getPluginLoader() {
		return loader;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	/** A file of the plugin's jar or classes folder, or null. */
	public InputStream getResource(String name) {
		try {
			if (file.isDirectory()) {
				File f = new File(file, name);
				return f.exists() ? Files.newInputStream(f.toPath()) : null;
			}
			JarFile jar = new JarFile(file);
			return jar.getEntry(name) == null ? null : jar.getInputStream(jar.getEntry(name));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public FileConfiguration getConfig() {
		if (newConfig == null)
			reloadConfig();
		return newConfig;
	}

	@Override
	public void reloadConfig() {
		newConfig = YamlConfiguration.loadConfiguration(configFile);
		InputStream defaults = getResource("config.yml");
		if (defaults != null)
			newConfig.setDefaults(YamlConfiguration.loadConfiguration(defaults));
	}

	@Override
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Could not save config to " + configFile, ex);
		}
	}

	@Override
	public void saveDefaultConfig() {
		if (!configFile.exists())
			saveResource("config.yml", false);
	}

	public void saveResource(String resourcePath, boolean replace) {
		InputStream in = getResource(resourcePath);
		if (in == null)
			throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
		File out = new File(dataFolder, resourcePath);
		try (InputStream stream = in) {
			// An existing file with replace false is skipped silently here; the server API logs a
			// warning that the file already exists.
			if (!out.exists() || replace) {
				out.getParentFile().mkdirs();
				Files.copy(stream, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, ex);
		}
	}

	@Override
	public String toString() {
		return description.getFullName();
	}
}
