// Stand-in for the server API's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Unlike Bukkit's Plugin, declares no onLoad, getResource or saveResource.
 */
public interface Plugin extends CommandExecutor {
	String getName();

	File getDataFolder();

	PluginDescriptionFile getDescription();

	FileConfiguration getConfig();

	void saveConfig();

	void saveDefaultConfig();

	void reloadConfig();

	PluginLoader getPluginLoader();

	Server getServer();

	boolean isEnabled();

	void onEnable();

	void onDisable();

	Logger getLogger();
}
